package com.caltania.dh.misc.sms.callback;

import com.caltania.dh.common.contracts.FragmentHost;

/**
 * Receives the outcome of an OTP check, keyed by its function id. onOtpVerified reports the
 * verified code (refNo is passed on) and onOtpFailed the failed one (true when fatal).
 */
public interface SmsCallback extends FragmentHost {
    void onOtpFailed(String functionId, String refNo, boolean fatal);
    void onOtpVerified(String functionId, String refNo);
}
