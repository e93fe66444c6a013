/*
 * A mutable holder for one promotion's texts, image URLs, action fields, a color int and four ga_
 * strings, made Parcelable so it can travel in an Intent or Bundle. Callers build it with the
 * no-arg constructor and fill it through the setters. writeToParcel flattens the fields in a fixed
 * sequence, and the Parcel constructor, reached through CREATOR, reads them back in exactly that
 * sequence. These two methods must stay aligned field for field.
 */
package com.caltania.dh.promotion.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Promotion implements Parcelable {
    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOfferImageUrl() {
        return offerImageUrl;
    }

    public void setOfferImageUrl(String offerImageUrl) {
        this.offerImageUrl = offerImageUrl;
    }

    public String getButtonImageUrl() {
        return buttonImageUrl;
    }

    public void setButtonImageUrl(String buttonImageUrl) {
        this.buttonImageUrl = buttonImageUrl;
    }

    public String getTnc() {
        return tnc;
    }

    public void setTnc(String tnc) {
        this.tnc = tnc;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getActionVal() {
        return actionVal;
    }

    public void setActionVal(String actionVal) {
        this.actionVal = actionVal;
    }

    public String getActionRef() {
        return actionRef;
    }

    public void setActionRef(String actionRef) {
        this.actionRef = actionRef;
    }

    public String getActionPrompt() {
        return action_prompt;
    }

    public void setActionPrompt(String action_prompt) {
        this.action_prompt = action_prompt;
    }

    public String getGaCategory() {
        return ga_category;
    }

    public void setGaCategory(String ga_category) {
        this.ga_category = ga_category;
    }

    public String getGaAction() {
        return ga_action;
    }

    public void setGaAction(String ga_action) {
        this.ga_action = ga_action;
    }

    public String getGaLabel() {
        return ga_label;
    }

    public void setGaLabel(String ga_label) {
        this.ga_label = ga_label;
    }

    public String getGaValue() {
        return ga_value;
    }

    public void setGaValue(String ga_value) {
        this.ga_value = ga_value;
    }

    /**
     * Any of these strings may be null. Parcel.writeString accepts null and readString returns
     * null, so a missing value survives the round trip as null.
     */
    private String ref;
    private String title;
    private String shortDesc;
    private String content;
    private String coverImageUrl;
    private String offerImageUrl;
    private String buttonImageUrl;
    private String tnc;
    private String actionVal;
    private String actionRef;
    private String action_prompt;
    /**
     * The only primitive field. It is 0 until setColor is called, and it is carried with
     * writeInt/readInt rather than as a string.
     */
    private int color;
    private String ga_category;
    private String ga_action;
    private String ga_label;
    private String ga_value;

    /**
     * Leaves every string null and color 0; values arrive only through the setters.
     */
    public Promotion() {

    }

    @Override
    public int describeContents() {
        // 0 because nothing but strings and an int is written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The sequence is eleven strings from ref to action_prompt, then the color int, then the
        // four ga_ strings. A new field must go in at the same position here and in the Parcel
        // constructor.
        parcel.writeString(ref);
        parcel.writeString(title);
        parcel.writeString(shortDesc);
        parcel.writeString(content);
        parcel.writeString(coverImageUrl);
        parcel.writeString(offerImageUrl);
        parcel.writeString(buttonImageUrl);
        parcel.writeString(tnc);
        parcel.writeString(actionVal);
        parcel.writeString(actionRef);
        parcel.writeString(action_prompt);
        // The int sits between action_prompt and ga_category. If it moved on only one side,
        // readInt would consume string data and every later field would be misread.
        parcel.writeInt(color);
        parcel.writeString(this.ga_category);
        parcel.writeString(this.ga_action);
        parcel.writeString(this.ga_label);
        parcel.writeString(this.ga_value);

    }

    /**
     * Android finds this static field by the name CREATOR when it unparcels a Promotion, for
     * example from a Bundle extra.
     */
    public static final Parcelable.Creator<Promotion> CREATOR = new Parcelable.Creator<Promotion>() {
        public Promotion createFromParcel(Parcel in) {
            return new Promotion(in);
        }

        // The slots of the new array are all null; the framework fills them when it reads a typed
        // array.
        public Promotion[] newArray(int size) {
            return new Promotion[size];
        }
    };

    /**
     * Reads fields in the same order writeToParcel wrote them. A Parcel has no field names, only
     * position, so a mismatch silently puts values into the wrong fields.
     */
    protected Promotion(Parcel in) {
        ref = in.readString();
        title = in.readString();
        shortDesc = in.readString();
        content = in.readString();
        coverImageUrl = in.readString();
        offerImageUrl = in.readString();
        buttonImageUrl = in.readString();
        tnc = in.readString();
        actionVal = in.readString();
        actionRef = in.readString();
        action_prompt = in.readString();
        color = in.readInt();
        this.ga_category = in.readString();
        this.ga_action = in.readString();
        this.ga_label = in.readString();
        this.ga_value = in.readString();
    }
}
