/*
 * Plain serializable data holder for one application form: customer names, a three-part mobile
 * number, branch and contact-time codes with their description strings, loan amount, tensor,
 * reference numbers and a connected-lending flag. Every field starts as an empty string,
 * DhConstants.ZERO or false, and each getter and setter reads or replaces one field with no checks
 * or conversion.
 */
package com.caltania.dh.application.models;

import com.google.gson.annotations.JsonAdapter;
import com.caltania.dh.common.DhConstants;
import com.caltania.dh.common.utils.BooleanSerializer;

import java.io.Serializable;
import java.math.BigDecimal;

public class Application implements Serializable {

  /**
   * Numeric identifiers and amounts default to DhConstants.ZERO rather than null, so a freshly
   * built object can be read without null checks until a setter stores null.
   */
  private BigDecimal requestId = DhConstants.ZERO;

  private String proposalNo = "";

  private String applicationType = "";

  private String idNo = "";

  private String branch = "";

    /**
     * Held next to branch as an independent string; setting one never updates the other, so
     * callers must keep the pair consistent themselves.
     */
    private String branchDesc = "";

  private BigDecimal loanAmount = DhConstants.ZERO;

  private BigDecimal tensor = DhConstants.ZERO;

  private String familyName = "";

  private String givenName = "";

    /**
     * The mobile number is kept in three separate strings (country code, area code, number);
     * nothing here joins or validates them.
     */
    private String mobileNoCountryCode = "";

    private String mobileNoAreaCode = "";

  private String mobileNo = "";

  private String marketingOffer = "";

  private String contactTime = "";

    private String contactTimeDesc = "";

  private String referrerRefNo = "";

    private String refNo = "";

    /**
     * Gson reads and writes this field through BooleanSerializer instead of its default boolean
     * handling; the wrapper type also allows null, unlike the false default.
     */
    @JsonAdapter(BooleanSerializer.class)
    private Boolean connectedLending = false;

    /**
     * Gson uses a no-argument constructor when one exists, so the field initializers run and any
     * key missing from incoming JSON keeps its empty or zero default.
     */
    public Application() {
    }



    public String getRefNo() {
        return refNo;
    }

    /**
     * Setters store the reference exactly as given; passing null replaces the non-null default.
     */
    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }

    public BigDecimal getRequestId() {
        return requestId;
    }

    public void setRequestId(BigDecimal requestId) {
        this.requestId = requestId;
    }

    public String getApplicationType() {
        return applicationType;
    }



    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setApplicationType(String applicationType) {
        this.applicationType = applicationType;
    }

  public BigDecimal getLoanAmount() {
    return loanAmount;
  }

  public void setLoanAmount(BigDecimal loanAmount) {
    this.loanAmount = loanAmount;
  }

  public BigDecimal getTensor() {
    return tensor;
  }

  public void setTensor(BigDecimal tensor) {
    this.tensor = tensor;
  }

    public String getMobileNoCountryCode() {
        return mobileNoCountryCode;
    }

    public void setMobileNoCountryCode(String mobileNoCountryCode) {
        this.mobileNoCountryCode = mobileNoCountryCode;
    }

    public String getMobileNoAreaCode() {
        return mobileNoAreaCode;
    }

    public void setMobileNoAreaCode(String mobileNoAreaCode) {
        this.mobileNoAreaCode = mobileNoAreaCode;
    }

    public String getFamilyName() {
    return familyName;
  }

  public void setFamilyName(String familyName) {
    this.familyName = familyName;
  }

  public String getGivenName() {
    return givenName;
  }

  public void setGivenName(String givenName) {
    this.givenName = givenName;
  }

  public String getMobileNo() {
    return mobileNo;
  }

  public void setMobileNo(String mobileNo) {
    this.mobileNo = mobileNo;
  }

  public String getMarketingOffer() {
    return marketingOffer;
  }

  public void setMarketingOffer(String marketingOffer) {
    this.marketingOffer = marketingOffer;
  }

  public String getContactTime() {
    return contactTime;
  }

  public void setContactTime(String contactTime) {
    this.contactTime = contactTime;
  }

  public String getBranch() {
    return branch;
  }

  public void setBranch(String branch) {
    this.branch = branch;
  }

    public String getReferrerRefNo() {
        return referrerRefNo;
    }

    public void setReferrerRefNo(String referrerRefNo) {
        this.referrerRefNo = referrerRefNo;
    }

    public Boolean getConnectedLending() {
        return connectedLending;
    }

    public void setConnectedLending(Boolean connectedLending) {
        this.connectedLending = connectedLending;
    }

    public String getContactTimeDesc() {
        return contactTimeDesc;
    }

    public void setContactTimeDesc(String contactTimeDesc) {
        this.contactTimeDesc = contactTimeDesc;
    }

    public String getBranchDesc() {
        return branchDesc;
    }

    public void setBranchDesc(String branchDesc) {
        this.branchDesc = branchDesc;
    }


    public String getProposalNo() {
        return proposalNo;
    }

    public void setProposalNo(String proposalNo) {
        this.proposalNo = proposalNo;
    }
}
