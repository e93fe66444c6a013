/*
 * Callback contract that a host implementing FragmentHost fulfils so the login flow's screens can
 * hand back verification outcomes, manual-review details, result-screen content, permission and
 * disbursement navigation, password steps and the fingerprint choice. Most callbacks that report
 * an outcome also receive the values the user entered.
 */
package com.caltania.dh.login.listeners;

import com.caltania.dh.common.contracts.FragmentHost;
import com.caltania.dh.login.models.RegistrationResponse;

import java.util.Date;

public interface LoginFlowListener extends FragmentHost {
    /**
     * Carries the parsed response together with the submitted form values and the current and
     * maximum attempt counts.
     */
    void onVerifyFormResult(RegistrationResponse response, String hkid, String mobileNo,
                            Date dob, String companyCode, int attemptCount, int maxAttempts);
    /**
     * attemptCount and maxAttempts come last, in the same order as in onVerifyFormResult.
     */
    void onVerifyWrongInfo(String hkid, String mobileNo, Date dob, String companyCode, int attemptCount, int maxAttempts);
    void onManualReviewRequired(String refNo, String registrationId, boolean isProposalFallOutOrManualReview, boolean isManualReview, String companyCode, String proposalNo);
    void showVerifyResult(String refNo, int icon, String title,
                          String subTitle, String buttonText);
    void onFirstButtonClickPermission();
    void showDisbursementPage();
    void onCurrentPasswordVerified(String currentPassword);
    void onPasswordSetCompleted();
    void onFingerprintEnabled();
    void onFingerprintSkipped();
}
