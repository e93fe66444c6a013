/*
 * Plain bean of five string fields, each null until its setter runs, filled from the enquiry form
 * and serialized whole by Gson. Since Gson names keys after fields by default and no field carries
 * an annotation, renaming a field changes the key the server receives.
 */
package com.caltania.dh.contactus.models;

/**
 * What the enquiry box sends to application/submitEnquiry (its Gson form is the request body).
 */
public class Enquiry {

    private String category;
    private String fullName;
    /**
     * Stored exactly as given; nothing here strips separators or checks the number's format.
     */
    private String contactNo;
    private String email;
    private String remark;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getContactNo() {
        return contactNo;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
