/*
 * Mutable driver profile bean holding identity, contact and company details, the set of
 * JiuyuanType values, review and availability flags, two Long counters and a rating. Most flags
 * are boxed Booleans, so each can be null as well as true or false. Only sentCode is a primitive,
 * so it defaults to false. clone returns a shallow copy, so the copy and the original share the
 * jiuyuanTypes set and the editDate object.
 */
package com.alnotix.android.common.model;

import java.util.Date;
import java.util.Set;

public class Driver implements Cloneable {

    private Long id;
    private Long member;
    private DriverType type;
    private String name;
    private String carNumber;
    private String contactPhone;
    private String addressLine;
    private String location;
    private String companyName;
    /**
     * Stored and returned by reference, so a clone shares this same set and a change made through
     * either copy shows in both.
     */
    private Set<JiuyuanType> jiuyuanTypes;
    /**
     * Null is a third state beside true and false. LicenseFragment.setDriver takes the same kind
     * of Boolean and shows its upload actions only for FALSE.
     */
    private Boolean verified;
    private String reviewComments;
    private Boolean busy;
    private Boolean boundWeixin;
    private Boolean suspended;
    /**
     * A primitive, unlike the other flags, so it reads false rather than null when never set.
     */
    private boolean sentCode;
    private Long total;
    private Long nopay;
    private Double rating;
    /**
     * A mutable Date kept by reference and shared with any clone.
     */
    private Date editDate;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMember() {
        return member;
    }

    public void setMember(Long member) {
        this.member = member;
    }

    public DriverType getType() {
        return type;
    }

    public void setType(DriverType type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getAddressLine() {
        return addressLine;
    }

    public void setAddressLine(String addressLine) {
        this.addressLine = addressLine;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public Set<JiuyuanType> getJiuyuanTypes() {
        return jiuyuanTypes;
    }

    public void setJiuyuanTypes(Set<JiuyuanType> jiuyuanTypes) {
        this.jiuyuanTypes = jiuyuanTypes;
    }

    public Boolean getVerified() {
        return verified;
    }

    public void setVerified(Boolean verified) {
        this.verified = verified;
    }

    public String getReviewComments() {
        return reviewComments;
    }

    public void setReviewComments(String reviewComments) {
        this.reviewComments = reviewComments;
    }

    public Boolean getBusy() {
        return busy;
    }

    public void setBusy(Boolean busy) {
        this.busy = busy;
    }

    public Boolean getBoundWeixin() {
        return boundWeixin;
    }

    public void setBoundWeixin(Boolean boundWeixin) {
        this.boundWeixin = boundWeixin;
    }

    public Boolean getSuspended() {
        return suspended;
    }

    public void setSuspended(Boolean suspended) {
        this.suspended = suspended;
    }

    public boolean isSentCode() {
        return sentCode;
    }

    public void setSentCode(boolean sentCode) {
        this.sentCode = sentCode;
    }

    public Long getTotal() {
        return total;
    }

    public void setTotal(Long total) {
        this.total = total;
    }

    public Long getNopay() {
        return nopay;
    }

    public void setNopay(Long nopay) {
        this.nopay = nopay;
    }

    public Double getRating() {
        return rating;
    }

    public void setRating(Double rating) {
        this.rating = rating;
    }

    public Date getEditDate() {
        return editDate;
    }

    public void setEditDate(Date editDate) {
        this.editDate = editDate;
    }

    /**
     * Object.clone copies every field one to one, so the Set and Date stay shared. Because the
     * class implements Cloneable, the catch never runs and only turns the checked exception into
     * an unchecked one.
     */
    @Override
    public Driver clone() {
        try {
            return (Driver) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
