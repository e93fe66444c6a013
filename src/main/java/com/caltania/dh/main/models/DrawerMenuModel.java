/*
 * Describes one drawer menu entry: its id, icon name and image, url, badge count, visibility,
 * isThirdExist flag and gaScreenName. It has plain getters and setters and no logic.
 */
package com.caltania.dh.main.models;

public class DrawerMenuModel {
    int badge;
    String gaScreenName;
    int iconImg;
    String iconName;
    String id;
    Boolean isThirdExist;
    Boolean isVisible;
    String url;

    /**
     * Sets the same defaults as the no-argument constructor, except for the id: empty strings,
     * iconImg -1, isVisible TRUE, isThirdExist FALSE and badge 0.
     */
    public DrawerMenuModel(String id) {
        this.iconName = "";
        this.iconImg = -1;
        this.isVisible = Boolean.TRUE;
        this.isThirdExist = Boolean.FALSE;
        this.url = "";
        this.badge = 0;
        this.gaScreenName = "";
        this.id = id;
    }

    public int getBadge() {
        return this.badge;
    }

    public String getGaScreenName() {
        return this.gaScreenName;
    }

    public int getIconImg() {
        return this.iconImg;
    }

    public String getIconName() {
        return this.iconName;
    }

    public String getId() {
        return this.id;
    }

    /**
     * Both constructors leave the Boolean fields non-null. The setters accept null, though, so
     * callers that unbox these getters can get a NullPointerException.
     */
    public Boolean getThirdExist() {
        return this.isThirdExist;
    }

    public String getUrl() {
        return this.url;
    }

    public Boolean getVisible() {
        return this.isVisible;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    public void setGaScreenName(String gaScreenName) {
        this.gaScreenName = gaScreenName;
    }

    public void setIconImg(int iconImg) {
        this.iconImg = iconImg;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setThirdExist(Boolean isThirdExist) {
        this.isThirdExist = isThirdExist;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVisible(Boolean isVisible) {
        this.isVisible = isVisible;
    }

    /**
     * Leaves id as an empty string rather than null, so getId returns null only after setId(null).
     */
    public DrawerMenuModel() {
        this.id = "";
        this.iconName = "";
        this.iconImg = -1;
        this.isVisible = Boolean.TRUE;
        this.isThirdExist = Boolean.FALSE;
        this.url = "";
        this.badge = 0;
        this.gaScreenName = "";
    }
}
