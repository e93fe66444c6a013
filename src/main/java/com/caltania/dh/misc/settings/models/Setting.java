package com.caltania.dh.misc.settings.models;

/**
 * One row of the settings list: what it does, its title and icon resources, and its row layout
 * (0 arrow row, 1 segment row, 2 toggle row; see SettingAdapter).
 */
public class Setting {

    public enum Type {language, fingerprint, reset_password, reset_nickname, promotion_info, change_user}

    private final Type type;
    private final int titleResId;
    private final int iconResId;
    private final int layout;

    public Setting(Type type, int titleResId, int iconResId, int layout) {
        this.type = type;
        this.titleResId = titleResId;
        this.iconResId = iconResId;
        this.layout = layout;
    }

    public Type getType() {
        return type;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getLayout() {
        return layout;
    }
}
