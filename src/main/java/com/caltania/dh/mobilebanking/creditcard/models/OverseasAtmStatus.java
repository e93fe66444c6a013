/*
 * Holds a card's overseas ATM setting on top of what BaseCreditCard carries: an on/off flag, a
 * limit amount and an optional from/to date pair. Gson fills it from JSON, with the flag going
 * through BooleanSerializer, and Android can move it between components as a Parcel. For a Parcel,
 * writeToParcel and the Parcel constructor must handle the same four fields in the same order.
 * Only these four fields travel through the parcel.
 */
package com.caltania.dh.mobilebanking.creditcard.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.JsonAdapter;
import com.caltania.dh.common.DhConstants;
import com.caltania.dh.common.utils.BooleanSerializer;

import java.math.BigDecimal;
import java.util.Date;

public class OverseasAtmStatus extends BaseCreditCard implements Parcelable {

    /**
     * The flag is a boxed Boolean that starts at false. setOverseasAtm can store null, and
     * writeValue/readValue carry that null through the parcel.
     */
    @JsonAdapter(BooleanSerializer.class)
    private Boolean overseasAtm = false;

    private BigDecimal overseasAtmLimit = DhConstants.ZERO;

    private Date overseasAtmFromDate = null;

    private Date overseasAtmToDate = null;

    public OverseasAtmStatus() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: flag, limit, from-date,
     * to-date. Swapping one side alone would hand every later value to the wrong field.
     */
    protected OverseasAtmStatus(Parcel in) {
        this.overseasAtm = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.overseasAtmLimit = (BigDecimal) in.readSerializable();
        long tmpOverseasAtmFromDate = in.readLong();
        // A stored -1 turns back into a null date, and any other long becomes a Date at that many
        // epoch milliseconds.
        this.overseasAtmFromDate = tmpOverseasAtmFromDate == -1 ? null : new Date(tmpOverseasAtmFromDate);
        long tmpOverseasAtmToDate = in.readLong();
        this.overseasAtmToDate = tmpOverseasAtmToDate == -1 ? null : new Date(tmpOverseasAtmToDate);
    }

    public Boolean getOverseasAtm() {
        return overseasAtm;
    }

    public void setOverseasAtm(Boolean overseasAtm) {
        this.overseasAtm = overseasAtm;
    }

    public BigDecimal getOverseasAtmLimit() {
        return overseasAtmLimit;
    }

    public void setOverseasAtmLimit(BigDecimal overseasAtmLimit) {
        this.overseasAtmLimit = overseasAtmLimit;
    }

    public Date getOverseasAtmFromDate() {
        return overseasAtmFromDate;
    }

    public void setOverseasAtmFromDate(Date overseasAtmFromDate) {
        this.overseasAtmFromDate = overseasAtmFromDate;
    }

    public Date getOverseasAtmToDate() {
        return overseasAtmToDate;
    }

    public void setOverseasAtmToDate(Date overseasAtmToDate) {
        this.overseasAtmToDate = overseasAtmToDate;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.overseasAtm);
        dest.writeSerializable(this.overseasAtmLimit);
        // writeLong cannot carry null, so each date is sent as getTime milliseconds, with -1
        // marking a missing date.
        dest.writeLong(this.overseasAtmFromDate != null ? this.overseasAtmFromDate.getTime() : -1);
        dest.writeLong(this.overseasAtmToDate != null ? this.overseasAtmToDate.getTime() : -1);
    }

    /**
     * Android uses this CREATOR to rebuild instances through the Parcel constructor and to
     * allocate typed arrays.
     */
    public static final Parcelable.Creator<OverseasAtmStatus> CREATOR = new Parcelable.Creator<OverseasAtmStatus>() {
        @Override
        public OverseasAtmStatus createFromParcel(Parcel source) {
            return new OverseasAtmStatus(source);
        }

        @Override
        public OverseasAtmStatus[] newArray(int size) {
            return new OverseasAtmStatus[size];
        }
    };
}
