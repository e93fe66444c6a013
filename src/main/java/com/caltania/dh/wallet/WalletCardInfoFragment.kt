/*
 * Shows the wallet card screen: an offer image, the card balance, and a button that reveals or
 * masks the card number, expiry, CVC and name. The wallet summary's permissions decide whether the
 * button is enabled and the balance shown. Revealing needs the payment PIN dialog, whose
 * onPaymentPinEntered callback starts a view-model coroutine whose result WalletCardInfoObserver
 * applies. That observer shares cardInfoVisible: true means details are masked and the button
 * offers to view them, false means they are shown and the button offers to hide them.
 */
package com.caltania.dh.wallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.Glide
import com.caltania.dh.R
import com.caltania.dh.cms.content.CmsManager
import com.caltania.dh.common.BaseInteractionFragment
import com.caltania.dh.common.managers.WalletManager
import com.caltania.dh.common.setSafeOnClickListener
import com.caltania.dh.common.utils.CommonFormatter
import com.caltania.dh.common.views.PclDialogFragment
import com.caltania.dh.wallet.interaction.WalletFriendListView
import com.caltania.dh.wallet.models.WalletCardInfo
import com.caltania.dh.wallet.models.WalletSummary
import com.caltania.dh.wallet.viewmodels.WalletCardInfoViewModel
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Implements the listener interfaces of the PIN dialog and the generic dialog, whose callbacks
 * below drive the reveal flow and closing the screen.
 */
class WalletCardInfoFragment: BaseInteractionFragment<WalletFriendListView>(),
        PclDialogFragment.PclDialogListener, WalletPaymentPinDialogFragment.WalletPaymentPinDialogListener {

    companion object {

    }

    /**
     * Activity-scoped, so its viewModelScope is not cancelled when this fragment's view is
     * destroyed.
     */
    private val viewModel: WalletCardInfoViewModel by activityViewModels()
    /**
     * Starts true, so the first tap asks for the PIN.
     */
    internal val cardInfoVisible = MutableLiveData(true)

    // Exposes the protected interaction listener to WalletCardInfoObserver
    internal val cardInfoListener: WalletFriendListView
        get() = interactionListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(
            R.layout.fragment_wallet_card_info,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When no entry has code "DV-C", no image is loaded and the view keeps its layout default.
        val offer = CmsManager.getInstance().getCodeMaintenances("REF_CODE_PRIME_PAY")
            .find { it.code == "DV-C" }
        if (offer != null) {
            Glide.with(view.context)
                .load(offer.offerImage.url)
                .into(view.findViewById<ImageView>(R.id.walletCardInfoOfferImage))
        }

        val walletSummary = WalletManager.getWalletSummary()
        // A null summary or null permissions fall into the else branch, so viewing is enabled only
        // when the flag is explicitly true.
        if (walletSummary?.permissions?.viewCardInfoAllowed == true) {
            view.findViewById<TextView>(R.id.walletCardInfoDisabledTitle).visibility = View.GONE
            view.findViewById<Group>(R.id.walletCardInfoBalanceGroup).visibility = View.VISIBLE
            view.findViewById<Button>(R.id.walletCardInfoViewButton).isEnabled = true
        } else {

            val walletSummary = WalletManager.getWalletSummary()

            // A locked wallet gets the payment-PIN message; any other status, including a null
            // summary, gets the generic message.
            if (walletSummary?.walletStatus == WalletSummary.WalletStatus.LOCK.name) {
                view.findViewById<TextView>(R.id.walletCardInfoDisabledTitle).text = getString(R.string.wallet_disabled_payment_pin)
            } else {
                view.findViewById<TextView>(R.id.walletCardInfoDisabledTitle).text = getString(R.string.wallet_disabled_card_info)
            }

            view.findViewById<TextView>(R.id.walletCardInfoDisabledTitle).visibility = View.VISIBLE
            view.findViewById<Group>(R.id.walletCardInfoBalanceGroup).visibility = View.GONE
            view.findViewById<Button>(R.id.walletCardInfoViewButton).isEnabled = false
        }

        // Falls back to zero when the summary or credit card is missing, so the text is set even
        // while the balance group is hidden.
        val balance = WalletManager.getWalletSummary()?.creditCard?.balance ?: BigDecimal.ZERO
        view.findViewById<TextView>(R.id.walletCardInfoBalance).text = CommonFormatter.formatHkd(balance, true)

        // For example, after a successful reveal the observer sets false and the label switches to
        // the hide text.
        cardInfoVisible.observe(viewLifecycleOwner) {
            requireView().let { view ->
                val button = view.findViewById<Button>(R.id.walletCardInfoViewButton)
                if (it) {
                    button.text = getString(R.string.wallet_card_info_view_info_button)
                } else {
                    button.text = getString(R.string.wallet_card_info_hide_info_button)
                }
            }
        }

        requireView().let { view ->
            val button = view.findViewById<Button>(R.id.walletCardInfoViewButton)
            // While masked (true) the tap opens the PIN dialog and the reveal waits for
            // onPaymentPinEntered; while shown (false) it masks at once without a PIN.
            button.setSafeOnClickListener {
                if (cardInfoVisible.value == true) {
                    WalletPaymentPinDialogFragment.newInstance()
                        .show(childFragmentManager, WalletPaymentPinDialogFragment::class.java.canonicalName)
                } else {
                    maskCardDetails()
                }
            }
        }
    }

    /**
     * 1055 matches the request code set on the retries-exhausted dialog in WalletCardInfoObserver;
     * other codes are ignored.
     */
    override fun onPclDialogPositiveClicked(requestCode: Int) {
        if (requestCode == 1055) {
            activity?.finish()
        }
    }

    override fun onPclDialogNegativeClicked(requestCode: Int) {
    }

    /**
     * A new LiveData is made for each PIN entry and handed to CardInfoCoroutine, so each result
     * reaches only the observer registered for that entry, which also dismisses the loading
     * dialog.
     */
    override fun onPaymentPinEntered() {
        this.interactionListener.onLoadingDialogNeeded()
        val callback = MutableLiveData<WalletCardInfo>()
        viewModel.viewModelScope.launch(
            Dispatchers.Main,
            block = com.caltania.dh.wallet.viewmodels.CardInfoCoroutine(callback)
        )
        callback.observe(viewLifecycleOwner, WalletCardInfoObserver(this))
    }

    /**
     * Resetting the flag to true flips the button back to the view label; the four fields get
     * fixed asterisk placeholders.
     */
    private fun maskCardDetails() {
        cardInfoVisible.value = true
        requireView().let { view ->
            view.findViewById<TextView>(R.id.walletCardInfoDetailCardNo).text = "****-****-****-****"
            view.findViewById<TextView>(R.id.walletCardInfoDetailExpiryDate).text = "****-**"
            view.findViewById<TextView>(R.id.walletCardInfoDetailCvc).text = "***"
            view.findViewById<TextView>(R.id.walletCardInfoDetailName).text = "***"
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
