/*
 * Holds one content page: a numeric id, a reference key, a title, body content, cover and offer
 * images, terms text, a theme colour and a list of UI group names. Each field has a plain getter
 * and setter pair, and the title is the only value changed on the way out. Until a setter runs,
 * the id is -1, every reference field is null and the group list is empty. The REF_PAGE_ constants
 * and the UiGroup enum are string keys that callers can compare against the stored values.
 */
package com.caltania.dh.cms.models;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class Page {

    /**
     * Each REF_PAGE_ value is spelled exactly like its constant name, so a constant can be matched
     * against a stored ref string with equals.
     */
    public static final String REF_PAGE_FOOTNOTE = "REF_PAGE_FOOTNOTE";
    public static final String REF_PAGE_DECLARATION = "REF_PAGE_DECLARATION";
    public static final String REF_PAGE_CARD_REPAY_NOTES = "REF_PAGE_CARD_REPAY_NOTES";
    public static final String REF_PAGE_CARD_APP_TNC = "REF_PAGE_CARD_APP_TNC";
    public static final String REF_PAGE_CARD_OCA_TNC = "REF_PAGE_CARD_OCA_TNC";
    public static final String REF_PAGE_CARD_APP_DECLARATION = "REF_PAGE_CARD_APP_DECLARATION";
    public static final String REF_PAGE_CARDHOLDER_AGREEMENT = "REF_PAGE_CARDHOLDER_AGREEMENT";
    public static final String REF_PAGE_LOAN_REPAY_NOTES = "REF_PAGE_LOAN_REPAY_NOTES";
    public static final String REF_PAGE_LOAN_APP_DECLARATION = "REF_PAGE_LOAN_APP_DECLARATION";
    public static final String REF_PAGE_REPEAT_LOAN_AND_REFINANCE_APP_DECLARATION = "REF_PAGE_REPEAT_LOAN_AND_REFINANCE_APP_DECLARATION";
    public static final String REF_PAGE_LOAN_APP_TNC = "REF_PAGE_LOAN_APP_TNC";
    public static final String REF_PAGE_REFINANCE_APP_TNC = "REF_PAGE_REFINANCE_APP_TNC";
    public static final String REF_PAGE_APP_TNC = "REF_PAGE_APP_TNC";
    public static final String REF_PAGE_SECURITY_TIPS = "REF_PAGE_SECURITY_TIPS";
    public static final String REF_PAGE_THIRD_PARTY_LIC_ANDROID = "REF_PAGE_THIRD_PARTY_LIC_ANDROID";
    public static final String REF_PAGE_PAYMENT_METHODS = "REF_PAGE_PAYMENT_METHODS";
    public static final String REF_PAGE_WALLET_REPAY_CARD_TNC = "REF_PAGE_WALLET_REPAY_CARD_TNC";
    public static final String REF_PAGE_WALLET_REPAY_LOAN_TNC = "REF_PAGE_WALLET_REPAY_LOAN_TNC";

    public static final String REF_PAGE_WALLET_ACTIVATION_TNC = "REF_PAGE_WALLET_ACTIVATION_TNC";
    public static final String REF_PAGE_WALLET_CARD_INFO_TNC = "REF_PAGE_WALLET_CARD_INFO_TNC";
    public static final String REF_PAGE_WALLET_TRANSFER_TNC = "REF_PAGE_WALLET_TRANSFER_TNC";
    public static final String REF_PAGE_WALLET_WITHDRAW_TNC = "REF_PAGE_WALLET_WITHDRAW_TNC";
    public static final String REF_PAGE_WALLET_TOPUP_TNC = "REF_PAGE_WALLET_TOPUP_TNC";
    public static final String REF_PAGE_WALLET_REMITTANCE_TNC = "REF_PAGE_WALLET_REMITTANCE_TNC";
    public static final String REF_PAGE_WALLET_MAIN_TNC = "REF_PAGE_WALLET_MAIN_TNC";

    public static final String REF_PAGE_LOYALTY_CLUB = "REF_PAGE_LOYALTY_CLUB";
    public static final String REF_PAGE_REDEMPTION = "REF_PAGE_REDEMPTION";

    /**
     * It has a single constant, and its name is lowercase. ui_groups stores plain strings rather
     * than values of this enum.
     */
    public enum UiGroup {
        ui_group_important_notes
    }

    /**
     * -1 marks an id that has not been set yet. Callers that test for a real id should treat -1 as
     * unset.
     */
    private int id = -1;
    private String ref = null;
    private String title = null;
    private String content = null;
    /**
     * Both image fields, this one and offer_img, stay null until their setters are called.
     */
    private Img cover_img = null;
    private String tnc = null;
    private String theme_color = null;
    private Img offer_img = null;
    /**
     * This starts as an empty list, so getUiGroups returns non-null unless setUiGroups is given
     * null.
     */
    private List<String> ui_groups = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public String getTitle() {
        // Unlike the other getters, the title goes through StringEscapeUtils.unescapeHtml4 before it is returned.
        return StringEscapeUtils.unescapeHtml4(title);
    }

    /**
     * The raw text is stored as given. A reader of the field therefore sees different text from
     * the getter: setting "A &amp; B" makes getTitle return "A & B", and a null title comes back
     * as null.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Img getCoverImg() {
        return cover_img;
    }

    public void setCoverImg(Img cover_img) {
        this.cover_img = cover_img;
    }

    public String getTnc() {
        return tnc;
    }

    public void setTnc(String tnc) {
        this.tnc = tnc;
    }

    public String getThemeColor() {
        return theme_color;
    }

    public void setThemeColor(String theme_color) {
        this.theme_color = theme_color;
    }

    public Img getOfferImg() {
        return offer_img;
    }

    public void setOfferImg(Img offer_img) {
        this.offer_img = offer_img;
    }

    /**
     * This returns the stored list itself, not a copy, so adding to it changes this page's groups.
     */
    public List<String> getUiGroups() {
        return ui_groups;
    }

    /**
     * This replaces the list reference without copying it, so later changes to the caller's list
     * show through this page.
     */
    public void setUiGroups(List<String> ui_groups) {
        this.ui_groups = ui_groups;
    }
}
