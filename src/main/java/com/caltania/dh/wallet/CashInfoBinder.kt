/*
 * When invoked, selects the stored cash pick-up provider code in the form's cash provider spinner;
 * the fragment's view must already exist, because requireView throws otherwise.
 */
package com.caltania.dh.wallet

import com.caltania.dh.R
import com.caltania.dh.common.views.PclSpinner
import com.caltania.dh.wallet.models.WalletRemittanceCashInfo

class CashInfoBinder(private val info: WalletRemittanceCashInfo, private val fragment: WalletFriendFormFragment) :
    Function0<Unit> {
    override fun invoke() {
        fragment.requireView().findViewById<PclSpinner>(R.id.walletFriendFormCashProvider)!!
            .setSelectionByCode(info.cashProvider)
    }

}
