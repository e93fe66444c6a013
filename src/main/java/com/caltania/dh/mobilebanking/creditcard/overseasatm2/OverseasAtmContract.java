package com.caltania.dh.mobilebanking.creditcard.overseasatm2;

import com.caltania.dh.common.contracts.FragmentHost;
import com.caltania.dh.mobilebanking.creditcard.models.OverseasAtmStatus;

/**
 * View contract for the overseas ATM screen. It adds showing the confirm page, status update and
 * opening the terms page to FragmentHost.
 */
public interface OverseasAtmContract extends FragmentHost {
    void showConfirmPage(OverseasAtmStatus overseasAtmStatus);
    void updateOverseasAtmStatus(OverseasAtmStatus overseasAtmStatus);
    void openTermsPage();
}
