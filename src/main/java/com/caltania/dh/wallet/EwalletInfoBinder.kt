/*
 * When invoked, selects the stored e-wallet provider code in the form's wallet provider spinner;
 * the fragment must have its view already, because requireView throws otherwise.
 */
package com.caltania.dh.wallet

import com.caltania.dh.R
import com.caltania.dh.common.views.PclSpinner
import com.caltania.dh.wallet.models.WalletRemittanceWalletInfo

class EwalletInfoBinder(
    private val info: WalletRemittanceWalletInfo,
    private val fragment: WalletFriendFormFragment
) :
    Function0<Unit> {
    override fun invoke() {
        fragment.requireView().findViewById<PclSpinner>(R.id.walletFriendFormWalletProvider)!!
            .setSelectionByCode(info.ewalletProvider)
    }

}
