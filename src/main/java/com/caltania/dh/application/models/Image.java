/*
 * Holds one image as a Base64 string together with its id, name, mineType and rotation, and lets
 * it be passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must write and read the fields in one fixed order: id, name, base64, mineType,
 * imageRotate.
 */
package com.caltania.dh.application.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Image implements Parcelable {
    /**
     * Used by the Android framework to rebuild Image objects, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel parcel) {
            return new Image(parcel);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
    private String base64;
    private long id;
    private int imageRotate;
    private String mineType;
    private String name;

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one order without
     * the other shifts every later value; for example, name would be read back from the base64
     * slot.
     */
    public Image(Parcel parcel) {
        this.id = parcel.readLong();
        this.name = parcel.readString();
        this.base64 = parcel.readString();
        this.mineType = parcel.readString();
        this.imageRotate = parcel.readInt();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    public String getBase64() {
        return this.base64;
    }

    public long getId() {
        return this.id;
    }

    public int getImageRotate() {
        return this.imageRotate;
    }

    public String getMineType() {
        return this.mineType;
    }

    public String getName() {
        return this.name;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImageRotate(int imageRotate) {
        this.imageRotate = imageRotate;
    }

    public void setMineType(String mineType) {
        this.mineType = mineType;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.id);
        parcel.writeString(this.name);
        parcel.writeString(this.base64);
        parcel.writeString(this.mineType);
        parcel.writeInt(this.imageRotate);
    }

    public Image(long id, String name, String base64, String mineType, int imageRotate) {
        this.id = id;
        this.name = name;
        this.base64 = base64;
        this.mineType = mineType;
        this.imageRotate = imageRotate;
    }
}
