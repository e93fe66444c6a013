/*
 * Builds a plain text message from the arguments, one "label: value" line per row, and shows it in
 * an alert whose only button, OK, just dismisses it. Recipient rows come before quotation rows. A
 * missing argument leaves out its three rows, so the message can be empty.
 */
package com.caltania.dh.wallet

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.caltania.dh.R
import com.caltania.dh.wallet.models.WalletRemittancePersonInfo
import com.caltania.dh.wallet.models.WalletRemittanceQuotation

/**
 * A remittance's receipt: the recipient (args "walletRecipient") and the quotation it was sent at
 * ("walletQuotation").
 */
class WalletRecipientDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The typed getParcelable overload is deprecated on newer Android releases; this form is
        // kept and the warning is silenced.
        @Suppress("DEPRECATION")
        val recipient = arguments?.getParcelable<WalletRemittancePersonInfo>("walletRecipient")
        @Suppress("DEPRECATION")
        val quotation = arguments?.getParcelable<WalletRemittanceQuotation>("walletQuotation")
        val rows = ArrayList<Pair<Int, String>>()
        // A null name or mobile part still gives its row, with an empty value after the label.
        recipient?.let {
            rows.add(R.string.wallet_common_family_name to it.lastName.orEmpty())
            rows.add(R.string.wallet_common_given_name to it.firstName.orEmpty())
            rows.add(R.string.wallet_common_mobile_no to it.fullMobile().orEmpty())
        }
        quotation?.let {
            // The quotation's own methods supply these values as ready-made strings.
            rows.add(R.string.wallet_remittance_confirm_transfer_amount to it.destAmount())
            rows.add(R.string.wallet_remittance_confirm_transfer_ex_rate to it.rate())
            rows.add(R.string.wallet_remittance_confirm_transfer_from to it.sourceAmount())
        }
        // getString resolves each label id against the fragment's resources when the dialog is
        // built.
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.wallet_remittnace_confirm_recipient_info_title)
            .setMessage(rows.joinToString("\n") { "${getString(it.first)}: ${it.second}" })
            .setPositiveButton(R.string.common_ok, null)
            .create()
    }
}
