package com.caltania.dh.login.callbacks;

import com.caltania.dh.common.contracts.FragmentHost;
import com.caltania.dh.login.models.RegistrationResponse;

import java.util.Date;

/**
 * Success and failure take identical arguments, so changing one signature means changing the other
 * and every implementation.
 */
public interface RegistrationListener extends FragmentHost {
    void onRegistrationSuccess(RegistrationResponse response, String name, Date dob, String idType,
                               String idNumber, String mobile, Date activationCodeExpiryDate);
    void onRegistrationFailure(RegistrationResponse response, String name, Date dob, String idType,
                               String idNumber, String mobile, Date activationCodeExpiryDate);
}
