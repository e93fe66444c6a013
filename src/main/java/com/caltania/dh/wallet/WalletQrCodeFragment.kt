/*
 * Shows the user's wallet QR code, wallet number and balance, or a reason why transfer is
 * unavailable. onCreate fixes the QR size from the screen width. onViewCreated reads the summary
 * from WalletManager, renders the QR bitmap on a background dispatcher and hands it to Glide. It
 * then switches between the balance group and the disabled title according to the transfer
 * permission and the wallet status.
 */
package com.caltania.dh.wallet

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.caltania.dh.R
import com.caltania.dh.common.BaseInteractionFragment
import com.caltania.dh.common.managers.WalletManager
import com.caltania.dh.common.setSafeOnClickListener
import com.caltania.dh.common.utils.BitmapUtils
import com.caltania.dh.common.utils.ClickableTextSpans
import com.caltania.dh.common.utils.CommonFormatter
import com.caltania.dh.wallet.interaction.WalletSaveFriendView
import com.caltania.dh.wallet.models.WalletSummary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.math.BigDecimal

class WalletQrCodeFragment : BaseInteractionFragment<WalletSaveFriendView>() {

    companion object

    /**
     * Side length in pixels passed to BitmapUtils.createQrBitmap; it is set in onCreate, which
     * runs before onViewCreated reads it.
     */
    private var qrSize: Int = 0

    /**
     * Life cycle
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Half the screen width in pixels: a 1080-pixel-wide display gives 1080 * 2 / 4 = 540, and
        // 100 is used when no activity is attached.
        this.qrSize = activity?.let {
            val display = DisplayMetrics().apply {
                it.windowManager.defaultDisplay.getMetrics(this)
            }
            val width = display.widthPixels
            width * 2 / 4
        } ?: 100
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_wallet_qr, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        WalletManager.getWalletSummary()?.let {
            // The QR bitmap is generated off the main thread, then loaded into the image view
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                Glide.with(this@WalletQrCodeFragment)
                        .load(
                                withContext(Dispatchers.Default) {
                                    BitmapUtils.createQrBitmap(it.walletQrPayload, qrSize)
                                }
                        ).placeholder(R.color.textColorWhite)
                        .into(requireView().findViewById<ImageView>(R.id.walletQRImage)!!)
            }

            requireView().findViewById<TextView>(R.id.walletQRDetailId)!!.text = it.walletNo

            // A missing credit card or null balance is shown as a formatted zero instead of
            // leaving the field blank.
            requireView().findViewById<TextView>(R.id.walletQRBalance)!!.text = CommonFormatter.formatHkd(it.creditCard?.balance
                    ?: BigDecimal.ZERO, true)
        }

        // A null summary or null permissions counts as not allowed, so it falls to the else branch
        // and shows the transfer-disabled message.
        if (WalletManager.getWalletSummary()?.permissions?.transferAllowed == true) {
            requireView().findViewById<TextView>(R.id.walletQRDisabledTitle)!!.visibility = View.GONE
            requireView().findViewById<Group>(R.id.walletQRBalanceGroup)!!.visibility = View.VISIBLE
        } else {
            // Only the LOCK status, compared by its enum name against the summary's status string,
            // selects the payment PIN message; every other status, including null, uses the
            // transfer message.
            if (WalletManager.getWalletSummary()?.walletStatus == WalletSummary.WalletStatus.LOCK.name) {
                requireView().findViewById<TextView>(R.id.walletQRDisabledTitle)!!.text = getString(R.string.wallet_disabled_payment_pin)
            } else {
                requireView().findViewById<TextView>(R.id.walletQRDisabledTitle)!!.text = getString(R.string.wallet_disabled_transfer)
            }
            requireView().findViewById<TextView>(R.id.walletQRDisabledTitle)!!.visibility = View.VISIBLE
            requireView().findViewById<Group>(R.id.walletQRBalanceGroup)!!.visibility = View.GONE
        }

        requireView().findViewById<ImageButton>(R.id.walletQRDetailTnc)!!.setSafeOnClickListener {
            // When no page matches the reference, the tap does nothing.
            ClickableTextSpans.findPageByRef("REF_PAGE_WALLET_TRANSFER_TNC")?.let { it1 -> interactionListener.showPage(it1) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
