package com.caltania.dh.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.caltania.dh.BuildConfig;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import proguard.optimize.gson._OptimizedJsonWriter;

/**
 * A file the server offers (image, terms and conditions): its name, type, address and version.
 */
public class ResourceFile implements Parcelable {

    public static final Parcelable.Creator<ResourceFile> CREATOR = new Parcelable.Creator<ResourceFile>() {
        @Override
        public ResourceFile createFromParcel(Parcel source) {
            return new ResourceFile(source);
        }

        @Override
        public ResourceFile[] newArray(int size) {
            return new ResourceFile[size];
        }
    };

    private String fileName;
    private String fileType;
    private String url;
    private String version;

    public ResourceFile() {
    }

    protected ResourceFile(Parcel in) {
        fileName = in.readString();
        fileType = in.readString();
        url = in.readString();
        version = in.readString();
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    /** The address as given when it is absolute, else resolved against the server's base address. */
    public String getFullUrl() {
        if (url == null || url.startsWith("http")) return url;
        return BuildConfig.BASE_URL + (url.startsWith("/") ? url.substring(1) : url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(fileType);
        dest.writeString(url);
        dest.writeString(version);
    }

    protected void fromJsonField$69(Gson gson, JsonReader reader, int fieldIndex) throws IOException {
        String value = null;
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
        } else if (fieldIndex == 22 || fieldIndex == 202 || fieldIndex == 277 || fieldIndex == 392) {
            value = reader.nextString();
        } else {
            reader.skipValue();
            return;
        }
        switch (fieldIndex) {
            case 22: version = value; break;
            case 202: url = value; break;
            case 277: fileName = value; break;
            case 392: fileType = value; break;
        }
    }

    protected void toJsonBody$69(Gson gson, JsonWriter writer, _OptimizedJsonWriter nameWriter) throws IOException {
        nameWriter.name(writer, 22);
        writer.value(version);
        nameWriter.name(writer, 202);
        writer.value(url);
        nameWriter.name(writer, 277);
        writer.value(fileName);
        nameWriter.name(writer, 392);
        writer.value(fileType);
    }
}
