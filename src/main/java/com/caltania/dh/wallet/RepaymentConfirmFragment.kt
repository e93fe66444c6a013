/*
 * Shows the second and last step of a wallet repayment. It reads a WalletRepayment from the
 * fragment arguments, fills two info panels and a terms checkbox from it, and opens a payment pin
 * dialog once the terms are ticked. The dialog calls back onPaymentPinEntered, which asks the
 * shared activity-scoped view model to confirm the repayment by its reference number. It then
 * observes the reply and maps it to a result passed to the hosting interaction listener.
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
import com.caltania.dh.common.views.ItemBuilder
import com.caltania.dh.common.views.PclTncCheckBox
import com.caltania.dh.common.views.WalletInfoLayout
import com.caltania.dh.wallet.interaction.WalletRepaymentView
import com.caltania.dh.wallet.models.WalletRepayment
import com.caltania.dh.wallet.models.infoType
import com.caltania.dh.wallet.models.titleRes
import com.caltania.dh.wallet.viewmodels.WalletRepaymentViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RepaymentConfirmFragment : BaseInteractionFragment<WalletRepaymentView>(), WalletPaymentPinDialogFragment.WalletPaymentPinDialogListener {
    /**
     * activityViewModels shares one view model with the activity and its other fragments, so the
     * confirm request runs in a scope that outlives this fragment's view.
     */
    private val viewModel: WalletRepaymentViewModel by activityViewModels()

    companion object

    /**
     * The arguments must carry a "walletRepayment" parcelable, because onViewCreated and
     * onPaymentPinEntered both read this property and throw UninitializedPropertyAccessException
     * if it was never set.
     */
    private lateinit var walletRepayment: WalletRepayment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            it.getParcelable<WalletRepayment>("walletRepayment")?.let {
                walletRepayment = it
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_wallet_repayment_confirm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The step label is built with "2" and "2" as this screen's position and the step count,
        // then placed into the title string.
        view.findViewById<TextView>(R.id.walletRepaymentConfirmTitle)!!.text = String.format(getString(R.string.wallet_repayment_confirm_title), String.format(getString(R.string.wallet_common_step_of_step), "2", "2"))

        view.findViewById<WalletInfoLayout>(R.id.walletRepaymentConfirmInfo)!!.setWalletInfo(getString(R.string.wallet_repayment_confirm_payment_info), ItemBuilder.repaymentItems(view.context, walletRepayment, WalletInfoLayout.Companion.ProductType.Payment))

        // valueOf throws IllegalArgumentException if paymentCategory names neither CARD nor LOAN;
        // the parsed type then picks the terms page key, the detail panel's title and its item
        // type below.
        val type = WalletRepayment.PaymentCategory.valueOf(walletRepayment.paymentCategory)

        view.findViewById<PclTncCheckBox>(R.id.walletRepaymentConfirmTnc)!!.setDetailTnc(when (type) {
            WalletRepayment.PaymentCategory.CARD -> "REF_PAGE_WALLET_REPAY_CARD_TNC"
            WalletRepayment.PaymentCategory.LOAN -> "REF_PAGE_WALLET_REPAY_LOAN_TNC"
        })

        view.findViewById<WalletInfoLayout>(R.id.walletRepaymentConfirmDetail)!!.setWalletInfo(getString(type.titleRes()), ItemBuilder.repaymentItems(view.context, walletRepayment, type.infoType()))

        // The confirm button's enabled state follows the checkbox on each change, so the pin
        // dialog can only be opened while the terms are ticked.
        view.findViewById<PclTncCheckBox>(R.id.walletRepaymentConfirmTnc)!!.setOnCheckedChangeListener { _, isChecked ->
            view.findViewById<Button>(R.id.walletRepaymentConfirmButton)!!.isEnabled = isChecked
        }

        view.findViewById<Button>(R.id.walletRepaymentConfirmButton)!!.setSafeOnClickListener {
            // The dialog is hosted in childFragmentManager. This fragment implements its listener,
            // which receives onPaymentPinEntered.
            WalletPaymentPinDialogFragment.newInstance().show(childFragmentManager, WalletPaymentPinDialogFragment::class.java.canonicalName)
        }
    }

    /**
     * Shows a loading dialog, launches the confirm request on the main dispatcher, and observes a
     * fresh LiveData made for this call that the view model fills with the response.
     */
    override fun onPaymentPinEntered() {
        interactionListener.onLoadingDialogNeeded()

        val refNo = walletRepayment.refNo

        val observer = MutableLiveData<ResponseObject>()
        viewModel.viewModelScope.launch(Dispatchers.Main) {
            viewModel.confirmWalletRepayment(observer, refNo)
        }
        // Bound to viewLifecycleOwner, so a response that arrives after the view is destroyed is
        // not delivered here.
        observer.observe(viewLifecycleOwner, Observer {
            // The stored payment pin is overwritten before any branch runs, so every response,
            // success or failure, resets it.
            GlobalResources.getInstance().setPaymentPin("")

            interactionListener.onLoadingDialogNotNeeded()

            // A null response only hides the loading dialog and shows no result.
            if (it != null) {
                if (it.statusCode.isSuccessStatusCode()) {
                    // A success status still reports failure unless the result code is a success
                    // code; a review result code adds the review message, and any other code
                    // passes an empty message.
                    interactionListener.showRepaymentResult(it.resultCode.isSuccessResultCode(), it.refNo, if (it.resultCode.isCormReviewResultCode()) getString(R.string.wallet_common_corm_review_msg) else "")
                } else if (it.statusCode.isInvalidInputStatusCode()) {
                    // When retry is allowed, no result screen is shown and WalletManager handles
                    // the response with this fragment's context; otherwise the attempt ends as a
                    // failure with the exceeded-limit message.
                    if (it.isRetryAllowed) {
                        WalletManager.handleException(context)
                    } else {
                        interactionListener.showRepaymentResult(false, it.refNo, getString(R.string.wallet_payment_pin_fail_exceed_limit))
                    }
                } else {
                    // Any other status reports failure with no message.
                    interactionListener.showRepaymentResult(false, it.refNo, "")
                }
            }
        })
    }
}
