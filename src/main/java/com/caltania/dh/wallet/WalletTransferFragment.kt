/*
 * Drives the first step of a wallet remittance or withdrawal on one shared layout, with the mode
 * read from the fragment arguments in onCreate before any view work. onViewCreated shows or hides
 * views for that mode. It loads pick-up country and destination currency codes, then wires the
 * amount input, the currency selection and the buttons. An amount change clears the derived
 * fields, or checks the balance directly for a Hong Kong withdrawal. Done on the keyboard or a
 * currency change calls refreshRate, whose quotation flows into updateQuotation to fill the fee
 * and total fields and to enable the start button. The fields pageType, quotation, destCurrency,
 * permissionAllowed and amountValid are shared across these callbacks, so their values depend on
 * which callback ran last.
 */
package com.caltania.dh.wallet

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.caltania.dh.R
import com.caltania.dh.cms.content.CmsManager
import com.caltania.dh.common.BaseInteractionFragment
import com.caltania.dh.common.addDecimalLimiter
import com.caltania.dh.common.setSafeOnClickListener
import com.caltania.dh.common.managers.WalletManager
import com.caltania.dh.common.utils.ClickableTextSpans
import com.caltania.dh.common.utils.CommonFormatter
import com.caltania.dh.common.utils.Util
import com.caltania.dh.common.views.PclInput
import com.caltania.dh.common.views.WalletTransferSelection
import com.caltania.dh.main.models.GenericCode
import com.caltania.dh.wallet.interaction.WalletRemittanceView
import com.caltania.dh.wallet.models.WalletRemittancePersonInfo
import com.caltania.dh.wallet.models.WalletRemittanceQuotation
import com.caltania.dh.wallet.models.WalletSummary
import com.caltania.dh.wallet.models.request.WalletConfirmRemittanceRequestModel
import com.caltania.dh.wallet.viewmodels.WalletRemittanceWithdrawViewModel
import com.caltania.dh.wallet.viewmodels.WalletViewModel

import java.math.BigDecimal

/**
 * Talks to its host through interactionListener for top-up, pages, loading dialogs and the next
 * step. All view lookups go through requireView(), so every method here must run only while the
 * view exists.
 */
class WalletTransferFragment : BaseInteractionFragment<WalletRemittanceView>() {

    companion object {}

    /**
     * The ordinal of these values is what the "pageType" argument carries: 0 selects Remittance
     * and 1 selects Withdraw.
     */
    enum class PageType {
        Remittance, Withdraw
    }

    /**
     * Scoped to the activity, so other fragments in the same activity share this instance; here it
     * is used only to look up generic codes.
     */
    private val remittanceViewModel: WalletViewModel by activityViewModels()
    /**
     * Shared activity-scoped model that computes quotations, submits withdrawals and holds the
     * remittance request model read by later steps.
     */
    private val transferViewModel: WalletRemittanceWithdrawViewModel by activityViewModels()

    /**
     * Set once in onCreate, before onViewCreated, which branches on it throughout.
     */
    private lateinit var pageType: PageType
    /**
     * Assigned only when a refreshRate observer receives a non-null quotation. updateQuotation
     * checks isInitialized before reading it, and the remittance start button reads its
     * destination country.
     */
    private lateinit var quotation: WalletRemittanceQuotation

    /**
     * Set in onViewCreated from the wallet summary permission for the current mode. It gates every
     * path that can enable the start button.
     */
    private var permissionAllowed = false
    /**
     * Passed as the source currency to every quotation request. No code in this class reassigns
     * it, so it stays "HKD".
     */
    private var sourceCurrency = "HKD"
    /**
     * Empty until onCountryChanged picks the first destination currency or the user selects one.
     * It is sent with each quotation request and compared with "PHP" for the large-amount hint.
     */
    private var destCurrency = ""
    /**
     * Only written inside the permission branch of updateQuotation, so it stays false whenever
     * permissionAllowed is false. It is copied straight onto the start button's enabled state.
     */
    private var amountValid = false // invalid default to disable continue btn

    /**
     * Positions in this list match the positions passed to the country selection listener, so the
     * list must not be reordered after initSelection.
     */
    private val pickUpCountryOptions: ArrayList<WalletTransferSelection.SelectionObject> = ArrayList() // to cache current Options list
    /**
     * Filled from the DestAmountCurrency codes. It backs the destination selection for every case
     * except a Hong Kong withdrawal.
     */
    private val destCurrencyOptions: ArrayList<WalletTransferSelection.SelectionObject> = ArrayList()

    /**
     * A single HKD option, used as the fixed source currency and as the only destination currency
     * for a withdrawal to HKG.
     */
    private val defaultOptions = arrayListOf(WalletTransferSelection.SelectionObject.SelectionObjectFactory.createHkdOption())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If arguments are null, the mode falls back to Remittance. A missing key also gives
        // Remittance, because Bundle.getInt returns 0. Any other value must be 0 or 1 to index
        // values().
        pageType = PageType.values()[this.arguments?.getInt("pageType")?: PageType.Remittance.ordinal]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Both modes inflate the same layout; onViewCreated decides which parts are visible.
        return inflater.inflate(R.layout.fragment_wallet_remittance_withdraw, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Shows the card balance from the cached wallet summary, or zero when the summary, card or
        // balance is missing.
        requireView().findViewById<TextView>(R.id.walletTransferBalance)!!.text =
            CommonFormatter.formatHkd(WalletManager.walletSummary?.creditCard?.balance?: BigDecimal.ZERO, true)

        requireView().findViewById<ImageView>(R.id.walletTransferAddBtn)!!.setSafeOnClickListener {
            interactionListener.openTopUp()
        }

        // Opens the terms page for the current mode. If no page matches the reference, the tap
        // does nothing.
        requireView().findViewById<ImageButton>(R.id.walletTransferDetailTnc)!!.setSafeOnClickListener {
            val page = when (pageType) {
                PageType.Remittance -> { ClickableTextSpans.findPageByRef("REF_PAGE_WALLET_REMITTANCE_TNC") }
                PageType.Withdraw -> { ClickableTextSpans.findPageByRef("REF_PAGE_WALLET_WITHDRAW_TNC") }
            }
            page?.let { interactionListener.showPage(it) }
        }

        // Mode-specific setup: remittance is presented as step 1 of 3, and withdrawal as step 1 of
        // 2 with pick-up country and channel groups shown.
        when (pageType) {
            PageType.Remittance -> {
                requireView().findViewById<ImageView>(R.id.walletMainBackground)!!.setImageResource(R.drawable.wallet_main_bg_remittance)
                requireView().findViewById<TextView>(R.id.walletTransferTitle)!!.text = getString(R.string.wallet_remittance_title)

                requireView().findViewById<TextView>(R.id.walletTransferDetailTitle)!!.text =
                    String.format(getString(R.string.wallet_remittance_transfer_title), String.format(getString(R.string.wallet_common_step_of_step), "1", "3"))
                requireView().findViewById<TextView>(R.id.walletTransferDetailDestTitle)!!.text = getString(R.string.wallet_remittance_transfer_dest_title)
                requireView().findViewById<Group>(R.id.walletTransferDetailChannelGroup)!!.visibility = View.GONE
                requireView().findViewById<Group>(R.id.walletTransferDetailCountryGroup)!!.visibility = View.GONE
                requireView().findViewById<TextView>(R.id.walletTransferDetailDestEditTextHints)!!.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.walletTransferDetailRemittanceRemark)!!.visibility = View.VISIBLE

                // Without remittance permission, the balance and top-up button are hidden and a
                // disabled message is shown. A wallet whose status string equals LOCK's name gets
                // the payment PIN message instead.
                if (WalletManager.walletSummary?.permissions?.remittanceAllowed == true) {
                    permissionAllowed = true
                    requireView().findViewById<TextView>(R.id.walletTransferDisabledTitle)!!.visibility = View.GONE
                    requireView().findViewById<Group>(R.id.walletTransferBalanceGroup)!!.visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.walletTransferAddBtn)!!.visibility = View.VISIBLE
                } else {
                    permissionAllowed = false
                    requireView().findViewById<TextView>(R.id.walletTransferDisabledTitle)!!.apply {
                        text = if (WalletManager.walletSummary?.walletStatus == WalletSummary.WalletStatus.LOCK.name)
                            getString(R.string.wallet_disabled_payment_pin)
                        else
                            getString(R.string.wallet_disabled_remittance)
                        visibility = View.VISIBLE
                    }
                    requireView().findViewById<Group>(R.id.walletTransferBalanceGroup)!!.visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.walletTransferAddBtn)!!.visibility = View.GONE
                }
            }
            PageType.Withdraw -> {
                // The top-up button is hidden for withdrawal whether or not permission is granted.
                // Only the balance group depends on permission.
                requireView().findViewById<ImageView>(R.id.walletMainBackground)!!.setImageResource(R.drawable.wallet_main_bg_withdrawal)
                requireView().findViewById<TextView>(R.id.walletTransferTitle)!!.text = getString(R.string.wallet_withdraw_title)

                requireView().findViewById<TextView>(R.id.walletTransferDetailTitle)!!.text =
                    String.format(getString(R.string.wallet_withdraw_transfer_title), String.format(getString(R.string.wallet_common_step_of_step), "1", "2"))
                requireView().findViewById<TextView>(R.id.walletTransferDetailDestTitle)!!.text = getString(R.string.wallet_withdraw_withdraw_amount)
                requireView().findViewById<Group>(R.id.walletTransferDetailChannelGroup)!!.visibility = View.VISIBLE
                requireView().findViewById<Group>(R.id.walletTransferDetailCountryGroup)!!.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.walletTransferDetailDestEditTextHints)!!.visibility = View.GONE
                requireView().findViewById<TextView>(R.id.walletTransferDetailRemittanceRemark)!!.visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.walletTransferAddBtn)!!.visibility = View.GONE

                // Same permission handling as remittance, but driven by withdrawAllowed and with
                // the withdraw-specific disabled message.
                if (WalletManager.walletSummary?.permissions?.withdrawAllowed == true) {
                    permissionAllowed = true
                    requireView().findViewById<TextView>(R.id.walletTransferDisabledTitle)!!.visibility = View.GONE
                    requireView().findViewById<Group>(R.id.walletTransferBalanceGroup)!!.visibility = View.VISIBLE
                } else {
                    permissionAllowed = false
                    requireView().findViewById<TextView>(R.id.walletTransferDisabledTitle)!!.apply {
                        text = if (WalletManager.walletSummary?.walletStatus == WalletSummary.WalletStatus.LOCK.name)
                            getString(R.string.wallet_disabled_payment_pin)
                        else
                            getString(R.string.wallet_disabled_withdraw)
                        visibility = View.VISIBLE
                    }
                    requireView().findViewById<Group>(R.id.walletTransferBalanceGroup)!!.visibility = View.GONE
                }
            }
        }

        // add transwap clickable
        val remarkText = getString(R.string.wallet_remittance_transfer_remark)
        // Only the part of the remark matching this substring becomes clickable. If the substring
        // is not found, no span is added and the remark keeps the text from the layout.
        val clickableText = getString(R.string.wallet_remittance_transfer_remark_clickable)
        val clickableIndex = remarkText.indexOf(clickableText)
        if (clickableIndex != -1) {
            requireView().findViewById<TextView>(R.id.walletTransferDetailRemittanceRemark)!!.text = SpannableStringBuilder(remarkText).apply {
                setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // Uses the code of the first CMS entry under this reference as the URL.
                        // With no entry, the tap does nothing.
                        val url = CmsManager.getInstance()
                            .getCodeMaintenances("REF_CODE_TRANSWAP_WEBSITE")
                            .getOrNull(0)?.code
                        if (url != null) {
                            // Asks for confirmation before leaving the app. Only "yes" starts an
                            // ACTION_VIEW intent for the URL, and "no" just closes the dialog.
                            context?.let { context ->
                                AlertDialog.Builder(context, R.style.AlertDialogStyle)
                                    .setMessage(resources.getString(R.string.contact_us_leave_app_to_transwap))
                                    .setCancelable(false)
                                    .setPositiveButton(resources.getString(R.string.common_yes), { dialog, which ->
                                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                                    })
                                    .setNegativeButton(resources.getString(R.string.common_no), null)
                                    .show()
                            }
                        }
                    }
                }, clickableIndex, clickableIndex + clickableText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // A ClickableSpan receives taps only when the TextView has LinkMovementMethod set.
            requireView().findViewById<TextView>(R.id.walletTransferDetailRemittanceRemark)!!.movementMethod = LinkMovementMethod()
        }

        // These lists live on the fragment, not the view, so they are cleared here to avoid
        // duplicate options when the view is created again.
        pickUpCountryOptions.clear()
        // Position indexes pickUpCountryOptions. A country change reloads that country's pick-up
        // channels and then rebuilds the destination currency choice for it.
        val walletTransferSelectionCountryListener = object : WalletTransferSelection.OnItemSelectedListener {
            override fun onItemSelected(position: Int) {
                if (pickUpCountryOptions.isNotEmpty()) {
                    loadPickUpChannels(view.context, pickUpCountryOptions[position].code)
                    onCountryChanged(pickUpCountryOptions[position].code)
                }
            }
        }

        destCurrencyOptions.clear()

        // One request returns both code types. Each emission is split by codeType into the country
        // list and the currency list.
        remittanceViewModel.getCodesByTypes(listOf(GenericCode.CodeType.PickUpCountry.name, GenericCode.CodeType.DestAmountCurrency.name)).observe(viewLifecycleOwner, Observer { codes ->
            codes.filter {
                it.codeType == GenericCode.CodeType.PickUpCountry.name
            }.forEach {
                pickUpCountryOptions.add(WalletTransferSelection.SelectionObject.SelectionObjectFactory.fromGenericCode(view.context, it, "REF_CODE_PICKUP_COUNTRIES"))
            }
            // The country selection gets the listener, while the first country's channels are
            // loaded directly below because initial setup does not go through the listener here.
            requireView().findViewById<WalletTransferSelection>(R.id.walletTransferDetailPickUpCountry)!!.initSelection(WalletTransferSelection.SelectionType.CountrySelect, pickUpCountryOptions, walletTransferSelectionCountryListener)
            if (pickUpCountryOptions.isNotEmpty()) {
                loadPickUpChannels(view.context, pickUpCountryOptions[0].code)
            }

            codes.filter {
                it.codeType == GenericCode.CodeType.DestAmountCurrency.name
            }.forEach {
                destCurrencyOptions.add(WalletTransferSelection.SelectionObject.SelectionObjectFactory.fromGenericCode(view.context, it, "REF_CODE_DEST_AMOUNT_CURRENCIES"))
            }
            // Runs only after destCurrencyOptions is filled, because onCountryChanged reads its
            // first entry to pick the default destination currency. A null code is passed when
            // there are no countries.
            onCountryChanged(pickUpCountryOptions.getOrNull(0)?.code)

            // The source currency selection is fixed to the single HKD option and has no listener.
            requireView().findViewById<WalletTransferSelection>(R.id.walletTransferDetailSourceCurrency)!!.initSelection(WalletTransferSelection.SelectionType.Country, defaultOptions)
        })

        // Remittance hands the entered amount, both currency codes and the last quotation's
        // destination country to the next step. Withdraw submits directly.
        requireView().findViewById<Button>(R.id.walletTransferDetailStartButton)!!.setSafeOnClickListener {
            when (pageType) {
                PageType.Remittance -> {
                    // Replaces the shared request model with blank values and an empty person, so
                    // later remittance steps start from scratch.
                    transferViewModel.setRemittanceRequestModel(WalletConfirmRemittanceRequestModel(
                        "",
                        "",
                        "",
                        WalletRemittancePersonInfo()
                    ))
                    interactionListener.showRemittanceDetails(
                        dAmount = Util.removeCurrencyChars(requireView().findViewById<PclInput>(R.id.walletTransferDetailDestEditText)!!.value.toString()),
                        sCurrency = requireView().findViewById<WalletTransferSelection>(R.id.walletTransferDetailSourceCurrency)!!.selectedObject?.code?: "",
                        dCurrency = requireView().findViewById<WalletTransferSelection>(R.id.walletTransferDetailDestCurrency)!!.selectedObject?.code?: "",
                        dCountry = quotation.destinationCountry,
                    )
                }
                PageType.Withdraw -> submitWithdraw()
            }
        }

        // Passing true shows the inline spinner in place of the refresh icon instead of the full
        // loading dialog.
        requireView().findViewById<ImageButton>(R.id.walletTransferDetailRateRefresh)!!.setSafeOnClickListener {
            refreshRate(true)
        }

        // The equal, fee and total fields get the same decimal limiter as the amount input.
        requireView().findViewById<EditText>(R.id.walletTransferDetailEqualEditText)!!.addDecimalLimiter()
        requireView().findViewById<EditText>(R.id.walletTransferDetailHandleFeeEditText)!!.addDecimalLimiter()
        requireView().findViewById<EditText>(R.id.walletTransferDetailTotalAmountEditText)!!.addDecimalLimiter()

        when (pageType) {
            PageType.Withdraw -> requireView().findViewById<PclInput>(R.id.walletTransferDetailDestEditText)!!.setInputType(PclInput.InputType.currency_without_hkd_and_decimal)
            PageType.Remittance -> requireView().findViewById<PclInput>(R.id.walletTransferDetailDestEditText)!!.setInputType(PclInput.InputType.currency_without_hkd_and_decimal)
        }
        // Makes the keyboard show Done, which the editor action listener below treats as a request
        // for a new quote.
        requireView().findViewById<PclInput>(R.id.walletTransferDetailDestEditText)!!.setImeOptions(EditorInfo.IME_ACTION_DONE)
        requireView().findViewById<PclInput>(R.id.walletTransferDetailDestEditText)!!.et_value.addDecimalLimiter()
        // For each non-empty change, the text has its currency characters stripped and is parsed.
        // Parse failures are caught and printed, and empty text is ignored.
        requireView().findViewById<PclInput>(R.id.walletTransferDetailDestEditText)!!.et_value.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun afterTextChanged(s: Editable?) {
                s?.toString()?.let { amount ->
                    if (amount.isNotEmpty()) {
                        try {
                            val value = Util.removeCurrencyChars(amount)
                            val inputBigDecimal = BigDecimal(value)
                            when (pageType) {
                                PageType.Withdraw -> {
                                    // A hidden rate card means a withdrawal to HKG, where there is
                                    // no quote, so the amount is checked against the balance right
                                    // away. Otherwise the old quote no longer matches, so the
                                    // derived fields are cleared and the button is disabled until
                                    // a new quote arrives.
                                    if (requireView().findViewById<CardView>(R.id.walletTransferDetailRateLayout)!!.visibility == View.GONE) {
                                        validateAmount(inputBigDecimal)
                                    } else {
                                        requireView().findViewById<EditText>(R.id.walletTransferDetailEqualEditText)!!.setText("")
                                        requireView().findViewById<EditText>(R.id.walletTransferDetailHandleFeeEditText)!!.setText("")
                                        requireView().findViewById<EditText>(R.id.walletTransferDetailTotalAmountEditText)!!.setText("")
                                        requireView().findViewById<Button>(R.id.walletTransferDetailStartButton)!!.isEnabled = false
                                    }
                                }
                                PageType.Remittance -> {
                                    // The check is strictly greater than: with PHP selected, 30001
                                    // shows the hint and 30000 hides it. Derived fields are then
                                    // cleared until Done fetches a fresh quote.
                                    if (destCurrency == "PHP" && inputBigDecimal > BigDecimal(30000)) {
                                        requireView().findViewById<TextView>(R.id.walletTransferDetailDestPHPHints)!!.visibility = View.VISIBLE
                                    }
                                    else {
                                        requireView().findViewById<TextView>(R.id.walletTransferDetailDestPHPHints)!!.visibility = View.GONE
                                    }
                                    requireView().findViewById<EditText>(R.id.walletTransferDetailEqualEditText)!!.setText("")
                                    requireView().findViewById<EditText>(R.id.walletTransferDetailHandleFeeEditText)!!.setText("")
                                    requireView().findViewById<EditText>(R.id.walletTransferDetailTotalAmountEditText)!!.setText("")
                                    requireView().findViewById<Button>(R.id.walletTransferDetailStartButton)!!.isEnabled = false
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // Done or an unspecified action requests a new quote with the loading dialog. For
        // withdrawal this happens only when the rate card is visible. Returning false leaves the
        // event unconsumed.
        requireView().findViewById<PclInput>(R.id.walletTransferDetailDestEditText)!!.et_value.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                when (pageType) {
                    PageType.Withdraw -> {
                        if (requireView().findViewById<CardView>(R.id.walletTransferDetailRateLayout)!!.visibility == View.VISIBLE)
                            refreshRate(false)
                    }
                    PageType.Remittance -> { refreshRate(false) }
                }
            }
            return@setOnEditorActionListener false
        }
    }

    /**
     * Acts only when the rate card is hidden, which is the HKG withdrawal path. With a balance of
     * 100, an input of 150 disables the button and shows the error, while 100 hides the error. The
     * button is enabled only if permissionAllowed is true; otherwise its state is left unchanged.
     */
    private fun validateAmount(inputBigDecimal: BigDecimal) {
        if (requireView().findViewById<CardView>(R.id.walletTransferDetailRateLayout)!!.visibility == View.GONE
        ) {
            if (inputBigDecimal > (WalletManager.walletSummary?.creditCard?.balance?: BigDecimal.ZERO)) {
                requireView().findViewById<Button>(R.id.walletTransferDetailStartButton)!!.isEnabled = false
                requireView().findViewById<TextView>(R.id.walletTransferDetailDestErrorEditText)!!.visibility = View.VISIBLE
            } else {
                if (permissionAllowed)
                    requireView().findViewById<Button>(R.id.walletTransferDetailStartButton)!!.isEnabled = true
                requireView().findViewById<TextView>(R.id.walletTransferDetailDestErrorEditText)!!.visibility = View.GONE
            }
        }
    }

    /**
     * Clears the three quote-derived fields and disables the start button; updateQuotation uses it
     * when the amount is empty or filling fails.
     */
    private fun resetInputs() {
        requireView().findViewById<EditText>(R.id.walletTransferDetailEqualEditText)!!.setText("")
        requireView().findViewById<EditText>(R.id.walletTransferDetailHandleFeeEditText)!!.setText("")
        requireView().findViewById<EditText>(R.id.walletTransferDetailTotalAmountEditText)!!.setText("")
        requireView().findViewById<Button>(R.id.walletTransferDetailStartButton)!!.isEnabled = false
    }

    /**
     * Clears the rate, time and derived fields, then shows either the inline spinner or the
     * loading dialog depending on refreshing. Each call creates and observes a new LiveData, and
     * every emission undoes the loading state.
     */
    private fun refreshRate(refreshing: Boolean) {
        requireView().findViewById<TextView>(R.id.walletTransferDetailRate)!!.text = ""
        requireView().findViewById<TextView>(R.id.walletTransferDetailRateTime)!!.text = ""
        requireView().findViewById<EditText>(R.id.walletTransferDetailEqualEditText)!!.setText("")
        requireView().findViewById<EditText>(R.id.walletTransferDetailHandleFeeEditText)!!.setText("")
        requireView().findViewById<EditText>(R.id.walletTransferDetailTotalAmountEditText)!!.setText("")
        if (refreshing) {
            requireView().findViewById<ImageButton>(R.id.walletTransferDetailRateRefresh)!!.visibility = View.GONE
            requireView().findViewById<ProgressBar>(R.id.walletTransferDetailRateRefreshLoading)!!.visibility = View.VISIBLE
        } else {
            interactionListener.onLoadingDialogNeeded()
        }
        val value = Util.removeCurrencyChars(requireView().findViewById<PclInput>(R.id.walletTransferDetailDestEditText)!!.value.toString())
        val quotationLiveData: LiveData<WalletRemittanceQuotation> =
            transferViewModel.calculateExchangeRateJob(sCurrency = sourceCurrency, dAmount = if (value.isNotEmpty()) value else "50", dCurrency = destCurrency)
        quotationLiveData.observe(viewLifecycleOwner, Observer {
            if (refreshing) {
                requireView().findViewById<ImageButton>(R.id.walletTransferDetailRateRefresh)!!.visibility = View.VISIBLE
                requireView().findViewById<ProgressBar>(R.id.walletTransferDetailRateRefreshLoading)!!.visibility = View.GONE
            } else {
                interactionListener.onLoadingDialogNotNeeded()
            }
            if (it != null) {
                // Only a non-null result replaces the stored quotation; on null, the loading state
                // ends and the cleared fields stay empty.
                quotation = it
                requireView().findViewById<TextView>(R.id.walletTransferDetailRate)!!.text = it.rate()
                requireView().findViewById<TextView>(R.id.walletTransferDetailRateTime)!!.text = it.createDate
                // The amount is read again at emission time rather than reusing the requested
                // value, so an empty field leads updateQuotation to reset instead of showing the
                // "50" quote.
                val v = Util.removeCurrencyChars(requireView().findViewById<PclInput>(R.id.walletTransferDetailDestEditText)!!.value.toString())
                updateQuotation(v)
            }
        })
    }

    /**
     * Builds a fresh list for each call and fills it with channels whose parent is the country
     * code, using "" when the code is null. The channel selection is rebuilt on each emission
     * without a listener.
     */
    private fun loadPickUpChannels(context: Context, countryCode: String?) {
        val options = ArrayList<WalletTransferSelection.SelectionObject>()
        remittanceViewModel.getCodesByTypeAndParent(GenericCode.CodeType.PickUpChannel.name, countryCode?:"").observe(viewLifecycleOwner, Observer {
            it.forEach {
                options.add(WalletTransferSelection.SelectionObject.SelectionObjectFactory.fromGenericCode(context, it, "REF_CODE_PICKUP_CHANNELS"))
            }
            requireView().findViewById<WalletTransferSelection>(R.id.walletTransferDetailPickUpChannel)!!.initSelection(WalletTransferSelection.SelectionType.TransferChannel, options)
        })
    }

    /**
     * Always hides the three amount error labels first. A Hong Kong withdrawal gets the HKD-only
     * currency and a balance check with no quote. Every other case, including all remittances,
     * gets the full currency list and a fresh quote.
     */
    private fun onCountryChanged(countryCode: String?) {
        // Position indexes the options currently held by the destination selection, which is
        // either defaultOptions or destCurrencyOptions depending on the branch below.
        val defaultListener = object : WalletTransferSelection.OnItemSelectedListener {
            override fun onItemSelected(position: Int) {
                // when select country
                destCurrency = requireView().findViewById<WalletTransferSelection>(R.id.walletTransferDetailDestCurrency)!!.options.get(position).code

                val inputValue = requireView().findViewById<PclInput>(R.id.walletTransferDetailDestEditText)!!.value
                if (inputValue.isNotEmpty()) {
                    val value = Util.removeCurrencyChars(requireView().findViewById<PclInput>(R.id.walletTransferDetailDestEditText)!!.value.toString())
                    // toBigDecimalOrNull makes unparsable input hide the hint rather than throw.
                    val inputBigDecimal = value.toBigDecimalOrNull()
                    if (destCurrency == "PHP" && inputBigDecimal != null && inputBigDecimal > BigDecimal(30000)) {
                        requireView().findViewById<TextView>(R.id.walletTransferDetailDestPHPHints)!!.visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<TextView>(R.id.walletTransferDetailDestPHPHints)!!.visibility = View.GONE
                    }
                }

                // Each currency selection requests a new quote with the loading dialog, whether or
                // not an amount is entered.
                refreshRate(false)
            }
        }

        requireView().findViewById<TextView>(R.id.walletTransferDetailDestErrorEditText)!!.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.walletTransferDetailTotalAmountErrorEditText)!!.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.walletTransferDetailMinErrorEditText)!!.visibility = View.GONE
        // For example, a withdrawal with country code "HKG" takes this branch, while remittance
        // never does, whatever the country.
        if (pageType == PageType.Withdraw && countryCode == "HKG") {
            // load hkd only
            requireView().findViewById<WalletTransferSelection>(R.id.walletTransferDetailDestCurrency)!!.initSelection(WalletTransferSelection.SelectionType.Country, defaultOptions, defaultListener)

            // hide fee, equal amount, rate
            requireView().findViewById<Group>(R.id.walletTransferDetailFeeGroup)!!.visibility = View.GONE
            requireView().findViewById<Group>(R.id.walletTransferDetailEqualGroup)!!.visibility = View.GONE
            requireView().findViewById<CardView>(R.id.walletTransferDetailRateLayout)!!.visibility = View.GONE

            requireView().findViewById<PclInput>(R.id.walletTransferDetailDestEditText)!!.value.let {
                if (it.isNotEmpty()) {
                    try {
                        val value = Util.removeCurrencyChars(requireView().findViewById<PclInput>(R.id.walletTransferDetailDestEditText)!!.value.toString())
                        // BigDecimal throws on text that is not a number after stripping; the
                        // exception is caught and printed, and the button state is left as it was.
                        validateAmount(BigDecimal(value))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } else {
            // load all
            if (destCurrencyOptions.isNotEmpty()) {
                destCurrency = destCurrencyOptions[0].code
                refreshRate(false)
            }

            // The destination selection gets the same listener in both branches, so a user's
            // choice always updates destCurrency and refreshes the rate.
            requireView().findViewById<WalletTransferSelection>(R.id.walletTransferDetailDestCurrency)!!.initSelection(WalletTransferSelection.SelectionType.CountrySelect, destCurrencyOptions, defaultListener)
            requireView().findViewById<Group>(R.id.walletTransferDetailFeeGroup)!!.visibility = View.VISIBLE
            requireView().findViewById<Group>(R.id.walletTransferDetailEqualGroup)!!.visibility = View.VISIBLE
            requireView().findViewById<CardView>(R.id.walletTransferDetailRateLayout)!!.visibility = View.VISIBLE
        }
    }

    /**
     * Empty amount resets the fields. Otherwise, it fills the equal, fee and total fields only
     * when a quotation exists and the rate card is visible. Remittance fails when the total
     * exceeds the balance or the no-fee amount is below the minimum remittance amount (0 when
     * unset). Withdrawal checks only the total against the balance. For example, with a balance of
     * 1000, a total of 1020 shows the total error. A total of 980 whose no-fee amount is 960 shows
     * the minimum error when the minimum is 1000.
     */
    private fun updateQuotation(amount: String) {
        if (amount.isNotEmpty()) {
            try {
                if (this::quotation.isInitialized && requireView().findViewById<CardView>(R.id.walletTransferDetailRateLayout)!!.visibility == View.VISIBLE) {
                    requireView().findViewById<EditText>(R.id.walletTransferDetailEqualEditText)!!.setText(quotation.sourceAmountNoFee())
                    requireView().findViewById<EditText>(R.id.walletTransferDetailHandleFeeEditText)!!.setText(quotation.fee())
                    requireView().findViewById<EditText>(R.id.walletTransferDetailTotalAmountEditText)!!.setText(quotation.sourceAmount())
                    if (permissionAllowed) {
                        when (pageType) {
                            PageType.Remittance -> {
                                if (quotation.sourceAmount > WalletManager.walletSummary?.creditCard?.balance) {
                                    requireView().findViewById<TextView>(R.id.walletTransferDetailTotalAmountErrorEditText)!!.visibility = View.VISIBLE
                                    requireView().findViewById<TextView>(R.id.walletTransferDetailMinErrorEditText)!!.visibility = View.GONE
                                    amountValid = false
                                } else {
                                    if (quotation.sourceAmountNoFee < WalletManager.walletSummary?.settings?.minRemittanceAmount?: BigDecimal(0)) {
                                        requireView().findViewById<TextView>(R.id.walletTransferDetailMinErrorEditText)!!.visibility = View.VISIBLE
                                        requireView().findViewById<TextView>(R.id.walletTransferDetailTotalAmountErrorEditText)!!.visibility = View.GONE
                                        amountValid = false
                                    } else {
                                        requireView().findViewById<TextView>(R.id.walletTransferDetailTotalAmountErrorEditText)!!.visibility = View.GONE
                                        requireView().findViewById<TextView>(R.id.walletTransferDetailMinErrorEditText)!!.visibility = View.GONE
                                        amountValid = true
                                    }
                                }
                            }
                            PageType.Withdraw -> {
                                if (quotation.sourceAmount > WalletManager.walletSummary?.creditCard?.balance) {
                                    requireView().findViewById<TextView>(R.id.walletTransferDetailTotalAmountErrorEditText)!!.visibility = View.VISIBLE
                                    amountValid = false
                                } else {
                                    requireView().findViewById<TextView>(R.id.walletTransferDetailTotalAmountErrorEditText)!!.visibility = View.GONE
                                    requireView().findViewById<TextView>(R.id.walletTransferDetailMinErrorEditText)!!.visibility = View.GONE
                                    amountValid = true
                                }
                            }
                        }
                    }
                    // When permission is missing, amountValid is never set to true, so the button
                    // stays disabled.
                    requireView().findViewById<Button>(R.id.walletTransferDetailStartButton)!!.isEnabled = amountValid
                }
            } catch (e: Exception) {
                // Any failure while filling or comparing leaves the fields cleared and the button
                // disabled.
                resetInputs()
                e.printStackTrace()
            }
        } else {
            resetInputs()
        }
    }

    /**
     * Shows the loading dialog and sends the selected pick-up country and channel codes, the
     * currency codes and the stripped amount, using "" for any missing selection. A null result
     * only dismisses the dialog.
     */
    private fun submitWithdraw() {
        interactionListener.onLoadingDialogNeeded()
        val country: String = requireView().findViewById<WalletTransferSelection>(R.id.walletTransferDetailPickUpCountry)!!.selectedObject?.code?: ""
        val channel: String = requireView().findViewById<WalletTransferSelection>(R.id.walletTransferDetailPickUpChannel)!!.selectedObject?.code?: ""
        val liveData = transferViewModel.submitWithdrawalJob(
            pickUpCountry = country,
            pickUpChannel = channel,
            sCurrency = requireView().findViewById<WalletTransferSelection>(R.id.walletTransferDetailSourceCurrency)!!.selectedObject?.code?: "",
            dCurrency = requireView().findViewById<WalletTransferSelection>(R.id.walletTransferDetailDestCurrency)!!.selectedObject?.code?: "",
            dAmount = Util.removeCurrencyChars(requireView().findViewById<PclInput>(R.id.walletTransferDetailDestEditText)!!.value.toString())
        )
        liveData.observe(viewLifecycleOwner, Observer {
            interactionListener.onLoadingDialogNotNeeded()
            it?.let {
                // The selected codes are written onto the result so the next screen carries them
                // with the withdrawal details.
                it.pickUpCountry = country
                it.pickUpChannel = channel
                // The shared request model is replaced only when the result has a recipient;
                // otherwise the model keeps its earlier value.
                it.recipient?.let {
                    transferViewModel.setRemittanceRequestModel(WalletConfirmRemittanceRequestModel(
                        "",
                        "",
                        "",
                        it
                    ))
                }
                interactionListener.showRemittance(it, PageType.Withdraw)
            }
        })
    }

    /**
     * All observers here were registered with viewLifecycleOwner, so LiveData removes them with
     * the view without extra work in this method.
     */
    override fun onDestroyView() {
        super.onDestroyView()

    }


}
