package com.caltania.dh.mobilebanking.creditcard.overseasatm2;

import com.caltania.dh.common.contracts.FragmentHost;
import com.caltania.dh.mobilebanking.creditcard.models.OverseasAtmStatus;

/**
 * View contract for the overseas ATM screen. It adds status display, status update and progress
 * hiding to FragmentHost.
 */
public interface OverseasAtmContract extends FragmentHost {
    void showOverseasAtmStatus(OverseasAtmStatus overseasAtmStatus);
    void updateOverseasAtmStatus(OverseasAtmStatus overseasAtmStatus);
    void hideProgress();
}
