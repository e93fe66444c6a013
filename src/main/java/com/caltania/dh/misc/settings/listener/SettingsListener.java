/*
 * Actions that the settings screen's host activity must handle, plus FragmentHost's view lifecycle
 * notifications.
 */
package com.caltania.dh.misc.settings.listener;

import com.caltania.dh.common.contracts.FragmentHost;

public interface SettingsListener extends FragmentHost{
    void onNicknameSubmitted(String displayName);
    void onLanguageClicked();
    void onChangeUserClicked();
    void onResetNicknameClicked();
    void onResetPasswordClicked();

    void onChangeUserConfirmed();
}
