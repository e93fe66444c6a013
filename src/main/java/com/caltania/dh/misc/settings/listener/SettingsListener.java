package com.caltania.dh.misc.settings.listener;

import com.caltania.dh.common.contracts.FragmentHost;

public interface SettingsListener extends FragmentHost{
    void onSettingsItemClicked(String itemTitle);
    void onLanguageClicked();
    void onResetPasswordClicked();
    void onResetNicknameClicked();
    void onPromotionClicked();

    void onFingerprintToggled();
}
