/*
 * Carries one picked image's id, file path and file name, and travels between activities as a
 * Parcel. The Parcel constructor reads the three values in the same order writeToParcel writes
 * them: id, path, then name.
 */
package com.caltania.imagepicker.models;

import android.os.Parcel;
import android.os.Parcelable;

/** A picked image: a file of the app's own (copied from the gallery or taken by the camera). */
public class SelectedImage implements Parcelable {

    /**
     * For gallery copies the id is a millisecond time plus the item's index; for a camera shot it
     * is the file's last-modified time.
     */
    public long id;
    public String path;
    public String fileName;

    public SelectedImage(long id, String path, String fileName) {
        this.id = id;
        this.path = path;
        this.fileName = fileName;
    }

    /**
     * CREATOR rebuilds objects through this constructor, which must read in the same order as
     * writeToParcel.
     */
    protected SelectedImage(Parcel in) {
        id = in.readLong();
        path = in.readString();
        fileName = in.readString();
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeString(fileName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SelectedImage> CREATOR = new Creator<SelectedImage>() {
        @Override
        public SelectedImage createFromParcel(Parcel in) {
            return new SelectedImage(in);
        }

        @Override
        public SelectedImage[] newArray(int size) {
            return new SelectedImage[size];
        }
    };
}
