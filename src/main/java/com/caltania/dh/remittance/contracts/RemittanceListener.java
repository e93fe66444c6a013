/*
 * Host callbacks, on top of FragmentHost, for an Instalment being selected and for closing the
 * remittance screen.
 */
package com.caltania.dh.remittance.contracts;

import com.caltania.dh.common.contracts.FragmentHost;
import com.caltania.dh.mobilebanking.creditcard.models.Instalment;

public interface RemittanceListener extends FragmentHost {
    void onInstalmentSelected(Instalment instalment);
    void onClose();
}
