/*
 * Dismisses the loading dialog for any result; only when the result is a WalletRemittance does it
 * copy in the form's recipient and show it as a remittance page.
 */
package com.caltania.dh.wallet

import androidx.lifecycle.Observer
import com.caltania.dh.wallet.models.WalletRemittance

class RemittanceResultObserver(private val fragment: WalletRemittanceFormFragment) :
        Observer<Any?> {
    override fun onChanged(it: Any?) {
        fragment.interactionListener.onLoadingDialogNotNeeded()
        (it as? WalletRemittance)?.run {
            recipient = fragment.formViewModel.getRequestModel().recipient
            fragment.interactionListener.showRemittance(this, WalletTransferFragment.PageType.Remittance)
        }
    }
}
