package com.caltania.dh.common.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Contact details the server may attach to a response; no caller reads its fields yet.
 */
public class ContactInfo implements Parcelable {

    public static final Parcelable.Creator<ContactInfo> CREATOR = new Parcelable.Creator<ContactInfo>() {
        @Override
        public ContactInfo createFromParcel(Parcel source) {
            return new ContactInfo();
        }

        @Override
        public ContactInfo[] newArray(int size) {
            return new ContactInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
