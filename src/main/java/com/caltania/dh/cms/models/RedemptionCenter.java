package com.caltania.dh.cms.models;

/**
 * A CMS redemption centre (path redemption_centre). Fields are read by Gson under their JSON keys.
 * The centres of a gift group whose ref is REF_REDEMPTION_CENTRE_EVT serve events.
 */
public class RedemptionCenter {

    private Integer id = -1;
    private String title = null;
    private String ref = null;
    private String gift_group = null;
    private String centre_code = null;
    private String business_hours = null;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getRef() {
        return ref;
    }

    public String getGift_group() {
        return gift_group;
    }

    public String getCentre_code() {
        return centre_code;
    }

    public String getBusiness_hours() {
        return business_hours;
    }
}
