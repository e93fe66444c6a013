/*
 * Shows the confirmation form for a wallet transfer to a payee picked from a QR scan, then runs
 * the submit-and-PIN sequence. onCreate reads the payee and the isFriend flag from the arguments,
 * and onViewCreated needs both, so the arguments must be set before the view is built. The amount,
 * save-friend name, spinner and T&C controls all feed updateSubmitButton, which checks the amount
 * against the summary from WalletManager and checks that the form is complete. Submitting calls
 * the shared view model's submit and keeps the returned refNo, then opens the PIN dialog. When the
 * PIN is entered, onPaymentPinEntered confirms that refNo and passes the outcome to the
 * interaction listener.
 */
package com.caltania.dh.wallet

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.caltania.dh.R
import com.caltania.dh.common.BaseInteractionFragment
import com.caltania.dh.common.addDecimalLimiter
import com.caltania.dh.common.isCormReviewResultCode
import com.caltania.dh.common.isInvalidInputStatusCode
import com.caltania.dh.common.isSuccessResultCode
import com.caltania.dh.common.isSuccessStatusCode
import com.caltania.dh.common.managers.WalletManager
import com.caltania.dh.common.models.GlobalResources
import com.caltania.dh.common.setSafeOnClickListener
import com.caltania.dh.common.utils.Util
import com.caltania.dh.common.views.PclInput
import com.caltania.dh.common.views.PclLabelTextView
import com.caltania.dh.common.views.PclSpinner
import com.caltania.dh.common.views.PclTncCheckBox
import com.caltania.dh.wallet.interaction.WalletSaveFriendView
import com.caltania.dh.wallet.models.WalletFriend
import com.caltania.dh.wallet.viewmodels.WalletQRScanViewModel
import java.math.BigDecimal

/**
 * Implements the PIN dialog listener so the dialog shown in submitTransfer can call back into
 * onPaymentPinEntered.
 */
class WalletQRConfirmFragment : BaseInteractionFragment<WalletSaveFriendView>(), WalletPaymentPinDialogFragment.WalletPaymentPinDialogListener {
    /**
     * Scoped to the activity, so this fragment shares one view model instance with the other
     * fragments in the same activity.
     */
    private val viewModel by activityViewModels<WalletQRScanViewModel>()
    /**
     * Assigned only in onCreate when the arguments hold a parcelable under "walletFriend"; without
     * it, the first read in onViewCreated throws UninitializedPropertyAccessException.
     */
    private lateinit var walletFriend:WalletFriend
    /**
     * True hides the save-friend controls and drops the name requirement in updateSubmitButton.
     */
    private var isFriend = false
    /**
     * Follows the spinner: index 0 (Yes) sets it true and any other index sets it false.
     */
    private var saveFriend = true
    /**
     * Set by submit and read by onPaymentPinEntered, so the PIN step always confirms the last
     * submitted transfer.
     */
    private var refNo = ""
    /**
     * Last amount that parsed. Zero is below the 0.01 minimum fallback, so the button stays
     * disabled until a valid amount is typed.
     */
    private var amount = BigDecimal.ZERO

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.run {
            getParcelable<WalletFriend>("walletFriend")?.let {
                walletFriend = it
            }

        }
        // Defaults to false when there are no arguments or the key is absent.
        isFriend = arguments?.getBoolean("isFriend", false) ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_wallet_qr_confirm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getView()!!.findViewById<PclTncCheckBox>(R.id.walletQRConfirmTnc)!!.apply {
            setDetailTnc("REF_PAGE_WALLET_TRANSFER_TNC")
        }
        getView()!!.findViewById<PclInput>(R.id.walletQRConfirmRemark)!!.et_value.apply {
            inputType = InputType.TYPE_CLASS_TEXT
        }
        getView()!!.findViewById<PclInput>(R.id.walletQRConfirmRemark)!!.setImeOptions(EditorInfo.IME_ACTION_DONE);
        getView()!!.findViewById<PclLabelTextView>(R.id.walletQRConfirmPayeeName)!!.apply {
            setValue(walletFriend.contact.pclWallet?.pclWalletAccountName)
        }

        getView()!!.findViewById<PclInput>(R.id.walletQRConfirmTransactionAmount)!!.apply {
            setInputType(PclInput.InputType.currency)
        }

        getView()!!.findViewById<PclInput>(R.id.walletQRConfirmTransactionAmount)!!.setImeOptions(EditorInfo.IME_ACTION_DONE);
        getView()!!.findViewById<PclInput>(R.id.walletQRConfirmTransactionAmount)!!.et_value.apply {
            addDecimalLimiter()
        }

        getView()!!.findViewById<PclSpinner>(R.id.walletQRConfirmSaveFriend)!!.apply {
            // The order of the items matters, because the listener below treats index 0 as Yes.
            setItems(listOf(getString(R.string.common_yes), getString(R.string.common_no)))
            setPclSpinnerInteractListener(object : PclSpinner.SelectionListener{
                override fun onSelected(index: Int) {
                    when (index) {
                        0 -> {
                            getView()!!.findViewById<PclInput>(R.id.walletQRConfirmSaveFriendName)!!.visibility = View.VISIBLE
                            saveFriend = true
                        }
                        else -> {
                            getView()!!.findViewById<PclInput>(R.id.walletQRConfirmSaveFriendName)!!.visibility = View.GONE
                            saveFriend = false
                        }
                    }
                    // With an empty amount the button state is left as it was, instead of being
                    // recomputed.
                    if (getView()!!.findViewById<PclInput>(R.id.walletQRConfirmTransactionAmount)!!.value.isNotEmpty()) {
                        updateSubmitButton()
                    }
                }
            })
        }

        // Known friends skip saving, so both save controls are hidden and saveFriend is forced
        // off.
        if (isFriend) {
            getView()!!.findViewById<PclSpinner>(R.id.walletQRConfirmSaveFriend)!!.visibility = View.GONE
            getView()!!.findViewById<PclInput>(R.id.walletQRConfirmSaveFriendName)!!.visibility = View.GONE
            saveFriend = false
        } else {
            getView()!!.findViewById<PclSpinner>(R.id.walletQRConfirmSaveFriend)!!.visibility = View.VISIBLE
            // New payees start on Yes, which shows the name field and makes a name required.
            getView()!!.findViewById<PclSpinner>(R.id.walletQRConfirmSaveFriend)!!.selectIndex(0, true)
            saveFriend = true

        }

        getView()!!.findViewById<PclInput>(R.id.walletQRConfirmSaveFriendName)!!.setInputType(PclInput.InputType.name)
        // Re-checks the button on every name edit, because a new payee being saved needs a
        // non-empty name.
        getView()!!.findViewById<PclInput>(R.id.walletQRConfirmSaveFriendName)!!.et_value.addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateSubmitButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        getView()!!.findViewById<PclInput>(R.id.walletQRConfirmTransactionAmount)!!.et_value.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null ) {

                    // Empty text leaves amount at its previous value; the button check then
                    // disables the button for the empty field.
                    if (!s.toString().isEmpty()) {

                        try {
                            // Currency formatting is stripped before parsing. If the text still
                            // does not parse, the catch disables the button and amount keeps its
                            // previous value.
                            amount = BigDecimal(Util.removeCurrencyChars(s.toString()));
                            updateSubmitButton()
                        } catch (e : Exception) {
                            getView()!!.findViewById<Button>(R.id.walletQRConfirmButton)!!.isEnabled = false
                            e.printStackTrace();
                        }

                    } else {
                        updateSubmitButton()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Ticking or clearing the T&C box re-evaluates the button.
        getView()!!.findViewById<PclTncCheckBox>(R.id.walletQRConfirmTnc)!!.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                updateSubmitButton()
            }

        })

        getView()!!.findViewById<Button>(R.id.walletQRConfirmButton)!!.setSafeOnClickListener {

            submitTransfer()
        }

    }

    // Enables the submit button only when the amount is within the balance and top-up limits and the form is complete
    private fun updateSubmitButton() {

        // The checks run in this order: balance, then minimum, then maximum. All three show the
        // same error text. With no summary the balance falls back to zero, so any positive amount
        // fails here.
        if (amount > (WalletManager.getSummary()?.creditCard?.balance ?: BigDecimal.ZERO)) {
            getView()!!.findViewById<Button>(R.id.walletQRConfirmButton)!!.isEnabled = false
            getView()!!.findViewById<TextView>(R.id.walletQRConfirmTransactionAmountErrorEditText)!!.apply {
                visibility = View.VISIBLE
            }
            return
        }

        // Example: an amount of 0.00 with no configured minimum fails against the 0.01 fallback.
        if (amount < (WalletManager.getSummary()?.settings?.minTopupAmount ?: BigDecimal("0.01"))) {
            getView()!!.findViewById<Button>(R.id.walletQRConfirmButton)!!.isEnabled = false
            getView()!!.findViewById<TextView>(R.id.walletQRConfirmTransactionAmountErrorEditText)!!.apply {
                visibility = View.VISIBLE
            }
            return
        }

        // With no configured maximum the limit is 999999, so 1000000 fails and 999999 passes.
        if (amount > (WalletManager.getSummary()?.settings?.maxTopupAmount ?: BigDecimal(999999.0))) {
            getView()!!.findViewById<Button>(R.id.walletQRConfirmButton)!!.isEnabled = false
            getView()!!.findViewById<TextView>(R.id.walletQRConfirmTransactionAmountErrorEditText)!!.apply {
                visibility = View.VISIBLE
            }
            return
        }


        // Reached only when all three limit checks pass, so the error text is hidden.
        getView()!!.findViewById<TextView>(R.id.walletQRConfirmTransactionAmountErrorEditText)!!.apply {
            visibility = View.GONE
        }

        getView()!!.findViewById<Button>(R.id.walletQRConfirmButton)!!.apply {
            // Enabled only if the amount field is non-empty, the T&C is checked, and the payee is
            // a friend, or Yes is not selected, or the name field is filled. Example: a new payee
            // with Yes selected and an empty name gives false.
            isEnabled = (getView()!!.findViewById<PclInput>(R.id.walletQRConfirmTransactionAmount)!!.value.length ?: 0) > 0 && getView()!!.findViewById<PclTncCheckBox>(R.id.walletQRConfirmTnc)!!.checkBox.isChecked && (isFriend || !saveFriend || (saveFriend && (getView()!!.findViewById<PclInput>(R.id.walletQRConfirmSaveFriendName)!!.value.length ?: 0) > 0))
        }
    }

    @SuppressLint("CheckResult")
    private fun submitTransfer() {

        // The loading dialog stays up until the submit LiveData emits.
        interactionListener.onLoadingDialogNeeded()
        viewModel.run {
            // Sends the stripped amount text rather than the parsed amount field, along with the
            // remark and the save-friend name field's current value.
            submit(walletFriend, Util.removeCurrencyChars(getView()!!.findViewById<PclInput>(R.id.walletQRConfirmTransactionAmount)!!.value), getView()!!.findViewById<PclInput>(R.id.walletQRConfirmRemark)!!.value, getView()!!.findViewById<PclInput>(R.id.walletQRConfirmSaveFriendName)!!.value).observe(viewLifecycleOwner, Observer {

                interactionListener.onLoadingDialogNotNeeded()
                // A null result only hides the loading dialog, and no PIN dialog appears.
                it?.let {

                    // Kept so the later confirm call and the result screen use this transfer's
                    // reference.
                    refNo = it.refNo

                    // Shown with the child fragment manager, so the dialog is attached to this
                    // fragment.
                    val dialog = WalletPaymentPinDialogFragment.newInstance()
                    dialog.show(
                        childFragmentManager,
                        WalletPaymentPinDialogFragment::class.java.canonicalName
                    )
                }
            })
        }
    }


    override fun onPaymentPinEntered() {
        interactionListener.onLoadingDialogNeeded()
        viewModel.run {
            confirm(refNo).observe(viewLifecycleOwner, Observer {
                // The stored payment PIN is cleared on every confirm response, before the response
                // is looked at.
                GlobalResources.getInstance().paymentPin = ""
                interactionListener.onLoadingDialogNotNeeded()
                it?.run {
                    // A success status reports success based on resultCode. A CORM review result
                    // code adds the review message, and otherwise the message is empty.
                    if (statusCode.isSuccessStatusCode()) {
                        interactionListener.showFriendResult(resultCode.isSuccessResultCode(), refNo, if (resultCode.isCormReviewResultCode()) getString(R.string.wallet_common_corm_review_msg) else "")
                    } else if (statusCode.isInvalidInputStatusCode()) {
                        // On an invalid-input status, if no retry is allowed the fail result is
                        // shown with the exceed-limit message; otherwise
                        // WalletManager.handleInvalidInput handles it.
                        if (!isRetryAllowed)
                            interactionListener.showFriendResult(false, refNo, getString(R.string.wallet_payment_pin_fail_exceed_limit))
                        else
                            WalletManager.handleInvalidInput(context)
                    } else {
                        // Any other status reports failure with an empty message.
                        interactionListener.showFriendResult(false, refNo, "")
                    }
                }
            })
        }
    }
}
