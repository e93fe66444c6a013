/*
 * Holds one branch location record (title, district, address, three phone-number fields, business
 * hours, coordinates and a distance with its unit) and lets it travel between Android components
 * as a Parcelable. The Parcel constructor and writeToParcel encode the same fourteen fields in the
 * same order, so they must be changed together. CREATOR is the hook the framework uses to rebuild
 * instances. Title and address are stored raw and unescaped only when read.
 */
package com.caltania.dh.cms.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.apache.commons.lang3.StringEscapeUtils;

public class BranchLocation implements Parcelable {
    /**
     * These defaults hold only for fields never set; the Parcel constructor overwrites every one
     * of them.
     */
    private int id = -1;
    private String title = null;
    private String district = null;
    private String ref = null;
    private String address = null;
    private String phone_number_tagalog = null;
    private String phone_number_bahasa = null;
    private String phone_number_thai = null;
    private String business_hours = null;
    private boolean nearby = false;
    private String latitude = null;
    private String longitude = null;
    private int branch_distance = -1;
    private String unit = null;

    /**
     * Reads fields in exactly the order writeToParcel wrote them. A Parcel has no field names, so
     * swapping two reads of the same type silently assigns values to the wrong fields, and a type
     * mismatch misreads everything after it.
     */
    protected BranchLocation(Parcel in) {
        id = in.readInt();
        title = in.readString();
        district = in.readString();
        ref = in.readString();
        address = in.readString();
        phone_number_tagalog = in.readString();
        phone_number_bahasa = in.readString();
        phone_number_thai = in.readString();
        business_hours = in.readString();
        // nearby travels as a single byte: any non-zero byte reads back as true, matching the 1 or
        // 0 written in writeToParcel.
        nearby = in.readByte() != 0;
        latitude = in.readString();
        longitude = in.readString();
        branch_distance = in.readInt();
        unit = in.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Unlike most getters here, title and address are returned through StringEscapeUtils.unescapeHtml4 rather than raw.
     */
    public String getTitle() {
        // For example, a stored title of "North &amp; East" is returned as "North & East", and a
        // null title stays null.
        return StringEscapeUtils.unescapeHtml4(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public String getAddress() {
        return StringEscapeUtils.unescapeHtml4(address);
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhoneNumberTagalog() {
        return phone_number_tagalog;
    }

    public void setPhoneNumberTagalog(String phone_number_tagalog) {
        this.phone_number_tagalog = phone_number_tagalog;
    }

    public String getBusinessHours() {
        return business_hours;
    }

    public void setBusinessHours(String business_hours) {
        this.business_hours = business_hours;
    }

    public boolean isNearby() {
        return nearby;
    }

    public void setNearby(boolean nearby) {
        this.nearby = nearby;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public int getBranchDistance() {
        return branch_distance;
    }

    public void setBranchDistance(int branch_distance) {
        this.branch_distance = branch_distance;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getPhoneNumberBahasa() {
        return phone_number_bahasa;
    }

    public void setPhoneNumberBahasa(String phone_number_bahasa) {
        this.phone_number_bahasa = phone_number_bahasa;
    }

    public String getPhoneNumberThai() {
        return phone_number_thai;
    }

    public void setPhoneNumberThai(String phone_number_thai) {
        this.phone_number_thai = phone_number_thai;
    }

    /**
     * The framework calls createFromParcel to rebuild an instance and newArray to allocate a typed
     * array of the given size, filled with nulls.
     */
    public static final Parcelable.Creator<BranchLocation> CREATOR = new Parcelable.Creator<BranchLocation>() {
        @Override
        public BranchLocation createFromParcel(Parcel in) {
            return new BranchLocation(in);
        }

        @Override
        public BranchLocation[] newArray(int size) {
            return new BranchLocation[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors, which matches the ints, strings and
        // single byte that are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        // The raw title and address are written, not the unescaped getter values, so unescaping
        // remains a read-side step after a round trip.
        dest.writeString(title);
        dest.writeString(district);
        dest.writeString(ref);
        dest.writeString(address);
        dest.writeString(phone_number_tagalog);
        dest.writeString(phone_number_bahasa);
        dest.writeString(phone_number_thai);
        dest.writeString(business_hours);
        dest.writeByte((byte) (nearby ? 1 : 0));
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeInt(branch_distance);
        dest.writeString(unit);
    }
}
