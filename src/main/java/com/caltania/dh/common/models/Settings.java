/*
 * Holds configuration values, namely the cmsApiUrl string, minimum and maximum loan amounts with
 * an amount interval, a list of referral number regex strings, and minimum and maximum refinance
 * tenors, and carries them between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the seven fields in exactly the same order, since a Parcel stores
 * no field names.
 */
package com.caltania.dh.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.caltania.dh.common.DhConstants;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Settings implements Parcelable {

    /**
     * Used by Android to rebuild a Settings from a Parcel or to allocate a typed array of the
     * given size.
     */
    public static final Parcelable.Creator<Settings> CREATOR = new Parcelable.Creator<Settings>() {
        @Override
        public Settings createFromParcel(Parcel source) {
            return new Settings(source);
        }

        @Override
        public Settings[] newArray(int size) {
            return new Settings[size];
        }
    };

    private String cmsApiUrl = "";
    /**
     * The BigDecimal fields start at DhConstants.ZERO until set or read from a Parcel.
     */
    private BigDecimal loanMinLoanAmount = DhConstants.ZERO;
    private BigDecimal loanMaxLoanAmount = DhConstants.ZERO;
    private BigDecimal loanAmountInterval = DhConstants.ZERO;
    private List<String> referralNoRegex = new ArrayList<>();
    private BigDecimal refinanceMinTenor = DhConstants.ZERO;
    private BigDecimal refinanceMaxTenor = DhConstants.ZERO;

    public Settings() {
        // Empty
    }

    /**
     * Reads in the order writeToParcel writes: string, three BigDecimals, string list, two
     * BigDecimals; a field written as null comes back null.
     */
    protected Settings(Parcel in) {
        this.cmsApiUrl = in.readString();
        // BigDecimal is Serializable, so each amount travels through readSerializable and is cast
        // back.
        this.loanMinLoanAmount = (BigDecimal) in.readSerializable();
        this.loanMaxLoanAmount = (BigDecimal) in.readSerializable();
        this.loanAmountInterval = (BigDecimal) in.readSerializable();
        // createStringArrayList builds a new ArrayList from the Parcel, or returns null if a null
        // list was written.
        this.referralNoRegex = in.createStringArrayList();
        this.refinanceMinTenor = (BigDecimal) in.readSerializable();
        this.refinanceMaxTenor = (BigDecimal) in.readSerializable();
    }

    public String getCmsApiUrl() {
        return cmsApiUrl;
    }

    public void setCmsApiUrl(String cmsApiUrl) {
        this.cmsApiUrl = cmsApiUrl;
    }

    public BigDecimal getLoanMinLoanAmount() {
        return loanMinLoanAmount;
    }

    public void setLoanMinLoanAmount(BigDecimal loanMinLoanAmount) {
        this.loanMinLoanAmount = loanMinLoanAmount;
    }

    public BigDecimal getLoanMaxLoanAmount() {
        return loanMaxLoanAmount;
    }

    public void setLoanMaxLoanAmount(BigDecimal loanMaxLoanAmount) {
        this.loanMaxLoanAmount = loanMaxLoanAmount;
    }

    public BigDecimal getLoanAmountInterval() {
        return loanAmountInterval;
    }

    public void setLoanAmountInterval(BigDecimal loanAmountInterval) {
        this.loanAmountInterval = loanAmountInterval;
    }

    public List<String> getReferralNoRegex() {
        return referralNoRegex;
    }

    public void setReferralNoRegex(List<String> referralNoRegex) {
        this.referralNoRegex = referralNoRegex;
    }

    public BigDecimal getRefinanceMinTenor() {
        return refinanceMinTenor;
    }

    public void setRefinanceMinTenor(BigDecimal refinanceMinTenor) {
        this.refinanceMinTenor = refinanceMinTenor;
    }

    public BigDecimal getRefinanceMaxTenor() {
        return refinanceMaxTenor;
    }

    public void setRefinanceMaxTenor(BigDecimal refinanceMaxTenor) {
        this.refinanceMaxTenor = refinanceMaxTenor;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cmsApiUrl);
        dest.writeSerializable(this.loanMinLoanAmount);
        dest.writeSerializable(this.loanMaxLoanAmount);
        dest.writeSerializable(this.loanAmountInterval);
        dest.writeStringList(this.referralNoRegex);
        dest.writeSerializable(this.refinanceMinTenor);
        dest.writeSerializable(this.refinanceMaxTenor);
    }
}
