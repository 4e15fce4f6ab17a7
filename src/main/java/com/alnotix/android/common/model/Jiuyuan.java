/*
 * Mutable order record with a JiuyuanType and a JiuyuanStatus, an increases counter, start and end
 * addresses, the fapiao flag, a target price, a nested Contact, a creation date, and the driver's
 * id and name. Serializing works because every field type is serializable: enums, boxed numbers,
 * String, Date and Contact. With no explicit serialVersionUID, Java derives one from the class
 * shape, so adding or changing fields changes that value.
 */
package com.alnotix.android.common.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Passed between activities as a Serializable Intent extra.
 */
public class Jiuyuan implements Serializable {

    private Long id;
    private JiuyuanType type;
    private JiuyuanStatus status;
    /**
     * A primitive int, so it is 0 when unset, while the boxed fields default to null.
     */
    private int increases;
    private String name;
    private String startAddress;
    private String endAddress;
    /**
     * Boxed, so null is possible alongside true and false.
     */
    private Boolean fapiao;
    private Float targetPrice;
    private Contact contact;
    private Date createDate;
    /**
     * Holds only the driver's Long id, not a Driver object. The name is kept separately in
     * driverName.
     */
    private Long driver;
    private String driverName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public JiuyuanType getType() {
        return type;
    }

    public void setType(JiuyuanType type) {
        this.type = type;
    }

    public JiuyuanStatus getStatus() {
        return status;
    }

    public void setStatus(JiuyuanStatus status) {
        this.status = status;
    }

    public int getIncreases() {
        return increases;
    }

    public void setIncreases(int increases) {
        this.increases = increases;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public Boolean getFapiao() {
        return fapiao;
    }

    public void setFapiao(Boolean fapiao) {
        this.fapiao = fapiao;
    }

    public Float getTargetPrice() {
        return targetPrice;
    }

    public void setTargetPrice(Float targetPrice) {
        this.targetPrice = targetPrice;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Long getDriver() {
        return driver;
    }

    public void setDriver(Long driver) {
        this.driver = driver;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    /**
     * Must be Serializable because Jiuyuan holds it as a field; otherwise serializing the order
     * fails with NotSerializableException. It is static, so it keeps no reference to an enclosing
     * Jiuyuan.
     */
    public static class Contact implements Serializable {

        private String name;
        private String phone;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
