package com.caltania.dh.wallet

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.caltania.dh.R

/**
 * The one-time note shown on first reaching the QR scanner (the callers keep the "shown" flag).
 */
class WalletQrAlertDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.wallet_money_transfer_qr_title)
            .setMessage(R.string.wallet_qr_alert_message)
            .setPositiveButton(R.string.common_ok, null)
            .create()

    companion object {
        @JvmStatic
        fun newInstance() = WalletQrAlertDialogFragment()
    }
}
