/*
 * Shows the disbursement details of a calculated loan and, when the user accepts, completes the
 * application. It shares VerifyApplicationViewModel with its host activity, so the loanResult
 * filled by an earlier calculateLoanApplication call supplies the reference number, wallet number
 * and quotation shown here. The host must implement LoginFlowListener, which is told when the view
 * is created and destroyed and drives the loading dialog and the result screen.
 */
package com.caltania.dh.login.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.caltania.dh.R
import com.caltania.dh.common.BaseDialogFragment
import com.caltania.dh.common.managers.NetworkClient
import com.caltania.dh.common.setSafeOnClickListener
import com.caltania.dh.login.VerifyApplicationViewModel
import com.caltania.dh.login.listeners.LoginFlowListener
import com.caltania.dh.wallet.models.WalletRemittanceQuotation
import kotlinx.android.synthetic.main.fragment_verify_application_disbursement.*

class VerifyApplicationDisbursementFragment : BaseDialogFragment() {


    // Scoped to the activity rather than the fragment, which is what makes the earlier loan result
    // visible here.
    private val viewModel: VerifyApplicationViewModel by activityViewModels()

    private var listener: LoginFlowListener? = null
    private var quotation:WalletRemittanceQuotation? = null

    lateinit var refNo: String

    companion object {
        @JvmStatic
        fun newInstance() = VerifyApplicationDisbursementFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is LoginFlowListener) {
            listener = context
        } else {
            // A host without the LoginFlowListener callbacks is rejected as soon as the fragment
            // attaches.
            throw RuntimeException(context.toString() + " must implement " + LoginFlowListener::class.java.name)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once at creation; if no loan result exists yet, refNo stays an empty string and is
        // sent that way when completing.
        refNo = viewModel.loanResult.value?.refNo ?: ""
        quotation = viewModel.loanResult.value?.quotation ?: null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        listener?.onFragmentViewCreated(this)
        return inflater.inflate(R.layout.fragment_verify_application_disbursement, container, false)
    }

    override fun onDestroyView() {
        listener?.onFragmentDestroyView(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        verifyApplicationDisbursementAcceptBtn.setSafeOnClickListener {
            completeVerification()
        }

        // The fields are filled only when a loan result already exists; otherwise the views keep
        // their layout defaults.
        viewModel.loanResult.value?.let { calculateLoanResponse->
            verifyApplicationDisbursementWalletId.text = calculateLoanResponse.walletNo ?: ""
            calculateLoanResponse.quotation?.let {
                verifyApplicationDisbursementAmount.text = it.sourceAmount()
                verifyApplicationDisbursementRecipientName.text = it.recipientName
            }
        }
    }

    private fun completeVerification(){
        listener?.onLoadingDialogNeeded()
        // Each tap creates a new LiveData and an observer tied to the view lifecycle, so a reply
        // arriving after the view is destroyed is not delivered.
        viewModel.completeLoanApplication(refNo).observe(viewLifecycleOwner, Observer {
            listener?.onLoadingDialogNotNeeded()
            // Without a listener to show the result, fall back to the failure toast
            it?.let {
                // The message joins the title and subtitle with a blank line between them; a null
                // response skips this block and shows the failure toast instead.
                listener?.showVerifyResult(refNo,
                    R.drawable.icon_completed,
                    "",
                    getString(R.string.verify_application_complete_result_msg_title)+"\n\n"+getString(R.string.verify_application_complete_result_msg_sub_title),
                    getString(R.string.common_done))
            } ?: NetworkClient.showNetworkFailToast()

        })
    }
}
