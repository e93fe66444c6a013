/*
 * Confirms a wallet top-up from a card. It shows the masked card number, amount, fee and remark
 * from a WalletTopUpFromCard argument and opens the payment pin dialog once the terms checkbox is
 * ticked. After the pin is entered, onPaymentPinEntered sends the channel and amount through the
 * activity-scoped view model. It then maps the observed response to a result for the interaction
 * listener, with the same branches as the repayment confirmation.
 */
package com.caltania.dh.wallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.caltania.dh.R
import com.caltania.dh.common.BaseInteractionFragment
import com.caltania.dh.common.isCormReviewResultCode
import com.caltania.dh.common.isInvalidInputStatusCode
import com.caltania.dh.common.isSuccessResultCode
import com.caltania.dh.common.isSuccessStatusCode
import com.caltania.dh.common.setSafeOnClickListener
import com.caltania.dh.common.managers.WalletManager
import com.caltania.dh.common.models.GlobalResources
import com.caltania.dh.common.models.ResponseObject
import com.caltania.dh.common.utils.CommonFormatter
import com.caltania.dh.common.views.PclTncCheckBox
import com.caltania.dh.wallet.interaction.WalletTopUpView
import com.caltania.dh.wallet.models.WalletTopUpFromCard
import com.caltania.dh.wallet.viewmodels.WalletTopUpViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TopUpConfirmFragment : BaseInteractionFragment<WalletTopUpView>(), WalletPaymentPinDialogFragment.WalletPaymentPinDialogListener {
    private val viewModel: WalletTopUpViewModel by activityViewModels()

    companion object

    /**
     * Null when the arguments carry no "topUpFromCard"; then onViewCreated fills no fields and
     * attaches no listeners, so the pin dialog cannot be opened from this screen.
     */
    private var topUp: WalletTopUpFromCard? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        topUp = arguments?.getParcelable("topUpFromCard")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_wallet_top_up_confirm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The terms page key is fixed here, while the repayment screen picks its key by payment
        // category.
        view.findViewById<PclTncCheckBox>(R.id.walletTopUpConfirmTnc)!!.setDetailTnc("REF_PAGE_WALLET_TOPUP_TNC")

        topUp?.let {
            // Only partialCardNo is shown, after a fixed mask: a partialCardNo of "1234" displays
            // as ****-****-****-1234.
            view.findViewById<TextView>(R.id.walletTopUpConfirmCardNo)!!.text = String.format("****-****-****-%s", it.partialCardNo)
            view.findViewById<TextView>(R.id.walletTopUpConfirmAmount)!!.text = CommonFormatter.formatHkd(it.amount, true)
            view.findViewById<TextView>(R.id.walletTopUpConfirmFee)!!.text = CommonFormatter.formatHkd(it.cashAdvanceFee, true)
            // The remark is optional; a null remark passes null to setText, which leaves the view
            // showing no text.
            view.findViewById<TextView>(R.id.walletTopUpConfirmRemark)!!.text = it.remark?.getLang(view.context)

            // The next button's enabled state tracks the checkbox on each change, so the pin
            // dialog opens only while the terms are ticked.
            view.findViewById<PclTncCheckBox>(R.id.walletTopUpConfirmTnc)!!.setOnCheckedChangeListener { _, isChecked ->
                view.findViewById<Button>(R.id.walletTopUpConfirmNextButton)!!.isEnabled = isChecked
            }

            view.findViewById<Button>(R.id.walletTopUpConfirmNextButton)!!.setSafeOnClickListener {
                WalletPaymentPinDialogFragment.newInstance().show(childFragmentManager, WalletPaymentPinDialogFragment::class.java.canonicalName)
            }
        }
    }

    /**
     * Shows a loading dialog, launches the top-up request on the main dispatcher in the view
     * model's scope, and observes a fresh LiveData made for this call.
     */
    override fun onPaymentPinEntered() {
        interactionListener.onLoadingDialogNeeded()

        val topUpChannel = topUp?.topUpChannel ?: ""
        // Both topUp and its amount are asserted non-null before the amount is converted to
        // Double, while a missing channel is sent as an empty string.
        val amount = topUp!!.amount!!.toDouble()

        val observer = MutableLiveData<ResponseObject>()
        viewModel.viewModelScope.launch(Dispatchers.Main) {
            viewModel.topUpFromCard(observer, topUpChannel, amount)
        }
        // Bound to viewLifecycleOwner, so responses after the view is destroyed are dropped, and
        // the payment pin is overwritten before any branch runs.
        observer.observe(viewLifecycleOwner, Observer {
            GlobalResources.getInstance().setPaymentPin("")

            interactionListener.onLoadingDialogNotNeeded()

            if (it != null) {
                // A success status reports success only for a success result code, and adds the
                // review message when the result code is a review code.
                if (it.statusCode.isSuccessStatusCode()) {
                    interactionListener.showTopUpResult(it.resultCode.isSuccessResultCode(), it.refNo, if (it.resultCode.isCormReviewResultCode()) getString(R.string.wallet_common_corm_review_msg) else "")
                } else if (it.statusCode.isInvalidInputStatusCode()) {
                    // Retry allowed means no result screen; WalletManager handles the response
                    // with the current context instead.
                    if (it.isRetryAllowed) {
                        WalletManager.handleException(context)
                    } else {
                        interactionListener.showTopUpResult(false, it.refNo, getString(R.string.wallet_payment_pin_fail_exceed_limit))
                    }
                } else {
                    // Every other status reports failure with an empty message.
                    interactionListener.showTopUpResult(false, it.refNo, "")
                }
            }
        })
    }
}
