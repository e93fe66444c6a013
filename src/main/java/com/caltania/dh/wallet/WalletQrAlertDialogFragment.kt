package com.caltania.dh.wallet

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.caltania.dh.R

/**
 * The one-time notice the QR screens show the first time the scan page is reached.
 */
class WalletQrAlertDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.wallet_qr_alert_message)
            .setPositiveButton(R.string.common_ok) { _, _ -> dismiss() }
            .create()

    companion object {
        @JvmStatic
        fun newInstance() = WalletQrAlertDialogFragment()
    }
}
