/*
 * Holds the card details entered for card activation and carries them between Android components
 * as a Parcelable. writeToParcel and the Parcel constructor handle the seven fields in one fixed
 * order, and each Date travels as epoch milliseconds, with -1 for null. CREATOR is how Android
 * rebuilds instances. valid() decides whether enough has been entered to proceed.
 */
package com.caltania.dh.misc.sms.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.caltania.dh.common.utils.StringUtils;

import java.util.Date;

public class CardActivation implements Parcelable {
    /**
     * Fields start as empty strings and null dates, so a fresh instance fails valid() until every
     * required value is set.
     */
    String creditCardNo = "";
    Date expiryDate = null;
    String cvv = "";
    String hkid = "";
    String mobileNo = "";
    Date dob = null;
    String refNo = "";

    public CardActivation() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; if the two orders differ,
     * values land in the wrong fields with no error.
     */
    protected CardActivation(Parcel in) {
        creditCardNo = in.readString();
        long tmpExpiryDate = in.readLong();
        // -1 is the marker for a missing date, mirroring the write side; any other long, including
        // 0, becomes a real Date.
        expiryDate = tmpExpiryDate != -1 ? new Date(tmpExpiryDate) : null;
        cvv = in.readString();
        hkid = in.readString();
        mobileNo = in.readString();
        long tmpDob = in.readLong();
        dob = tmpDob != -1 ? new Date(tmpDob) : null;
        refNo = in.readString();
    }

    public String getCreditCardNo() {
        return creditCardNo;
    }

    public void setCreditCardNo(String creditCardNo) {
        this.creditCardNo = creditCardNo;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public String getHkid() {
        return hkid;
    }

    public void setHkid(String hkid) {
        this.hkid = hkid;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    public Date getDob() {
        return dob;
    }

    public void setDob(Date dob) {
        this.dob = dob;
    }

    public String getRefNo() {
        return refNo;
    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }

    /**
     * True only when creditCardNo, cvv, hkid and mobileNo are non-empty per StringUtils.isEmpty
     * and both dates are set; refNo is not checked, so it may still be empty.
     */
    public boolean valid() {
        return !StringUtils.isEmpty(creditCardNo) &&
                expiryDate != null &&
                !StringUtils.isEmpty(cvv) &&
                !StringUtils.isEmpty(hkid) &&
                !StringUtils.isEmpty(mobileNo) &&
                dob != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(creditCardNo);
        // A null date is written as -1, which the constructor turns back into null.
        dest.writeLong(expiryDate != null ? expiryDate.getTime() : -1);
        dest.writeString(cvv);
        dest.writeString(hkid);
        dest.writeString(mobileNo);
        dest.writeLong(dob != null ? dob.getTime() : -1);
        dest.writeString(refNo);
    }

    public static final Creator<CardActivation> CREATOR = new Creator<CardActivation>() {
        @Override
        public CardActivation createFromParcel(Parcel in) {
            return new CardActivation(in);
        }

        @Override
        public CardActivation[] newArray(int size) {
            return new CardActivation[size];
        }
    };
}
