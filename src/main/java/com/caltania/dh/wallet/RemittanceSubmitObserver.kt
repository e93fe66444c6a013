/*
 * Handles a submit result by always dismissing the loading dialog; only for a non-null response
 * does it show the friend status with the reference number and whether an existing friend was
 * updated.
 */
package com.caltania.dh.wallet

import androidx.lifecycle.Observer
import com.caltania.dh.common.models.ResponseObject

class RemittanceSubmitObserver(private val fragment: WalletFriendFormFragment) : Observer<ResponseObject?> {
    override fun onChanged(t: ResponseObject?) {
        fragment.run {
            interactionListener.onLoadingDialogNotNeeded()
            t?.let {
                interactionListener.showFriendStatus(refNo = it.refNo, isUpdateFriend = hasFriend)
            }
        }
    }
}
