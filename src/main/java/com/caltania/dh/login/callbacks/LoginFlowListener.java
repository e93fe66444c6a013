package com.caltania.dh.login.callbacks;

import com.caltania.dh.common.contracts.FragmentHost;
import com.caltania.dh.login.models.RegistrationResponse;

import java.util.Date;

/**
 * Host callbacks for the login flow; every implementer must define all ten methods declared here,
 * plus those of FragmentHost.
 */
public interface LoginFlowListener extends FragmentHost {
    void onRegistrationResult(RegistrationResponse response, String userName, String tncVersionNo,
                              Date tncEffectiveDate, String tncVersionDesc, int resultCode, int totalPhases);
    /**
     * resultCode and totalPhases come last, in the same order as in onRegistrationResult.
     */
    void onPersonalDetailsSaved(String userName, String emailAddr, Date birthDate, String mobileNo, int resultCode, int totalPhases);
    void onOptionsChanged(String emailAddr, String residentialAddr, boolean correspondenceAddrEnabled, boolean enquiryBySMS, String emailPreferredLang, String currency);
    void onVerificationResult(String userName, int totalFailedAttempt, String otpReference,
                              String refPrefix, String message);
    void onLoadStarted();
    void onLoadFinished();
    void onError(String errorCode);
    void onCancel();
    void onDismiss();
    void onRetry();
}
