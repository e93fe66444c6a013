/*
 * Shows the outcome of a loan application check and collects the applicant's acceptance of its
 * terms before moving on to disbursement. Arguments from newInstance are read in onCreate.
 * onViewCreated wires the two terms checkboxes and requests calculateLoanApplication from the
 * activity-scoped view model. Each reply either routes to a result screen through the
 * LoginFlowListener host or fills in the loan details through bindLoanResult. The two terms flags
 * are set by the viewer launchers and cleared by the checkbox taps, and the accept button is
 * enabled only while both are true.
 */
package com.caltania.dh.login.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.Group
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import com.caltania.dh.R
import com.caltania.dh.common.BaseDialogFragment
import com.caltania.dh.common.isTrue
import com.caltania.dh.common.models.ResponseObject
import com.caltania.dh.common.setSafeOnClickListener
import com.caltania.dh.common.managers.LocaleManager
import com.caltania.dh.common.utils.ClickableTextSpans
import com.caltania.dh.common.utils.CommonFormatter
import com.caltania.dh.common.utils.DateFormatter
import com.caltania.dh.common.views.ClickableCheckBox
import com.caltania.dh.common.views.PclTncCheckBox
import com.caltania.dh.login.VerifyApplicationViewModel
import com.caltania.dh.login.listeners.LoginFlowListener
import com.caltania.dh.login.models.CalculateLoanResponse
import com.caltania.dh.login.models.RegistrationResponse
import com.caltania.dh.main.MainTermsAndConditionsActivity
import org.jetbrains.anko.alert

/**
 * Must be hosted by a context that implements LoginFlowListener, since onAttach throws otherwise.
 */
class VerifyApplicationConfirmFragment : BaseDialogFragment() {

    /**
     * The keys written by newInstance must match the strings onCreate reads back. A renamed key
     * silently becomes "" or "N".
     */
    companion object {
        @JvmStatic
        fun newInstance(
            refNo: String,
            credoCheckRefNo: String,
            selfieResult: Boolean,
            creditSubmitInd: Boolean,
            proposalSysCompanyCode: String,
            proposalNo: String
        ): VerifyApplicationConfirmFragment {

            return VerifyApplicationConfirmFragment().apply {
                arguments = bundleOf(
                    "refNo" to refNo,
                    "credoCheckRefNo" to credoCheckRefNo,
                    "selfieResult" to selfieResult,
                    "creditSubmitInd" to creditSubmitInd,
                    "proposalSysCompanyCode" to proposalSysCompanyCode,
                    "proposalNo" to proposalNo
                )
            }
        }
    }

    /**
     * These are filled in onCreate, so they are only valid from onCreate onward. A missing string
     * argument becomes "", and a missing flag becomes "N".
     */
    lateinit var refNo: String
    lateinit var credoCheckRefNo: String
    lateinit var selfieResult: String
    lateinit var creditSubmitInd: String
    lateinit var proposalSysCompanyCode: String
    lateinit var proposalNo: String
    /**
     * Set in onAttach, and every call on it is null-safe.
     */
    private var listener: LoginFlowListener? = null
    /**
     * The acceptance flags are changed only by the launcher callbacks, the checkbox taps, or
     * bindLoanResult when the customer-relation terms text is empty. They are read by
     * updateAcceptButton.
     */
    private var generalTncChecked = false
    private var crTncChecked = false

    /**
     * Scoped to the activity, so loanResult is shared with any other fragment of the same activity
     * that uses this view model.
     */
    private val viewModel by activityViewModels<VerifyApplicationViewModel>()
    /**
     * Registered as a property initializer because the Activity Result API requires registration
     * before the fragment is started. Registering later, for example in a click handler, would
     * throw.
     */
    private val generalTncLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Only RESULT_OK ticks the box. Cancelling the viewer leaves the flag and the checkbox
            // unchanged, so the terms stay unaccepted.
            if (it.resultCode == Activity.RESULT_OK) {
                generalTncChecked = true
                requireView().findViewById<PclTncCheckBox>(R.id.verifyApplicationConfirmTncGeneral)
                    .apply {
                        setChecked(true)
                    }
                updateAcceptButton()
            }
        }
    /**
     * Same flow as generalTncLauncher, but for the customer-relation terms box and crTncChecked.
     */
    private val crTncLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                crTncChecked = true
                requireView().findViewById<PclTncCheckBox>(R.id.verifyApplicationConfirmTncCr)
                    .apply {
                        setChecked(true)
                    }
                updateAcceptButton()
            }
        }

    /**
     * Lazy because getString needs the fragment attached. Both messages end with the same
     * view-in-bahasa string that bahasaSpan is keyed on, so that text is present in each message.
     */
    private val generalTncMessage: String by lazy {
        getString(R.string.verify_application_confirm_tnc_general_content) + getString(R.string.verify_application_confirm_tnc_view_in_bahasa)
    }

    private val crTncMessage: String by lazy {
        getString(R.string.verify_application_confirm_tnc_cr_content) + "\n" + getString(R.string.verify_application_confirm_tnc_view_in_bahasa)
    }


    /**
     * Paired in bindLoanResult with the bahasa text of each terms block from the loan response.
     */
    private val bahasaSpan: ClickableTextSpans.ClickableKey by lazy {
        ClickableTextSpans.ClickableKey(
            getString(R.string.verify_application_confirm_tnc_view_in_bahasa),
            getString(R.string.verify_application_confirm_tnc_view_in_bahasa_clickable)
        )
    }

    /**
     * Fails fast with a RuntimeException when the host does not implement LoginFlowListener. The
     * rest of the fragment assumes a listener exists.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? LoginFlowListener
            ?: throw RuntimeException(context.toString() + " must implement " + LoginFlowListener::class.java.name)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each argument falls back to "" when absent, so the later view model calls never receive
        // null.
        refNo = arguments?.getString("refNo") ?: ""
        credoCheckRefNo = arguments?.getString("credoCheckRefNo") ?: ""
        // The view model call and selfieResult.isTrue() both take "Y"/"N" strings, not booleans.
        selfieResult = if (arguments?.getBoolean("selfieResult", false) == true) "Y" else "N"
        // Converted to "Y"/"N" the same way as selfieResult. With a missing argument, getBoolean's
        // default of false gives "N".
        creditSubmitInd = if (arguments?.getBoolean("creditSubmitInd", false) == true) "Y" else "N"
        proposalSysCompanyCode = arguments?.getString("proposalSysCompanyCode") ?: ""
        proposalNo = arguments?.getString("proposalNo") ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The host is told before inflation. onDestroyView sends the matching notification before
        // the super call.
        listener?.onFragmentViewCreated(this)
        return inflater.inflate(R.layout.fragment_verify_application_confirm, container, false)
    }

    override fun onDestroyView() {
        listener?.onFragmentDestroyView(this)
        super.onDestroyView()
    }

    /**
     * Listeners are attached before the request is started, so the views are ready when the first
     * result arrives.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(R.id.verifyApplicationConfirmAcceptBtn)
            .setSafeOnClickListener {
                listener?.showDisbursementPage()
            }

        // The checkbox stays disabled until bindLoanResult enables it for an approved loan.
        requireView().findViewById<PclTncCheckBox>(R.id.verifyApplicationConfirmTncGeneral)
            .apply {
                setCheckBoxEnable(false)
                // A tap on a ticked box unticks it and clears the flag at once. A tap on an
                // unticked box only opens the terms viewer, and the tick comes from the launcher
                // callback on RESULT_OK. If loanResult or its general terms text is null, the tap
                // does nothing.
                setOnClickListener(object : ClickableCheckBox.ToggleInterceptor {
                    override fun intercept(): Boolean {
                        if (checkBox.isChecked) {
                            generalTncChecked = false
                            setChecked(false)
                            updateAcceptButton()
                        } else {
                            viewModel.loanResult.value?.tncGeneral?.text?.let { tnc ->
                                launchTncViewer(tnc, generalTncLauncher)
                            }
                        }
                        // Returned on both branches, so the checked state changes only through the
                        // explicit setChecked calls here and in the launcher callbacks.
                        return true
                    }
                })
            }

        // Mirrors the general terms box, using tncCustomerRelation, crTncChecked and
        // crTncLauncher.
        requireView().findViewById<PclTncCheckBox>(R.id.verifyApplicationConfirmTncCr)
            .apply {
                setCheckBoxEnable(false)
                setOnClickListener(object : ClickableCheckBox.ToggleInterceptor {
                    override fun intercept(): Boolean {
                        if (checkBox.isChecked) {
                            crTncChecked = false
                            setChecked(false)
                            updateAcceptButton()
                        } else {
                            viewModel.loanResult.value?.tncCustomerRelation?.text?.let { tnc ->
                                launchTncViewer(tnc, crTncLauncher)
                            }
                        }
                        return true
                    }
                })
            }

        // Shown before the request starts and hidden in the observer on every reply, including a
        // null one.
        listener?.onLoadingDialogNeeded()

        // The returned LiveData is observed with viewLifecycleOwner, so updates stop when the view
        // is destroyed and resume on a new view.
        viewModel.calculateLoanApplication(
            refNo,
            credoCheckRefNo,
            selfieResult,
            creditSubmitInd,
            proposalSysCompanyCode,
            proposalNo
        ).observe(viewLifecycleOwner) {

            listener?.onLoadingDialogNotNeeded()

            // A null reply is handled as a network failure.
            if (it == null) {
                showNetworkErrorDialog()
                return@observe
            }

            // When resultCode is null, run is skipped and nothing is bound or routed. The screen
            // keeps its unbound state.
            it.resultCode?.run {
                // R0001 sends the user to the not-verified result, the same screen as the dialog's
                // cancel button, without reading approvalResult.
                if (ResponseObject.ResultCode.R0001.name == this) {

                    listener?.showVerifyResult(
                        refNo, R.drawable.icon_fail,
                        getString(R.string.verify_application_not_verfied_result_msg),
                        "",
                        getString(R.string.common_ok)
                    )

                } else {
                    bindLoanResult(it)
                }
            }

        }
    }

    /**
     * Requires a view, so it must only be called between onViewCreated and onDestroyView. The
     * launcher callbacks and tap handlers run within that window.
     */
    private fun updateAcceptButton() {
        requireView().findViewById<Button>(R.id.verifyApplicationConfirmAcceptBtn).apply {
            isEnabled = generalTncChecked && crTncChecked
        }
    }

    /**
     * Opens MainTermsAndConditionsActivity with the given terms text and extras. The result comes
     * back to tncLauncher, whose callback decides whether the matching box gets ticked.
     */
    private fun launchTncViewer(
        tncText: String,
        tncLauncher: ActivityResultLauncher<Intent>
    ) {
        Intent(activity, MainTermsAndConditionsActivity::class.java).apply {
            putExtras(
                bundleOf(
                    "title" to " ",
                    "tnc" to tncText,
                    "show" to true,
                    "hide" to false,
                    "scrollToShowBtn" to true
                )
            )
        }.also { intent ->
            tncLauncher.launch(intent, null)
        }
    }

    /**
     * Branches on approvalResult. "Y" fills the loan details and enables the terms, "P" shows the
     * manual-review result, and any other value, including null, shows a failure result.
     */
    private fun bindLoanResult(result: CalculateLoanResponse) {

        when (result.approvalResult) {

            RegistrationResponse.ManualReviewStatus.Y.name -> {
                requireView().findViewById<TextView>(R.id.verifyApplicationConfirmSubTitle)
                    .apply {
                        visibility = View.VISIBLE
                    }

                requireView().findViewById<TextView>(R.id.verifyApplicationConfirmRefNo).apply {
                    // An empty reference number shows a placeholder string. A null value does not
                    // equal "" and goes to the else branch.
                    if (result.applicationRefNo == "") {
                        text =
                            getString(R.string.verify_application_confirm_reference_number_empty)
                    } else {
                        text = result.applicationRefNo
                    }
                }

                requireView().findViewById<TextView>(R.id.verifyApplicationConfirmApprovedAmount)
                    .apply {
                        // The loan amounts are formatted by CommonFormatter.formatHkd, passing
                        // true, for both the approved amount and the monthly instalment.
                        text = CommonFormatter.formatHkd(result.approvedLoanAmount, true)
                    }

                requireView().findViewById<TextView>(R.id.verifyApplicationConfirmTenor).apply {
                    text = result.tenor
                }

                requireView().findViewById<TextView>(R.id.verifyApplicationConfirmInterestRate)
                    .apply {
                        // The percent sign is added before formatting. For example, interestRate
                        // "3.5" becomes "3.5%" inside the rate format string.
                        text = String.format(
                            getString(R.string.verify_application_confirm_interest_rate_format),
                            result.interestRate + "%"
                        )
                    }

                requireView().findViewById<TextView>(R.id.verifyApplicationConfirmEffectiveDate)
                    .apply {
                        // The server date string is parsed and then re-rendered as "dd MMM yyyy".
                        // The first due date uses the same steps.
                        text = DateFormatter.formatDate(
                            DateFormatter.parseDate(result.effectiveDate),
                            "dd MMM yyyy"
                        )
                    }

                requireView().findViewById<TextView>(R.id.verifyApplicationConfirmMonthlyInstal)
                    .apply {
                        text = CommonFormatter.formatHkd(result.monthlyInstallmentAmount, true)
                    }

                requireView().findViewById<TextView>(R.id.verifyApplicationConfirmDueDay)
                    .apply {
                        // The ordinal suffix is appended only when the language code is "en". For
                        // example, repaymentDay "3" gives "3" plus DateFormatter.ordinalSuffix(3)
                        // in English and just "3" otherwise. toInt throws if repaymentDay is not
                        // numeric.
                        text = String.format(
                            getString(R.string.verify_application_confirm_due_day_format),
                            "${result.repaymentDay}${if ("en" == LocaleManager.getLanguageCode(this@VerifyApplicationConfirmFragment.context)) DateFormatter.ordinalSuffix(result.repaymentDay.toInt()) else ""}"
                        )
                    }

                requireView().findViewById<TextView>(R.id.verifyApplicationConfirmFirstDueDay)
                    .apply {
                        text = DateFormatter.formatDate(
                            DateFormatter.parseDate(result.dueDate),
                            "dd MMM yyyy"
                        )
                    }

                // Enabling the box here is what lets the tap interceptor open the viewer for the
                // general terms.
                requireView().findViewById<PclTncCheckBox>(R.id.verifyApplicationConfirmTncGeneral)
                    .apply {
                        setCheckBoxEnable(true)
                        bindTncText(
                            generalTncMessage,
                            hashMapOf(
                                bahasaSpan to (result.tncGeneral?.bahText ?: "")
                            ),
                            null
                        )
                    }

                // When tncCustomerRelation is null, this block is skipped, leaving the group's
                // visibility and crTncChecked as they were.
                if (result.tncCustomerRelation != null) {
                    // Non-empty customer-relation terms are shown and must be accepted separately.
                    if (!result.tncCustomerRelation?.text.isNullOrEmpty()) {
                        requireView().findViewById<PclTncCheckBox>(R.id.verifyApplicationConfirmTncCr)
                            .apply {
                                setCheckBoxEnable(true)
                                bindTncText(
                                    crTncMessage,
                                    hashMapOf(
                                        bahasaSpan to (result.tncCustomerRelation?.bahText ?: "")
                                    ),
                                    null
                                )
                            }
                        requireView().findViewById<Group>(R.id.verifyApplicationConfirmTncCrGroup)
                            .apply {
                                visibility = View.VISIBLE
                            }
                    } else {
                        // Empty terms text counts as already accepted, so the accept button
                        // depends only on the general terms. The group is hidden, so there is no
                        // box to tap.
                        crTncChecked = true
                        requireView().findViewById<Group>(R.id.verifyApplicationConfirmTncCrGroup)
                            .apply {
                                visibility = View.GONE
                            }
                    }
                }
            }

            // Manual review shows a result with no icon (0) and uses the response's refNo, not the
            // argument.
            RegistrationResponse.ManualReviewStatus.P.name -> {
                listener?.showVerifyResult(
                    result.refNo, 0,
                    getString(R.string.verify_application_manual_review_result_msg_title),
                    getString(R.string.verify_application_manual_review_result_msg_sub_title),
                    getString(R.string.common_done)
                )
            }

            else -> {
                // Here selfieResult is the "Y"/"N" string built in onCreate. "Y" shows the failure
                // result, and anything else shows the not-verified result.
                if (selfieResult.isTrue()) {

                    listener?.showVerifyResult(
                        refNo, R.drawable.icon_fail,
                        getString(R.string.verify_application_fail_result_msg_title),
                        getString(R.string.verify_application_fail_result_msg_sub_title),
                        getString(R.string.common_done)
                    )

                } else {

                    listener?.showVerifyResult(
                        refNo, R.drawable.icon_fail,
                        getString(R.string.verify_application_not_verfied_result_msg),
                        "",
                        getString(R.string.common_ok)
                    )
                }
            }
        }
    }

    /**
     * A blocking alert (isCancelable is false), so the user must choose retry or cancel.
     */
    private fun showNetworkErrorDialog() {
        activity?.alert {
            title = getString(R.string.verify_application_confirm_title)
            message = getString(R.string.common_networkFail)
            isCancelable = false
            // Retry dismisses the dialog, shows the loading dialog again and calls
            // calculateLoanApplication with the same six arguments as the first request.
            positiveButton(getString(R.string.common_retry)) { dialog ->
                dialog.dismiss()
                listener?.onLoadingDialogNeeded()

                viewModel.calculateLoanApplication(
                    refNo,
                    credoCheckRefNo,
                    selfieResult,
                    creditSubmitInd,
                    proposalSysCompanyCode,
                    proposalNo
                )
            }
            // Cancel ends the flow at the not-verified result, the same screen reached on R0001.
            negativeButton(getString(R.string.common_cancel)) { dialog ->
                dialog.dismiss()

                listener?.showVerifyResult(
                    refNo, R.drawable.icon_fail,
                    getString(R.string.verify_application_not_verfied_result_msg),
                    "",
                    getString(R.string.common_ok)
                )
            }
            show()
        }
    }
}
