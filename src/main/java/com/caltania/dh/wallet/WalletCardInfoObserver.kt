/*
 * Applies the result of the PIN-protected card-info request to WalletCardInfoFragment. Each
 * delivered value first clears the stored payment PIN and ends loading, then success reveals the
 * details, while an invalid-input code reports a wrong PIN or, with no retries left, ends the
 * wallet session.
 */
package com.caltania.dh.wallet

import android.widget.TextView
import androidx.lifecycle.Observer
import com.caltania.dh.R
import com.caltania.dh.common.isInvalidInputStatusCode
import com.caltania.dh.common.isSuccessStatusCode
import com.caltania.dh.common.managers.WalletManager
import com.caltania.dh.common.models.GlobalResources
import com.caltania.dh.common.utils.CardNumberFormatter
import com.caltania.dh.common.views.PclDialogFragment
import com.caltania.dh.wallet.models.WalletCardInfo

internal class WalletCardInfoObserver(private val fragment: WalletCardInfoFragment): Observer<WalletCardInfo?> {
    override fun onChanged(result: WalletCardInfo?) {
        // Runs before the null check, so this happens even for a null result or a status matching
        // neither branch.
        GlobalResources.getInstance().paymentPin = ""
        fragment.cardInfoListener.onLoadingDialogNotNeeded()

        result?.let { info ->
            if (info.statusCode.isSuccessStatusCode()) {
                // False switches the fragment's button to the hide label, so the next tap masks
                // instead of asking for a PIN.
                fragment.cardInfoVisible.value = false
                fragment.requireView().let { view ->
                    view.findViewById<TextView>(R.id.walletCardInfoDetailCardNo).text = CardNumberFormatter.formatCardNumber(info.cardNo)
                    view.findViewById<TextView>(R.id.walletCardInfoDetailExpiryDate).text = info.expiryDate
                    view.findViewById<TextView>(R.id.walletCardInfoDetailCvc).text = info.cvc2
                    view.findViewById<TextView>(R.id.walletCardInfoDetailName).text = info.cardholderName
                }
            } else if (info.statusCode.isInvalidInputStatusCode()) {
                // The dialog is non-cancelable with request code 1055, so its OK is the only way
                // out and makes the fragment finish the activity.
                if (!info.isRetryAllowed) {
                    WalletManager.reset()
                    val dialog = PclDialogFragment.newInstance()
                    dialog.requestCode = 1055
                    dialog.message = fragment.getString(R.string.wallet_payment_pin_fail_exceed_limit)
                    dialog.cancelable = false
                    dialog.positiveText = fragment.getString(R.string.common_ok)
                    fragment.showFragmentDialog(dialog)
                } else {
                    WalletManager.showPaymentPinIncorrectError(fragment.context)
                }
            }
        }
    }
}
