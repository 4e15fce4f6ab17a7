/*
 * Account bean holding an id, name, email, phone number, password, a Long companyId and a
 * MemberType. The password is stored as whatever string is set; no hashing or checks happen here.
 * companyId is an id, not a Company object. Every field, including type, stays null until set.
 */
package com.alnotix.android.common.model;

public class Member {

    private Long id;
    private String name;
    private String email;
    private String phoneNumber;
    private String password;
    private Long companyId;
    private MemberType type;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public MemberType getType() {
        return type;
    }

    public void setType(MemberType type) {
        this.type = type;
    }
}
