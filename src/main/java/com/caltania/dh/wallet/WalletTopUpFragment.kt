/*
 * Drives a wallet top-up screen with two modes: paying by card with a typed amount, or showing a
 * barcode for a store top-up. `topUpState` holds the mode, 0 for card and 1 for barcode. Its
 * observer re-reads the wallet permissions into `topUpAllowed`, shows either the balance or a
 * disabled message, and calls `applyPaymentMethod` to swap the card and barcode groups. The card's
 * cash-advance limits are read once in `onViewCreated`. They feed the amount text watcher's checks
 * and the rounding in `formatAmountInput`. Next rounds the amount and `submitTopUp` passes the
 * calculated result to `interactionListener.showTopUp`.
 */
package com.caltania.dh.wallet

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.Glide
import com.caltania.dh.R
import com.caltania.dh.common.BaseInteractionFragment
import com.caltania.dh.common.addDecimalLimiter
import com.caltania.dh.common.managers.WalletManager
import com.caltania.dh.common.setSafeOnClickListener
import com.caltania.dh.common.toVisibility
import com.caltania.dh.common.utils.BitmapUtils
import com.caltania.dh.common.utils.ClickableTextSpans
import com.caltania.dh.common.utils.CommonFormatter
import com.caltania.dh.common.utils.CommonUtils
import com.caltania.dh.common.views.PclInput
import com.caltania.dh.common.views.PclLabelTextView
import com.caltania.dh.common.views.WalletTransferSelection
import com.caltania.dh.main.models.GenericCode
import com.caltania.dh.mobilebanking.managers.AccountSummaryManager
import com.caltania.dh.repayment.RepaymentActivity
import com.caltania.dh.wallet.interaction.WalletTopUpView
import com.caltania.dh.wallet.models.WalletSummary
import com.caltania.dh.wallet.models.WalletTopUpFromCard
import com.caltania.dh.wallet.viewmodels.WalletTopUpViewModel
import com.caltania.dh.wallet.viewmodels.WalletViewModel
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WalletTopUpFragment : BaseInteractionFragment<WalletTopUpView>() {

    private val channelViewModel: WalletViewModel by activityViewModels()
    private val topUpViewModel: WalletTopUpViewModel by activityViewModels()

    /**
     * Selected mode, 0 for card and 1 for barcode. It starts at 0, but LiveData only delivers to a
     * STARTED owner, so the observer first runs after `onViewCreated` returns, when the card
     * limits have already been loaded.
     */
    private val topUpState = MutableLiveData(0)
    /**
     * False when no credit card was found. Through `toVisibility()` it keeps the max-amount error
     * hidden in that case while Next is still disabled.
     */
    private var cashAdvanceAvailable = true
    /**
     * Stays zero when there is no card. Then any positive amount exceeds it, so Next is disabled
     * for every non-zero entry.
     */
    private var maxCashAdvanceAmount = BigDecimal.ZERO
    private var minCashAdvanceAmount = BigDecimal.ZERO
    private var cashAdvanceInterval = BigDecimal.ZERO
    /**
     * Last amount parsed from the input. The text watcher updates it, and the Next click
     * overwrites it with the rounded value. `applyPaymentMethod` and `submitTopUp` read it.
     */
    private var topUpAmount = .0
    /**
     * Set only by the `topUpState` observer from the permission of the current mode. The text
     * watcher uses it as the final gate on Next.
     */
    private var topUpAllowed = false


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_wallet_top_up, container, false)
    }

    /**
     * Wires the whole screen once the view exists. Terms link, mode observer, balance, card
     * limits, barcode, channel spinner, amount input, then the Next button. It ends with a direct
     * `applyPaymentMethod(0)` so the card layout shows before the observer's first delivery.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // TnC menu
        requireView().findViewById<ImageButton>(R.id.walletTopUpDetailTnc)!!.setSafeOnClickListener {
            // If no page matches the reference, the tap does nothing.
            ClickableTextSpans.findPageByRef("REF_PAGE_WALLET_TOPUP_TNC")?.let {
                interactionListener.showPage(it)
            }
        }

        topUpState.observe(viewLifecycleOwner) {

            // Mode 0 checks `cardTopUpAllowed` and mode 1 checks `barCodeTopUpAllowed`. A missing
            // summary or permissions counts as not allowed. Any other mode value disables without
            // touching `topUpAllowed`.
            val enable = when (it) {
                0 -> {
                    topUpAllowed = WalletManager.getWalletSummary()?.permissions?.cardTopUpAllowed == true
                    topUpAllowed
                }
                1 -> {
                    topUpAllowed = WalletManager.getWalletSummary()?.permissions?.barCodeTopUpAllowed == true
                    topUpAllowed
                }
                else -> {
                    false
                }
            }
            if (enable) {
                requireView().findViewById<TextView>(R.id.walletTopUpDisabledTitle)!!.visibility = View.GONE
                requireView().findViewById<Group>(R.id.walletTopUpBalanceGroup)!!.visibility = View.VISIBLE
            } else {
                // A locked wallet gets the payment-PIN message. Every other disabled case gets the
                // generic top-up message.
                if (WalletManager.getWalletSummary()?.walletStatus == WalletSummary.WalletStatus.LOCK.name) {
                    requireView().findViewById<TextView>(R.id.walletTopUpDisabledTitle)!!.text =
                        getString(R.string.wallet_disabled_payment_pin)
                } else {
                    requireView().findViewById<TextView>(R.id.walletTopUpDisabledTitle)!!.text =
                        getString(R.string.wallet_disabled_top_up)
                }
                requireView().findViewById<TextView>(R.id.walletTopUpDisabledTitle)!!.visibility =
                    View.VISIBLE
                requireView().findViewById<Group>(R.id.walletTopUpBalanceGroup)!!.visibility = View.GONE
            }

            // Runs whether or not the mode is enabled, so the card and barcode groups still swap
            // under the disabled message.
            applyPaymentMethod(it)
        }
        // Set once here from the credit card balance, falling back to zero. Nothing on this screen
        // refreshes it afterwards.
        requireView().findViewById<TextView>(R.id.walletTopUpBalance)!!.text =
            CommonFormatter.formatHkd(WalletManager.getWalletSummary()?.creditCard?.balance ?: BigDecimal.ZERO, true)

        // The card is only requested when an `AccountSummaryManager` instance can be obtained for
        // this context. Otherwise it is treated as absent.
        val card = if (AccountSummaryManager.getInstance(context) != null) {
            AccountSummaryManager.getDhCreditCard()
        } else {
            null
        }
        if (card != null) {
            maxCashAdvanceAmount = card.cashAdvanceMaxAmount
            minCashAdvanceAmount = card.cashAdvanceMinAmount
            cashAdvanceInterval = card.cashAdvanceAmountInterval
            requireView().findViewById<PclLabelTextView>(R.id.txt_max_amount)!!.setValue(
                CommonFormatter.formatHkd(card.cashAdvanceMaxAmount, true))
            // The remark template is filled with the card's minimum amount first and its interval
            // second.
            requireView().findViewById<TextView>(R.id.walletTopUpDetailPaymentAmountRemark)!!.text =
                String.format(
                    getString(R.string.wallet_top_up_detail_amount_remark),
                    card.cashAdvanceMinAmount,
                    card.cashAdvanceAmountInterval
                )
            cashAdvanceAvailable = true
        } else {
            // Without a card the limit shows "N/A" and the remark is hidden.
            // `cashAdvanceAvailable` turns false, so the limit error is never shown later.
            requireView().findViewById<PclLabelTextView>(R.id.txt_max_amount)!!.setValue("N/A")
            requireView().findViewById<TextView>(R.id.walletTopUpDetailPaymentAmountRemark)!!.visibility = View.GONE
            cashAdvanceAvailable = false
        }

        // A null `barCode711` leaves the barcode views untouched. An empty one shows the
        // empty-state title instead.
        WalletManager.getWalletSummary()?.barCode711?.let {
            if (it.isNotEmpty()) {
                // The bitmap is built on `Dispatchers.Default` and then loaded by Glide on the
                // main thread. The coroutine belongs to the view lifecycle, so it is cancelled
                // when the view is destroyed. White is shown until the image loads.
                viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                    val bitmap = withContext(Dispatchers.Default) {
                        BitmapUtils.createBarcodeBitmap(it)
                    }
                    Glide.with(this@WalletTopUpFragment)
                        .load(bitmap)
                        .placeholder(R.color.textColorWhite)
                        .into(requireView().findViewById<ImageView>(R.id.walletTopUpBarcode)!!)
                }
                // The barcode text is set right away, without waiting for the bitmap.
                requireView().findViewById<TextView>(R.id.walletTopUpBarcodeText)!!.text = it
                requireView().findViewById<ImageView>(R.id.walletTopUpBarcode)!!.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.walletTopUpBarcodeEmptyTitle)!!.visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.walletTopUpBarcodeEmptyTitle)!!.visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.walletTopUpBarcode)!!.visibility = View.INVISIBLE
            }
        }

        val topUpChannels = ArrayList<WalletTransferSelection.SelectionObject>()
        channelViewModel.getCodesByType(GenericCode.CodeType.TopUpChannel.name)
            .observe(viewLifecycleOwner) {
                it.forEach {
                    topUpChannels.add(
                        WalletTransferSelection.SelectionObject.fromGenericCode(view.context, it, "REF_CODE_TOPUP_CHANNELS")
                    )
                }
                // Drop the last channel when barcode top up is not allowed
                WalletManager.getWalletSummary()?.permissions?.let {
                    // Removes whatever channel is last in the list when barcode top-up is
                    // disallowed and the list is not empty.
                    if (it.barCodeTopUpAllowed == false && topUpChannels.size > 0) {
                        topUpChannels.removeLast()
                    }
                }
                requireView().findViewById<WalletTransferSelection>(R.id.spinner_top_up_method)!!
                    .initSelection(
                        WalletTransferSelection.SelectionType.TopUpChannel,
                        topUpChannels,
                        object : WalletTransferSelection.OnItemSelectedListener {
                            override fun onItemSelected(position: Int) {
                                // Spinner position 1 does not change mode. It resets the spinner
                                // to the first item and opens `RepaymentActivity` with the
                                // `"repayment_primepay"` type.
                                if(position == 1){
                                    requireView().findViewById<WalletTransferSelection>(R.id.spinner_top_up_method)!!.setSelectionItem(0)
                                    startActivity(
                                        Intent(context, RepaymentActivity::class.java).apply {
                                            putExtra("repayment_type", "repayment_primepay")
                                        }
                                    )
                                } else {
                                    // The last position maps to barcode mode and other positions
                                    // keep their index. With three channels, position 2 gives 1
                                    // and position 0 gives 0.
                                    topUpState.value = if (position == topUpChannels.lastIndex) 1 else position
                                }
                            }
                        }
                    )
            }

        // The amount field takes currency input, and the keyboard shows a Done action.
        requireView().findViewById<PclInput>(R.id.walletTopUpDetailPaymentAmount)!!.setInputType(
            PclInput.InputType.currency)
        requireView().findViewById<PclInput>(R.id.walletTopUpDetailPaymentAmount)!!.setImeOptions(
            EditorInfo.IME_ACTION_DONE)
        // `PclInput` runs the entered value through this transformer, which strips the currency
        // and rounds with `cashAdvanceInterval` via `formatAmountInput`.
        requireView().findViewById<PclInput>(R.id.walletTopUpDetailPaymentAmount)!!.transformCallback =
            object : PclInput.TextTransformer {
                override fun transform(value: String): String {
                    return formatAmountInput(value)
                }
            }

        requireView().findViewById<PclInput>(R.id.walletTopUpDetailPaymentAmount)!!.et_value.apply {
            addDecimalLimiter()
            addTextChangedListener(object : TextWatcher {
                // Checks run in a fixed order, and the first failure disables Next and returns.
                // The order is card maximum, settings minimum (default 0.01), then settings
                // maximum (default 999999). Next is enabled only if the amount reaches the card
                // minimum and `topUpAllowed`. Example: with card min 100 and max 5000, "6000"
                // shows the error, "50" hides it but keeps Next disabled, and "300" enables Next
                // if allowed.
                override fun afterTextChanged(s: Editable?) {
                    // Empty text resets topUpAmount and disables Next.
                    if (s.isNullOrEmpty()) {
                        topUpAmount = .0
                        requireView().findViewById<Button>(R.id.walletTopUpNextButton)!!.isEnabled = false
                        return
                    }

                    try {
                        // A value that does not parse throws and lands in the catch below. Next is
                        // then disabled and `topUpAmount` keeps its previous value.
                        val withoutCurrency = CommonUtils.stripCurrency(s.toString())
                        val amount = withoutCurrency.toDouble()
                        topUpAmount = amount
                        if (amount > maxCashAdvanceAmount.toDouble()) {
                            // The same error view serves all three range failures, and each is
                            // shown only when card limits exist.
                            requireView().findViewById<TextView>(R.id.walletTopUpDetailMaxAmountError)!!.visibility =
                                cashAdvanceAvailable.toVisibility()
                            requireView().findViewById<Button>(R.id.walletTopUpNextButton)!!
                                .isEnabled = false

                            return
                        } else {
                            val minTopUp = WalletManager.getWalletSummary()?.settings?.minTopupAmount?.toDouble() ?: 0.01
                            if (amount < minTopUp) {
                                requireView().findViewById<TextView>(R.id.walletTopUpDetailMaxAmountError)!!.visibility =
                                    cashAdvanceAvailable.toVisibility()
                                requireView().findViewById<Button>(R.id.walletTopUpNextButton)!!
                                    .isEnabled = false

                                return
                            }
                            val maxTopUp = WalletManager.getWalletSummary()?.settings?.maxTopupAmount?.toDouble() ?: 999999.0
                            if (amount > maxTopUp) {
                                requireView().findViewById<TextView>(R.id.walletTopUpDetailMaxAmountError)!!.visibility =
                                    cashAdvanceAvailable.toVisibility()
                                requireView().findViewById<Button>(R.id.walletTopUpNextButton)!!
                                    .isEnabled = false

                                return
                            }
                            requireView().findViewById<TextView>(R.id.walletTopUpDetailMaxAmountError)!!.visibility =
                                View.GONE
                            // Reached only when every range check passed, so the error is hidden
                            // here even if the amount is still below the card minimum.
                            if (amount >= minCashAdvanceAmount.toDouble()) {
                                requireView().findViewById<Button>(R.id.walletTopUpNextButton)!!
                                    .isEnabled = topUpAllowed
                            } else {
                                requireView().findViewById<Button>(R.id.walletTopUpNextButton)!!
                                    .isEnabled = false
                            }
                        }
                    } catch (ex: Exception) {
                        // Any exception during parsing or checking leaves Next disabled.
                        requireView().findViewById<Button>(R.id.walletTopUpNextButton)!!.isEnabled =
                            false
                        ex.printStackTrace()
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            })

        }

        // Strips the currency and rounds the field's value through `formatAmountInput` again,
        // storing the result in `topUpAmount`. If the result is not a number, the click returns
        // without submitting.
        requireView().findViewById<Button>(R.id.walletTopUpNextButton)!!.setSafeOnClickListener {
            // Round the entered amount and submit the top up request
            val input = requireView().findViewById<PclInput>(R.id.walletTopUpDetailPaymentAmount)!!
            val roundedValue = CommonUtils.stripCurrency(input.value)
            topUpAmount = formatAmountInput(roundedValue).toDoubleOrNull() ?: return@setSafeOnClickListener
            // Prepare data: top up amount + top up channel
            submitTopUp()
        }
        // Shows the card layout right away. The mode observer repeats this once the view lifecycle
        // starts.
        applyPaymentMethod(0)
    }

    /**
     * Mode 0 shows the card group and hides the barcode group, and mode 1 does the reverse. Any
     * other value changes nothing.
     */
    private fun applyPaymentMethod(type: Int) {
        if (type == 0) {
            requireView().findViewById<Group>(R.id.walletTopUpCardGroup)!!.visibility =
                View.VISIBLE
            requireView().findViewById<Group>(R.id.walletTopUpBarcodeGroup)!!.visibility =
                View.GONE
            // On returning to card mode, the error is re-derived from the stored `topUpAmount`,
            // using only the card-maximum check.
            if (topUpAmount > maxCashAdvanceAmount.toDouble()) {
                requireView().findViewById<TextView>(R.id.walletTopUpDetailMaxAmountError)!!.visibility =
                    cashAdvanceAvailable.toVisibility()
            } else {
                requireView().findViewById<TextView>(R.id.walletTopUpDetailMaxAmountError)!!.visibility = false.toVisibility()
            }
            // The amount remark follows the card top-up permission, not whether a card was found.
            if (WalletManager.getWalletSummary()?.permissions?.cardTopUpAllowed == true) {
                requireView().findViewById<TextView>(R.id.walletTopUpDetailPaymentAmountRemark)!!.visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.walletTopUpDetailPaymentAmountRemark)!!.visibility = View.GONE
            }
        } else if (type == 1) {
            requireView().findViewById<Group>(R.id.walletTopUpCardGroup)!!.visibility =
                View.GONE
            requireView().findViewById<Group>(R.id.walletTopUpBarcodeGroup)!!.visibility =
                View.VISIBLE
            // Barcode mode hides both the amount error and the remark, since no amount is entered
            // there.
            requireView().findViewById<TextView>(R.id.walletTopUpDetailMaxAmountError)!!.visibility = false.toVisibility()
            requireView().findViewById<TextView>(R.id.walletTopUpDetailPaymentAmountRemark)!!.visibility = View.GONE
            // Re-applies the barcode-or-empty state after the group change, using the same rule as
            // `onViewCreated`. A null `barCode711` leaves the views as the group set them.
            WalletManager.getWalletSummary()?.barCode711?.let {
                if (it.isNotEmpty()) {
                    requireView().findViewById<ImageView>(R.id.walletTopUpBarcode)!!.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.walletTopUpBarcodeEmptyTitle)!!.visibility = View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.walletTopUpBarcodeEmptyTitle)!!.visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.walletTopUpBarcode)!!.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * An empty string after stripping is returned as is. Otherwise the text is parsed as a
     * `BigDecimal`, passed to `roundDownToMultiple` with `cashAdvanceInterval`, and turned back
     * into a string.
     */
    private fun formatAmountInput(value: String): String {
        var withoutCurrency = CommonUtils.stripCurrency(value)
        if (withoutCurrency.isNotEmpty()) {
            val amount = BigDecimal(withoutCurrency)
            val rounded = CommonFormatter.roundDownToMultiple(amount, cashAdvanceInterval)
            withoutCurrency = rounded.toString()
        }

        return withoutCurrency
    }

    /**
     * Shows the loading dialog, then starts the calculation with the selected channel code, or an
     * empty string if nothing is selected. Each call creates a new LiveData for the result and
     * observes it.
     */
    private fun submitTopUp() {
        interactionListener.onLoadingDialogNeeded()
        val topUpChannel =
            requireView().findViewById<WalletTransferSelection>(R.id.spinner_top_up_method)!!
                .selectedObject?.code ?: ""
        // Copies the field into a local so the coroutine uses the amount as it was at submit time.
        val topUpAmount = topUpAmount
        val topUp = MutableLiveData<WalletTopUpFromCard>()
        // Runs on `Dispatchers.IO` in the view model's scope, so the work is not tied to this
        // fragment's view. The `topUp` LiveData is passed in and observed below.
        topUpViewModel.viewModelScope.launch(Dispatchers.IO) {
            WalletTopUpViewModel.CalculateTopUpFromCardCoroutine(topUpViewModel, topUp, topUpChannel, topUpAmount)(this)
        }
        // Any emission dismisses the loading dialog. Only a non-null result gets the channel code
        // written onto it and is passed to `showTopUp`.
        topUp.observe(viewLifecycleOwner) { topUp ->
            interactionListener.onLoadingDialogNotNeeded()
            if (topUp != null) {
                topUp.topUpChannel = topUpChannel
                interactionListener.showTopUp(topUp)
            }
        }
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }

    companion object {

    }
}
