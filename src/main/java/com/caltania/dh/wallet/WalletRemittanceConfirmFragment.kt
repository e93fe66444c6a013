/*
 * Shows the confirmation screen for a wallet remittance or withdrawal and sends the confirmation
 * once a payment PIN is entered. onCreate reads the WalletRemittance and page type from the
 * arguments and writes the reference number into the shared request model. onViewCreated fills the
 * terms checkbox, the title and up to three info sections, each built when its code lookup from
 * WalletViewModel emits. The checkbox enables the confirm button, and the button opens the PIN
 * dialog. Its callback, onPaymentPinEntered, sends the request through
 * WalletRemittanceWithdrawViewModel and passes the outcome to interactionListener. Both view
 * models are activity-scoped, so the request model's values are whatever the activity holds when
 * they are read.
 */
package com.caltania.dh.wallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.caltania.dh.R
import com.caltania.dh.common.BaseInteractionFragment
import com.caltania.dh.common.isCormReviewResultCode
import com.caltania.dh.common.isInvalidInputStatusCode
import com.caltania.dh.common.isSuccessResultCode
import com.caltania.dh.common.isSuccessStatusCode
import com.caltania.dh.common.managers.WalletManager
import com.caltania.dh.common.models.GlobalResources
import com.caltania.dh.common.setSafeOnClickListener
import com.caltania.dh.common.views.PclTncCheckBox
import com.caltania.dh.common.views.WalletInfoLayout
import com.caltania.dh.common.views.WalletInfoLayout.Companion.Party
import com.caltania.dh.common.views.ItemBuilder.personInfoItems
import com.caltania.dh.common.views.ItemBuilder.quotationItems
import com.caltania.dh.main.models.GenericCode
import com.caltania.dh.wallet.WalletTransferFragment.PageType
import com.caltania.dh.wallet.interaction.WalletRemittanceView
import com.caltania.dh.wallet.models.WalletRemittance
import com.caltania.dh.wallet.viewmodels.WalletRemittanceWithdrawViewModel
import com.caltania.dh.wallet.viewmodels.WalletViewModel

class WalletRemittanceConfirmFragment : BaseInteractionFragment<WalletRemittanceView>(), WalletPaymentPinDialogFragment.WalletPaymentPinDialogListener {

    /**
     * Stays null when the arguments carry no "walletRemittance"; the whole section-filling block
     * in onViewCreated is then skipped and the reference number is set to an empty string.
     */
    private var walletRemittance: WalletRemittance? = null
    private val metaViewModel: WalletViewModel by activityViewModels()
    /**
     * Activity-scoped, so remittanceRequestModel is the same object other fragments of this
     * activity see; the values set or read here are shared with them.
     */
    private val confirmViewModel: WalletRemittanceWithdrawViewModel by activityViewModels()
    private var pageType: PageType = PageType.Remittance


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        walletRemittance = arguments?.getParcelable("walletRemittance")
        // The stored int is used as an ordinal into PageType.values(), so it must be a valid
        // index; with no arguments or no such key it is 0, the first constant.
        pageType = PageType.values()[arguments?.getInt("pageType") ?: 0]
        // Done here so the request model already carries the reference number when
        // onPaymentPinEntered sends it.
        confirmViewModel.remittanceRequestModel.refNo = walletRemittance?.refNo ?: ""
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_wallet_remittance_confirm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The terms text key depends on the page type; page types other than Remittance and
        // Withdraw fall to the else branch.
        requireView().findViewById<PclTncCheckBox>(R.id.walletRemittanceConfirmTnc)!!.setDetailTnc(
                when (pageType) {
                    PageType.Remittance -> {
                        "REF_PAGE_WALLET_REMITTANCE_TNC"
                    }
                    PageType.Withdraw -> {
                        "REF_PAGE_WALLET_WITHDRAW_TNC"
                    }
                    else -> {
                        ""
                    }
                }
        )

        // The step label inside the title is "3 of 3" for Remittance and "2 of 2" for every other
        // page type.
        requireView().findViewById<TextView>(R.id.walletRemittanceConfirmTitle)!!.text = String.format(
                getString(R.string.wallet_remittance_confirm_title),
                if (pageType == PageType.Remittance) String.format(
                        getString(R.string.wallet_common_step_of_step),
                        "3",
                        "3"
                )
                else String.format(
                        getString(R.string.wallet_common_step_of_step),
                        "2",
                        "2"
                ))
        walletRemittance?.let {

            //QUOTATION
            val quotation = it.quotation
            // Both country code types are always requested; the when below appends the types each
            // page type needs.
            val codeType = arrayListOf(
                    GenericCode.CodeType.GenericCountry.name,
                    GenericCode.CodeType.Country.name
            )

            var infoTitle = ""
            var extra1 = ""
            var extra2 = ""

            // The when has no else branch, so for any other page type the title and both extras
            // stay empty and only the two country types are looked up.
            when (pageType) {
                PageType.Remittance -> {
                    codeType.add(GenericCode.CodeType.PaymentChannel.name)
                    codeType.add(GenericCode.CodeType.FundSource.name)
                    codeType.add(GenericCode.CodeType.TransferPurpose.name)
                    infoTitle = getString(R.string.wallet_remittance_confirm_payment_info_title)
                    // Read once, when the view is created; later changes to the request model do
                    // not update this section.
                    extra1 = confirmViewModel.remittanceRequestModel.sourceOfFund
                    extra2 = confirmViewModel.remittanceRequestModel.purposeOfTransfer
                }
                PageType.Withdraw -> {
                    codeType.add(GenericCode.CodeType.PickUpCountry.name)
                    codeType.add(GenericCode.CodeType.PickUpChannel.name)
                    infoTitle = getString(R.string.wallet_withdraw_confirm_info_title)
                    extra1 = it.pickUpCountry ?: ""
                    extra2 = it.pickUpChannel ?: ""
                }

            }
            // Observed with viewLifecycleOwner, so the callback stops when the view is destroyed;
            // inside it, it is the lookup result, not the remittance, and each emission rebuilds
            // the section.
            metaViewModel.getCodesByTypes(codeType).observe(viewLifecycleOwner, {
                requireView().findViewById<WalletInfoLayout>(R.id.walletRemittanceConfirmTransferInfo)!!.setWalletInfo(
                        infoTitle,
                        quotationItems(view.context, quotation, extra1,
                                extra2, it, pageType)
                )
            })

            //Sender
            it.sender?.let { sender ->
                metaViewModel.getCodesByTypes(sender.meta()).observe(viewLifecycleOwner, {
                    requireView().findViewById<WalletInfoLayout>(R.id.walletRemittanceConfirmSenderInfo)!!.setWalletInfo(
                            getString(R.string.wallet_remittance_confirm_sender_info_title),
                            personInfoItems(view.context, sender, Party.Sender, it)
                    )
                })
            } ?: run {
                // With no sender the section is hidden rather than left empty.
                requireView().findViewById<WalletInfoLayout>(R.id.walletRemittanceConfirmSenderInfo)!!.visibility = View.GONE
            }

            //Recipient
            it.recipient?.let { recipient ->
                metaViewModel.getCodesByTypes(recipient.meta()).observe(viewLifecycleOwner, {
                    // On non-Remittance pages the recipient is shown under the withdraw person
                    // title and laid out as Party.Sender.
                    requireView().findViewById<WalletInfoLayout>(R.id.walletRemittanceConfirmRecipientInfo)!!.setWalletInfo(
                            if (pageType == PageType.Remittance) {
                                getString(R.string.wallet_remittnace_confirm_recipient_info_title)
                            } else {
                                getString(R.string.wallet_withdraw_confirm_person_info_title)
                            },
                            personInfoItems(
                                    view.context, recipient,
                                    if (pageType == PageType.Remittance) {
                                        Party.Recipient
                                    } else {
                                        Party.Sender
                                    },
                                    it
                            )
                    )
                })
            } ?: run {
                requireView().findViewById<WalletInfoLayout>(R.id.walletRemittanceConfirmRecipientInfo)!!.visibility = View.GONE
            }
        }

        // The button follows the checkbox state on each change; its state before the first change
        // comes from the layout.
        requireView().findViewById<PclTncCheckBox>(R.id.walletRemittanceConfirmTnc)!!.setOnCheckedChangeListener { _, isChecked ->
            requireView().findViewById<Button>(R.id.walletRemittanceConfirmButton)!!.isEnabled = isChecked
        }

        // setSafeOnClickListener is used rather than a plain listener for opening the PIN dialog.
        requireView().findViewById<Button>(R.id.walletRemittanceConfirmButton)!!.setSafeOnClickListener {
            // The PIN dialog reports back through onPaymentPinEntered, which is the only place the
            // confirmation request is sent.
            WalletPaymentPinDialogFragment.newInstance().show(
                    childFragmentManager,
                    WalletPaymentPinDialogFragment::class.java.canonicalName
            )
        }
    }

    /**
     * Each PIN entry sends a new request and adds a new observer on the returned LiveData, tied to
     * the view lifecycle.
     */
    override fun onPaymentPinEntered() {
        interactionListener.onLoadingDialogNeeded()
        confirmViewModel.sendRemittanceConfirmationAsync(
            confirmViewModel.remittanceRequestModel,
            pageType
        ).observe(viewLifecycleOwner) { response ->
            GlobalResources.getInstance().paymentPin = ""
            // The stored payment PIN is cleared and the loading dialog dismissed on every
            // emission, before the response is checked, including a null one.
            interactionListener.onLoadingDialogNotNeeded()
            // A null response produces no result screen; only the loading dialog is dismissed.
            if (response != null) {
                if (response.statusCode.isSuccessStatusCode()) {
                    // A review result code also counts as success: it sets success to true, passes
                    // the review message and passes true as the last argument, while a plain
                    // success code passes an empty message and false.
                    val success = response.resultCode.isSuccessResultCode() || response.resultCode.isCormReviewResultCode()
                    val referenceNo = response.refNo
                    val message =
                        if (response.resultCode.isCormReviewResultCode()) getString(R.string.wallet_common_corm_review_msg) else ""
                    interactionListener.showRemittanceResult(
                        success,
                        referenceNo,
                        pageType,
                        message,
                        response.resultCode.isCormReviewResultCode()
                    )
                } else if (response.statusCode.isInvalidInputStatusCode()) {
                    // When a retry is allowed, the invalid PIN is handed to WalletManager and no
                    // result screen is shown; otherwise the flow ends as a failure with the
                    // exceed-limit message.
                    if (response.isRetryAllowed) { // allow retry
                        WalletManager.handleInvalidPaymentPin(context)
                    } else { // not allow
                        interactionListener.showRemittanceResult(
                            false,
                            response.refNo,
                            pageType,
                            getString(R.string.wallet_payment_pin_fail_exceed_limit),
                            false
                        )
                    }
                } else { // other failure
                    // Any other status code ends the flow as a failure with an empty message.
                    interactionListener.showRemittanceResult(
                        false,
                        response.refNo,
                        pageType,
                        "",
                        false
                    )
                }
            }

        }
    }

    /**
     * Only calls the superclass.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

    }
}
