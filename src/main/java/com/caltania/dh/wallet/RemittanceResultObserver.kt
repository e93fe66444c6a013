package com.caltania.dh.wallet

import androidx.lifecycle.Observer
import com.caltania.dh.wallet.models.WalletRemittance

class RemittanceResultObserver(private val fragment: RemittanceConfirmFragment) :
        Observer<WalletRemittance> {
    override fun onChanged(it: WalletRemittance?) {
        // The loading dialog is dismissed even for a null result. A null result shows no page.
        fragment.navigator.onLoadingDialogNotNeeded()
        it?.run {
            // The recipient is copied from the request model before the result page is shown.
            recipient = fragment.remittanceViewModel.getRequestModel().recipient
            fragment.navigator.showTransferPage(this, WalletTransferFragment.PageType.Remittance)
        }
    }
}
