/*
 * Holds one coded reference entry with an id, title, ref, code, description and two Img images,
 * alongside a set of public reference-code string constants. Accessors store and return the fields
 * directly, with no conversion.
 */
package com.caltania.dh.cms.models;

public class CodeMaintenance {

    /**
     * Each constant's value is exactly its own name as text; for example, REF_CODE_HOTLINE holds
     * "REF_CODE_HOTLINE".
     */
    public static final String REF_CODE_HOTLINE_DV = "REF_CODE_HOTLINE_DV";
    public static final String REF_CODE_REDEMPTION_QUANTITY_MAX = "REF_CODE_REDEMPTION_QUANTITY_MAX";
    public static final String REF_CODE_REDEMPTION_QUANTITY_MIN = "REF_CODE_REDEMPTION_QUANTITY_MIN";
    public static final String REF_CODE_TRANSWAP_WEBSITE = "REF_CODE_TRANSWAP_WEBSITE";
    public static final String REF_CODE_USEFUL_INFO = "REF_CODE_USEFUL_INFO";
    public static final String REF_CODE_OMNI_FACEBOOK = "REF_CODE_OMNI_FACEBOOK";
    public static final String REF_CODE_OMNI_WHATSAPP = "REF_CODE_OMNI_WHATSAPP";
    public static final String REF_CODE_OMNI_CHATBOT = "REF_CODE_OMNI_CHATBOT";
    public static final String REF_CODE_PICKUP_CHANNELS = "REF_CODE_PICKUP_CHANNELS";
    public static final String REF_CODE_TOPUP_CHANNELS = "REF_CODE_TOPUP_CHANNELS";
    public static final String REF_CODE_PAYMENT_CATEGORIES = "REF_CODE_PAYMENT_CATEGORIES";
    public static final String REF_CODE_HOTLINE = "REF_CODE_HOTLINE";
    public static final String REF_CODE_PRIME_VISA = "REF_CODE_PRIME_VISA";
    public static final String REF_CODE_PROCESS_BCH = "REF_CODE_PROCESS_BCH";
    public static final String REF_CODE_ENQ_CAT = "REF_CODE_ENQ_CAT";
    public static final String REF_CODE_PRIME_PAY = "REF_CODE_PRIME_PAY";
    public static final String REF_CODE_CONTACT_TIME = "REF_CODE_CONTACT_TIME";
    public static final String REF_CODE_MKT_OFFER_LOAN = "REF_CODE_MKT_OFFER_LOAN";
    public static final String REF_CODE_MKT_OFFER = "REF_CODE_MKT_OFFER";
    public static final String REF_CODE_FACEBOOK = "REF_CODE_FACEBOOK";
    public static final String REF_CODE_LOYALTY_LEVEL = "REF_CODE_LOYALTY_LEVEL";
    public static final String REF_CODE_BDO_BRANCH = "REF_CODE_BDO_BRANCH";
    public static final String REF_CODE_DEST_AMOUNT_CURRENCIES = "REF_CODE_DEST_AMOUNT_CURRENCIES";
    public static final String REF_CODE_PICKUP_COUNTRIES = "REF_CODE_PICKUP_COUNTRIES";

    /**
     * Until set, id is -1 and every other field is null, so an unset entry yields -1 or null
     * rather than empty values.
     */
    private int id = -1;
    private String title = null;
    private String ref = null;
    private String code = null;
    private String description = null;
    private Img offer_image = null;
    private Img selected_offer_image = null;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        // Unlike BranchLocation, the title is returned as stored, without HTML unescaping.
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Img getOfferImage() {
        // Returns the held Img reference itself, so changes made through it affect this entry.
        return offer_image;
    }

    public void setOfferImage(Img offer_image) {
        this.offer_image = offer_image;
    }

    public Img getSelectedOfferImage() {
        // The selected image is held separately from offer_image, and setting one never changes
        // the other.
        return selected_offer_image;
    }

    public void setSelectedOfferImage(Img selected_offer_image) {
        this.selected_offer_image = selected_offer_image;
    }
}
