/*
 * Runs step 1 of 2 of a wallet repayment: the user picks a loan or card as the target, enters an
 * amount, and submits it against the wallet's cash balance. Payment category codes from the
 * activity-scoped WalletViewModel fill the channel selector, and a category change goes through
 * onItemSelected to refreshPaymentCategoryView. For CARD that method sets permission at once; for
 * LOAN it waits for an account summary reload that finishes in updateLoanView. Three fields carry
 * the state between these paths: paymentCategory, paymentAmount and repaymentAllowed. Every change
 * to them ends in validatePaymentAmount, which alone decides whether Next is enabled; Next then
 * hands the category and amount to submitRepayment.
 */
package com.caltania.dh.wallet

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.caltania.dh.R
import com.caltania.dh.common.BaseInteractionFragment
import com.caltania.dh.common.addDecimalLimiter
import com.caltania.dh.common.setSafeOnClickListener
import com.caltania.dh.common.managers.NetworkClient
import com.caltania.dh.common.managers.WalletManager
import com.caltania.dh.common.utils.ClickableTextSpans
import com.caltania.dh.common.utils.CommonFormatter
import com.caltania.dh.common.utils.KeyboardUtils
import com.caltania.dh.common.utils.Util
import com.caltania.dh.common.views.PclInput
import com.caltania.dh.common.views.WalletTransferSelection
import com.caltania.dh.contactus.BranchActivity
import com.caltania.dh.main.models.GenericCode
import com.caltania.dh.mobilebanking.managers.AccountSummaryManager
import com.caltania.dh.wallet.interaction.WalletRepaymentView
import com.caltania.dh.wallet.models.WalletRepayment
import com.caltania.dh.wallet.models.WalletRepayment.PaymentCategory
import com.caltania.dh.wallet.models.WalletSummary.WalletStatus
import com.caltania.dh.wallet.viewmodels.WalletRepaymentViewModel
import com.caltania.dh.wallet.viewmodels.WalletViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.math.BigDecimal

/**
 * Implements the selector's item listener so that a user's tap on a channel reaches
 * onItemSelected. Views are never cached in fields; each access looks them up again through
 * requireView, which throws if the view is gone.
 */
class WalletRepaymentFragment : BaseInteractionFragment<WalletRepaymentView>(), WalletTransferSelection.OnItemSelectedListener {

    companion object

    /**
     * Set only when the "repaymentType" argument is present; the category observer reads it inside
     * a try block, so an exception there is caught and the initial selection is skipped.
     */
    private lateinit var repaymentType: String
    /**
     * Reset to false on every category refresh and set from the wallet permissions afterwards. For
     * LOAN it stays false until the account summary callback succeeds, so Next cannot be enabled
     * while that load is running.
     */
    private var repaymentAllowed = false
    /**
     * Both view models are scoped to the host activity, so other fragments of the same activity
     * share their state.
     */
    private val codeViewModel : WalletViewModel by activityViewModels()
    private val repaymentViewModel : WalletRepaymentViewModel by activityViewModels()
    /**
     * Holds LOAN until the codes arrive and repaymentType picks the real starting category.
     */
    private var paymentCategory : WalletRepayment.PaymentCategory =
        WalletRepayment.PaymentCategory.LOAN
    /**
     * Follows the amount input: the parsed value, or zero when the text is emptied.
     */
    private var paymentAmount : BigDecimal = BigDecimal.ZERO

    override fun onCreateView(
        inflater : LayoutInflater,
        container : ViewGroup?,
        savedInstanceState : Bundle?
    ) : View? {
        return inflater.inflate(R.layout.fragment_wallet_repayment, container, false)
    }

    override fun onViewCreated(view : View, savedInstanceState : Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Get bundle
        this.arguments?.getString("repaymentType")?.let {
            this.repaymentType = it
        }

        requireView().findViewById<ImageButton>(R.id.walletRepaymentDetailTnc)!!.setSafeOnClickListener {
            // The key is chosen when the button is clicked, so it follows whichever category is
            // selected at that moment.
            val refKey = when (paymentCategory) {
                PaymentCategory.LOAN -> "REF_PAGE_WALLET_REPAY_LOAN_TNC"

                PaymentCategory.CARD -> "REF_PAGE_WALLET_REPAY_CARD_TNC"
            }

            // Go to T&C page
            val tnc = ClickableTextSpans.findPageByRef(refKey)
            // If no page matches the key, the click does nothing.
            tnc?.let {
                interactionListener.showPage(it)
            }
        }

        // Setup Cash Balance
        val balance = WalletManager.getWalletSummary()?.creditCard?.balance ?: BigDecimal.ZERO
        // The same wallet credit card balance is the upper limit in check 2 of
        // validatePaymentAmount; a missing summary shows zero here.
        requireView().findViewById<TextView>(R.id.walletRepaymentBalance)!!.text = CommonFormatter.formatHkd(balance, true)

        // Setup Progress
        requireView().findViewById<TextView>(R.id.walletRepaymentDetailTitle)!!.text = getString(R.string.wallet_repayment_detail_title).format(
                getString(R.string.wallet_common_step_of_step).format("1", "2"))

        // Setup Payment Channel view
        val channelList : ArrayList<WalletTransferSelection.SelectionObject> = arrayListOf()

        // Get Payment Category from Code
        codeViewModel.getCodesByType(GenericCode.CodeType.PaymentCategory.name).observe(viewLifecycleOwner) {
            // Each code is turned into a selector entry, with "REF_CODE_PAYMENT_CATEGORIES" as the
            // key. The list is declared outside the observer, so every emission appends to the
            // same list.
            it.forEach { item ->
                channelList.add(WalletTransferSelection.SelectionObject.fromGenericCode(view.context, item, "REF_CODE_PAYMENT_CATEGORIES"))
            }

            // Passing this fragment as listener routes later user selections to onItemSelected.
            requireView().findViewById<WalletTransferSelection>(R.id.walletRepaymentPaymentCategorySelection)!!
                .initSelection(WalletTransferSelection.SelectionType.RepaymentChannel, channelList, this)

            if (channelList.isNotEmpty()) {
                try {
                    // Find current item
                    paymentCategory = if (repaymentType == "CreditCard")
                        WalletRepayment.PaymentCategory.CARD
                    else
                        WalletRepayment.PaymentCategory.LOAN

                    // Linear search for the entry whose code names the current category. With
                    // codes [LOAN, CARD] and category CARD, the first pass does not match and
                    // bumps the index to 1, and the second pass breaks, giving 1. A code that is
                    // not an enum name makes valueOf throw, which the catch below absorbs. If
                    // nothing matches, the index ends equal to the list size.
                    var selectedIndex = 0
                    for (i in channelList) {
                        if (WalletRepayment.PaymentCategory.valueOf(i.code) == paymentCategory)
                            break
                        selectedIndex++
                    }
                    // The refresh is called directly after this, so the detail views and
                    // permissions are set up for the starting category.
                    requireView().findViewById<WalletTransferSelection>(R.id.walletRepaymentPaymentCategorySelection)!!.setSelectionItem(selectedIndex)

                    // Refresh view for the first time
                    refreshPaymentCategoryView()
                } catch (e : Exception) {
                    e.printStackTrace()
                }
            }
        }

        // Init Amount Input
        requireView().findViewById<PclInput>(R.id.walletRepaymentDetailPaymentAmount)!!.apply {
            // Sets a currency keyboard with a Done action; the limiter and watcher below act on
            // the inner edit text.
            setInputType(PclInput.InputType.currency)
            setImeOptions(EditorInfo.IME_ACTION_DONE)
        }
        requireView().findViewById<PclInput>(R.id.walletRepaymentDetailPaymentAmount)!!.et_value.addDecimalLimiter()
        requireView().findViewById<PclInput>(R.id.walletRepaymentDetailPaymentAmount)!!.et_value.apply {
            addTextChangedListener(object : TextWatcher {
                override
                fun beforeTextChanged(s : CharSequence?, start : Int, count : Int, after : Int) {

                }

                override
                fun onTextChanged(s : CharSequence?, start : Int, before : Int, count : Int) {
                }

                override
                // A parse failure disables Next but leaves paymentAmount at its previous value,
                // and the error text keeps its current state.
                fun afterTextChanged(s : Editable?) {
                    s?.toString()?.let {
                        if (it.isNotEmpty()) {
                            try {
                                // Currency symbols and separators are stripped before parsing.
                                // Text that still does not parse disables Next. Emptied text
                                // resets paymentAmount to zero.
                                paymentAmount = BigDecimal(Util.removeCurrencyChars(it))
                                validatePaymentAmount()
                            } catch (e : Exception) {
                                requireView().findViewById<Button>(R.id.walletRepaymentNextButton)!!.isEnabled = false
                                e.printStackTrace()
                            }
                        } else {
                            paymentAmount = BigDecimal.ZERO
                            validatePaymentAmount()
                        }
                    }
                }
            })
        }

        // Next is only reachable once validatePaymentAmount has enabled it.
        requireView().findViewById<Button>(R.id.walletRepaymentNextButton)!!.setSafeOnClickListener {
            submitRepayment()
        }
    }

    /**
     * Worked example, CARD with balance 500 and no settings: 600 fails the balance check; 0.005
     * fails the default minimum of 0.01; 100 passes every check and enables Next only if
     * repaymentAllowed is true.
     */
    private fun validatePaymentAmount(){
        // Zero or negative amounts disable the button, and the error keeps its previous state.
        // The checks run in order and the first one that fails sets the message
        // and returns. Only a pass through all of them hides the error.
        if (paymentAmount > BigDecimal.ZERO) {
            // Repayment amount must not be higher than current settlement amount
            if(paymentCategory == PaymentCategory.LOAN) {
                val accountSummaryManager =
                    AccountSummaryManager.getInstance(context)
                // Settlement cap for LOAN: the first instalment loan's actualSettlementAmount, or
                // 9999999 when the list is empty or that entry or amount is null. It is null when
                // there is no summary or no instalmentLoans list, and then the cap check is
                // skipped.
                var maxAmount = AccountSummaryManager.getAccountSummary()
                    ?.instalmentLoans?.let { if (it.size > 0) it[0]?.actualSettlementAmount ?: BigDecimal(9999999) else BigDecimal(9999999) }

                if (maxAmount != null && paymentAmount > maxAmount) {
                    requireView().findViewById<Button>(R.id.walletRepaymentNextButton)!!.isEnabled = false
                    // A null segment becomes the string "null" through toString, so it takes the
                    // non-"G" branch.
                    var customerSegment = ""
                    AccountSummaryManager.getInstance(context)?.let {
                        customerSegment =
                            AccountSummaryManager.getAccountSummary()?.customerSegment.toString()
                    }
                    // Segment "G" gets a plain local message; every other segment gets a message
                    // with a tappable link.
                    if(customerSegment.equals("G")){
                        requireView().findViewById<TextView>(R.id.walletRepaymentDetailPaymentAmountErrorEditText)!!.text =
                            getString(R.string.wallet_repayment_detail_payment_settlement_amount_error_local)
                    }else{
                        val span =
                            SpannableString(getString(R.string.wallet_repayment_detail_payment_settlement_amount_error))
                        // The span opens BranchActivity; the activity check keeps a tap after
                        // detach from starting anything.
                        val uColor = object : ClickableSpan() {
                            override fun onClick(widget : View) {

                                if (activity != null) {
                                    startActivity(
                                        Intent(
                                            activity,
                                            BranchActivity::class.java
                                        )
                                    )
                                }
                            }

                            // Keeps the default link styling from super, then changes only the
                            // colour.
                            override fun updateDrawState(ds : TextPaint) {
                                super.updateDrawState(ds)
                                // Use the error colour for the link text
                                if (activity != null) {
                                    ds.color =
                                        ContextCompat.getColor(
                                            activity!!,
                                            R.color.textColorError
                                        )
                                }
                            }
                        }
                        KeyboardUtils.applySpan(
                            span,
                            getString(R.string.wallet_repayment_detail_payment_settlement_amount_error_clickable),
                            uColor
                        )
                        // Without LinkMovementMethod the TextView does not pass taps to
                        // ClickableSpan, and the link would not respond.
                        requireView().findViewById<TextView>(R.id.walletRepaymentDetailPaymentAmountErrorEditText)!!.movementMethod =
                            LinkMovementMethod()
                        requireView().findViewById<TextView>(R.id.walletRepaymentDetailPaymentAmountErrorEditText)!!.text = span
                    }
                    requireView().findViewById<TextView>(R.id.walletRepaymentDetailPaymentAmountErrorEditText)!!.visibility = View.VISIBLE
                    return
                }
            }
            // 2. Current Amount not higher than available cash balance
            val currentBalance = WalletManager.getWalletSummary()?.creditCard?.balance ?: BigDecimal.ZERO
            if (paymentAmount > currentBalance) {
                requireView().findViewById<Button>(R.id.walletRepaymentNextButton)!!.isEnabled = false
                requireView().findViewById<TextView>(R.id.walletRepaymentDetailPaymentAmountErrorEditText)!!.text =
                    getString(R.string.wallet_repayment_detail_payment_amount_error)
                requireView().findViewById<TextView>(R.id.walletRepaymentDetailPaymentAmountErrorEditText)!!.visibility = View.VISIBLE
                return
            }
            // 3. Current Amount not less than minimum threshold
            val minRepayment = when (paymentCategory) {
                // Per-category minimum from wallet settings, 0.01 if unset; an amount of 0.005
                // would fail.
                PaymentCategory.CARD -> WalletManager.getWalletSummary()?.settings?.minCardRepaymentAmount
                        ?: BigDecimal("0.01")

                PaymentCategory.LOAN -> WalletManager.getWalletSummary()?.settings?.minLoanRepaymentAmount
                        ?: BigDecimal("0.01")
            }
            if (paymentAmount < minRepayment) {
                requireView().findViewById<Button>(R.id.walletRepaymentNextButton)!!.isEnabled = false
                requireView().findViewById<TextView>(R.id.walletRepaymentDetailPaymentAmountErrorEditText)!!.text =
                    getString(R.string.wallet_repayment_detail_payment_amount_error)
                requireView().findViewById<TextView>(R.id.walletRepaymentDetailPaymentAmountErrorEditText)!!.visibility = View.VISIBLE
                return
            }
            // 4. Current Amount not greater than maximum threshold
            val maxRepayment = when (paymentCategory) {
                // Per-category maximum, 999999 if unset; for LOAN the settlement cap above may
                // already be lower.
                PaymentCategory.CARD -> WalletManager.getWalletSummary()?.settings?.maxCardRepaymentAmount
                        ?: BigDecimal(999999)

                PaymentCategory.LOAN -> WalletManager.getWalletSummary()?.settings?.maxLoanRepaymentAmount
                        ?: BigDecimal(999999)
            }
            if (paymentAmount > maxRepayment) {
                requireView().findViewById<Button>(R.id.walletRepaymentNextButton)!!.isEnabled = false
                requireView().findViewById<TextView>(R.id.walletRepaymentDetailPaymentAmountErrorEditText)!!.text =
                    getString(R.string.wallet_repayment_detail_payment_amount_error)
                requireView().findViewById<TextView>(R.id.walletRepaymentDetailPaymentAmountErrorEditText)!!.visibility = View.VISIBLE
                return
            }
            // Enable Next Button
            requireView().findViewById<Button>(R.id.walletRepaymentNextButton)!!.isEnabled =
                paymentAmount.toDouble() > 0 && repaymentAllowed
            requireView().findViewById<TextView>(R.id.walletRepaymentDetailPaymentAmountErrorEditText)!!.visibility = View.GONE
        } else {
            requireView().findViewById<Button>(R.id.walletRepaymentNextButton)!!.isEnabled = false
        }
    }

    override
    /**
     * The mapping goes by position alone: 0 is LOAN and any other position is CARD, whatever code
     * sits at that index.
     */
    fun onItemSelected(position : Int) {
        paymentCategory = if (position == 0)
            WalletRepayment.PaymentCategory.LOAN
        else
            WalletRepayment.PaymentCategory.CARD

        refreshPaymentCategoryView()
    }

    /**
     * On the LOAN branch, requestSummaryUpdate returns before the summary arrives. The visibility
     * block below therefore runs with repaymentAllowed false: it hides the balance and shows the
     * disabled title, and the validation call disables Next. updateLoanView later redoes these
     * steps with the real permission.
     */
    private fun refreshPaymentCategoryView() {
        // Init to false
        repaymentAllowed = false
        // Load detail according to Payment Category
        when (paymentCategory) {
            PaymentCategory.CARD -> {
                // Payment Details view
                requireView().findViewById<LinearLayout>(R.id.walletRepaymentDetailPaymentMaximumAmountView)!!.visibility = View.GONE
                requireView().findViewById<TextView>(R.id.walletRepaymentPaymentCatDesc)!!.text =
                    getString(R.string.wallet_repayment_detail_payment_category_desc_visa)

                // Check status and enable payment button
                if (WalletManager.getWalletSummary()?.walletStatus == WalletStatus.LOCK.name) {
                    // Show Payment PIN error
                    requireView().findViewById<TextView>(R.id.walletRepaymentDisabledTitle)!!.text =
                        getString(R.string.wallet_disabled_payment_pin)
                } else {
                    // Show generic error
                    requireView().findViewById<TextView>(R.id.walletRepaymentDisabledTitle)!!.text =
                        getString(R.string.wallet_disabled_card_repayment)
                }

                // Check Permission
                repaymentAllowed =
                    WalletManager.getWalletSummary()?.permissions?.cardRepaymentAllowed ?: false
            }
            // Nothing loan-specific is set here; the description, disabled text and permission are
            // all applied in updateLoanView.
            PaymentCategory.LOAN -> {
                // Load latest Loan Summary
                requestSummaryUpdate()
            }
        }

        // The disabled title's text was set above for CARD. For LOAN it still holds whatever text
        // was there before, until updateLoanView replaces it.
        if (!repaymentAllowed) {
            requireView().findViewById<TextView>(R.id.walletRepaymentDisabledTitle)!!.visibility = View.VISIBLE
            requireView().findViewById<Group>(R.id.walletRepaymentBalanceGroup)!!.visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.walletRepaymentDisabledTitle)!!.visibility = View.GONE
            requireView().findViewById<Group>(R.id.walletRepaymentBalanceGroup)!!.visibility = View.VISIBLE
        }

        // Verify Payment Amount if it's already set
        validatePaymentAmount()
    }

    /**
     * Shows the loading dialog and hides it again in both outcomes. updateLoanView runs only if
     * the fragment still has a view, because its requireView calls would throw otherwise. On
     * failure repaymentAllowed stays false, so loan repayment stays disabled.
     */
    private fun requestSummaryUpdate() {
        interactionListener.onLoadingDialogNeeded()

        AccountSummaryManager.getInstance(context).loadAccountSummary(
            "KEY_REQUEST_UPDATE_SUMMARY",
            object : AccountSummaryManager.AccountSummaryCallback {
                override fun onResult(success : Boolean) {
                    if (success) {
                        // Update loan view with the latest summary
                        if (this@WalletRepaymentFragment.view != null) updateLoanView()
                    } else {
                        // Cannot retrieve data
                        NetworkClient.getInstance(context)
                        NetworkClient.showNetworkFailToast()
                    }
                    interactionListener.onLoadingDialogNotNeeded()
                }
            })
    }

    /**
     * Each click creates a new LiveData and launches the view model's job on the IO dispatcher
     * inside viewModelScope, so the request can outlive this view. The observer is tied to
     * viewLifecycleOwner, so a result that arrives after the view is destroyed is not shown here.
     */
    private fun submitRepayment() {
        interactionListener.onLoadingDialogNeeded()
        val resultData = MutableLiveData<WalletRepayment?>()
        repaymentViewModel.viewModelScope.launch(
            Dispatchers.IO,
            block = WalletRepaymentViewModel.SubmitWalletRepaymentJob(
            repaymentViewModel,
            resultData,
            paymentCategory,
            paymentAmount))

        // Any emission, null included, hides the loading dialog; only a non-null result moves on
        // to showRepayment.
        resultData.observe(viewLifecycleOwner) {
            // Check response
            interactionListener.onLoadingDialogNotNeeded()
            it?.let { repayment ->
                interactionListener.showRepayment(repayment)
            }
        }

    }

    /**
     * Runs only after a successful summary reload. It is the point where the LOAN permission takes
     * effect, and it ends by validating again, so an amount typed during the load can now enable
     * Next.
     */
    private fun updateLoanView() {
        // Setup view according to customer segment

        val accountSummaryManager =
            AccountSummaryManager.getInstance(context)
        // Stays empty when there is no manager; a null segment becomes "null". Only "G" shows the
        // maximum row.
        var customerSegment = ""
        if (accountSummaryManager != null) {
            customerSegment =
                AccountSummaryManager.getAccountSummary()?.customerSegment.toString()
        }
        if(customerSegment.equals("G")){
            requireView().findViewById<LinearLayout>(R.id.walletRepaymentDetailPaymentMaximumAmountView)!!.visibility = View.VISIBLE
            // Show the settlement amount as the maximum amount
            requireView().findViewById<TextView>(R.id.walletRepaymentDetailPaymentMaximumAmount)!!.text =
                "HKD %s".format(CommonFormatter.formatHkd(AccountSummaryManager.getAccountSummary()
                    ?.instalmentLoans?.let
                    {
                        // Shows the same first-loan settlement amount that validatePaymentAmount
                        // uses as its cap, but shows zero where the cap falls back to 9999999.
                        if (it.size > 0)
                            it[0]?.actualSettlementAmount ?: BigDecimal.ZERO
                        else
                            BigDecimal.ZERO
                    }, false))
        }
        // Payment Details view
        requireView().findViewById<TextView>(R.id.walletRepaymentPaymentCatDesc)!!.text =
            getString(R.string.wallet_repayment_detail_payment_category_desc_loan)

        // Check status and enable payment button
        if (WalletManager.getWalletSummary()?.walletStatus == WalletStatus.LOCK.name) {
            // Show Payment PIN error
            requireView().findViewById<TextView>(R.id.walletRepaymentDisabledTitle)!!.text =
                getString(R.string.wallet_disabled_payment_pin)
        } else {
            // Show loan error
            requireView().findViewById<TextView>(R.id.walletRepaymentDisabledTitle)!!.text =
                getString(R.string.wallet_disabled_loan_repayment)
        }

        // Check Permission
        repaymentAllowed = WalletManager.getWalletSummary()?.permissions?.loanRepaymentAllowed
            ?: false

        // Same visibility rule as in refreshPaymentCategoryView, now applied with the loan
        // permission.
        if (!repaymentAllowed) {
            requireView().findViewById<TextView>(R.id.walletRepaymentDisabledTitle)!!.visibility = View.VISIBLE
            requireView().findViewById<Group>(R.id.walletRepaymentBalanceGroup)!!.visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.walletRepaymentDisabledTitle)!!.visibility = View.GONE
            requireView().findViewById<Group>(R.id.walletRepaymentBalanceGroup)!!.visibility = View.VISIBLE
        }

        // Verify payment amount if it's already set
        validatePaymentAmount()
    }

    override
    /**
     * Only calls super, because no view references are kept in fields that would need clearing.
     */
    fun onDestroyView() {
        super.onDestroyView()
    }
}
