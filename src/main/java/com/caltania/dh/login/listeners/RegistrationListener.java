/*
 * Callback contract for card activation: one method reports activation info and the other wrong
 * info, with identical parameter lists that pair the response with the card and identity values
 * submitted.
 */
package com.caltania.dh.login.listeners;

import com.caltania.dh.common.contracts.FragmentHost;
import com.caltania.dh.login.models.RegistrationResponse;

import java.util.Date;

public interface RegistrationListener extends FragmentHost {
    void onCardActivationInfo(RegistrationResponse response, String creditCardNo, Date expiryDate, String cvv,
                              String hkid, String mobileNo, Date dob);
    void onCardActivationWrongInfo(RegistrationResponse response, String creditCardNo, Date expiryDate, String cvv,
                                   String hkid, String mobileNo, Date dob);
}
