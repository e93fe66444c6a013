package com.caltania.dh.contactus.models;

/**
 * One row of the contact-us menu: what it opens, its title (a string resource, or -1 and a plain
 * title), its icon, its row layout and an optional parameter (the Facebook page code).
 */
public class ContactUs {

    public enum Type {branch_info, credit_card_hotline, primepay_hotline, facebook_link, enquiry_box}

    private final Type type;
    private final int titleResId;
    private final String title;
    private final int iconResId;
    private final int layout;
    private final String param;

    public ContactUs(Type type, int titleResId, int iconResId, int layout) {
        this(type, titleResId, null, iconResId, layout, null);
    }

    public ContactUs(Type type, int titleResId, String title, int iconResId, int layout, String param) {
        this.type = type;
        this.titleResId = titleResId;
        this.title = title;
        this.iconResId = iconResId;
        this.layout = layout;
        this.param = param;
    }

    public Type getType() {
        return type;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public String getTitle() {
        return title;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getLayout() {
        return layout;
    }

    public String getParam() {
        return param;
    }
}
