/*
 * Holds a displayed flag and a url string and carries them through an Android Parcel; the Parcel
 * constructor reads them in the order writeToParcel writes them.
 */
package com.caltania.dh.common.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Welcome implements android.os.Parcelable {

    public static final Parcelable.Creator<Welcome> CREATOR = new Parcelable.Creator<Welcome>() {
        public Welcome createFromParcel(Parcel source) {
            return new Welcome(source);
        }

        public Welcome[] newArray(int size) {
            return new Welcome[size];
        }
    };
    /**
     * Kept as a boxed Boolean, so it can be null; writeValue and readValue carry a null through
     * the Parcel as null.
     */
    private Boolean displayed = false;
    private String url = "";

    public Welcome() {
        // Empty
    }

    protected Welcome(Parcel in) {
        // readValue returns the Boolean that was written, or null, and the cast keeps that type.
        this.displayed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.url = in.readString();
    }

    public Boolean isDisplayed() {
        return displayed;
    }

    public void setDisplayed(Boolean displayed) {
        this.displayed = displayed;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.displayed);
        dest.writeString(this.url);
    }
}
