package com.caltania.dh.misc.sms.callback;

import com.caltania.dh.common.contracts.FragmentHost;

/**
 * Receives the outcome of an SMS action, keyed by its action code. Every host treats onSmsError as
 * the verified code (refNo is passed on) and onSmsResult as the failed one (true when fatal).
 */
public interface SmsCallback extends FragmentHost {
    void onSmsResult(String actionCode, String actionStatus, boolean forgotUserId);
    void onSmsError(String actionCode, String errorMessage);
}
