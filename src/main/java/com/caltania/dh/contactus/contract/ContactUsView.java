package com.caltania.dh.contactus.contract;

import com.caltania.dh.common.contracts.FragmentHost;

/**
 * Define methods which the view is supposed to implement
 */
public interface ContactUsView extends FragmentHost {
    void openBranchInfo();

    /**
     * Receives the Facebook page code with its HTML tags stripped.
     */
    void openFacebookPage(String pageCode);

    void openCardHotline();

    void openPrimePayHotline();

    void openEnquiryBox();
}
