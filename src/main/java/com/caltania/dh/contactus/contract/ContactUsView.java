package com.caltania.dh.contactus.contract;

import com.caltania.dh.common.contracts.FragmentHost;

/**
 * Define methods which the view is supposed to implement
 */
public interface ContactUsView extends FragmentHost {
    void showLoading();

    /**
     * Receives a message string ready for display, not an error object.
     */
    void showError(String error);

    void hideLoading();

    void showEmptyState();

    void showContent();
}
