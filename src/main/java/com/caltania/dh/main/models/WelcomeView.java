/*
 * Carries a welcome entry, a displayed flag, a URL and two titles, and can be passed between
 * Android components as a Parcelable. A new instance starts with false and empty strings, so its
 * getters return non-null until a setter, or a parcel holding nulls, changes that.
 */
package com.caltania.dh.main.models;

import android.os.Parcel;
import android.os.Parcelable;

public class WelcomeView implements Parcelable
{

    private Boolean displayed = false;
    private String url = "";
    private String title = "";
    private String chtTitle = "";

    public WelcomeView() {

    }

    public Boolean getDisplayed() {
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChtTitle() {
        return chtTitle;
    }

    public void setChtTitle(String chtTitle) {
        this.chtTitle = chtTitle;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later value.
     */
    protected WelcomeView(Parcel in) {
        displayed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        url = in.readString();
        title = in.readString();
        chtTitle = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used because displayed is a boxed Boolean that may be null, and readValue
        // restores it as null.
        dest.writeValue(displayed);
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(chtTitle);
    }

    /**
     * Android finds this static field by the name CREATOR when it rebuilds WelcomeView objects
     * from a parcel.
     */
    @SuppressWarnings("unused")
    public static final Creator<WelcomeView> CREATOR = new Creator<WelcomeView>() {
        @Override
        public WelcomeView createFromParcel(Parcel in) {
            return new WelcomeView(in);
        }

        @Override
        public WelcomeView[] newArray(int size) {
            return new WelcomeView[size];
        }
    };
}
