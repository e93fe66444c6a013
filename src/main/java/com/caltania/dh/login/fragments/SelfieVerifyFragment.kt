/*
 * Runs the selfie-verification step of a login flow as a dialog fragment. It reads reference and
 * proposal identifiers from its arguments, forwards the camera button to the host, and uploads the
 * string in selfiePhotoData through the activity-scoped view model. The host must implement
 * LoginFlowListener, which receives the loading-dialog and result callbacks. Each upload result
 * comes back through its own LiveData observed on the view lifecycle. A rejected selfie either
 * offers a retry that clears the preview or goes to manual review, and an accepted one goes there
 * with a fresh random token.
 */
package com.caltania.dh.login.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.caltania.dh.R
import com.caltania.dh.common.BaseDialogFragment
import com.caltania.dh.common.managers.NetworkClient
import com.caltania.dh.common.setSafeOnClickListener
import com.caltania.dh.login.VerifyApplicationViewModel
import com.caltania.dh.login.listeners.LoginFlowListener
import com.caltania.dh.login.models.SelfieResponse
import kotlinx.android.synthetic.main.fragment_verify_application_selfie.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jetbrains.anko.alert
import org.jetbrains.anko.yesButton
import java.util.UUID

class SelfieVerifyFragment: BaseDialogFragment() {

    /**
     * Shared with the host activity, so the upload coroutine runs in that view model's scope
     * rather than this fragment's.
     */
    private val viewModel: VerifyApplicationViewModel by activityViewModels()
    private var callback: LoginFlowListener? = null

    lateinit var refNo: String
    lateinit var proposalSysCompanyCode: String
    lateinit var proposalNo: String
    /**
     * Empty means no photo; the next button sends whatever this holds, and resetSelfiePreview sets
     * it back to empty.
     */
    var selfiePhotoData: String = ""

    companion object {

        @JvmStatic
        fun newInstance(refNo: String, proposalSysCompanyCode: String, proposalNo: String): SelfieVerifyFragment {
            val fragment = SelfieVerifyFragment()
            // These keys must match the ones read back in onCreate.
            fragment.arguments = bundleOf("refNo" to refNo, "proposalSysCompanyCode" to proposalSysCompanyCode, "proposalNo" to proposalNo)
            return fragment
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Failing at attach means every later callback call has a host; callback is null only
        // before attach.
        if (context !is LoginFlowListener) {
            throw RuntimeException("$context must implement ${LoginFlowListener::class.java.name}")
        }
        callback = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments become empty strings, so all three lateinit fields are set once
        // onCreate returns.
        refNo = arguments?.getString("refNo", "") ?: ""
        proposalSysCompanyCode = arguments?.getString("proposalSysCompanyCode", "") ?: ""
        proposalNo = arguments?.getString("proposalNo", "") ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The host is notified before inflation, so this fragment's view does not exist yet at
        // that point.
        callback?.onFragmentViewCreated(this)
        return inflater.inflate(R.layout.fragment_verify_application_selfie, container, false)
    }

    override fun onDestroyView() {
        callback?.onFragmentDestroyView(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        verifyApplicationSelfieCameraBtn.setSafeOnClickListener {
            callback?.onFirstButtonClickPermission()
        }

        verifyApplicationSelfieNextBtn.setSafeOnClickListener {
            uploadSelfie(refNo, selfiePhotoData)
        }

        verifyApplicationSelfiePreviewClose.setSafeOnClickListener {
            resetSelfiePreview()
        }
    }

    /**
     * Shows the loading dialog first; every branch of the observer below hides it again, including
     * the null-response case.
     */
    private fun uploadSelfie(refNo: String, photoData: String) {
        callback?.onLoadingDialogNeeded()
        // A new LiveData per call, so an observer only sees the result of its own upload; repeated
        // taps each add one observer.
        val liveData: MutableLiveData<SelfieResponse> = MutableLiveData() // Prepare a liveData for interested party
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            viewModel.confirmVerifyApplication(refNo, photoData, liveData)
        }

        // Tied to viewLifecycleOwner, so results that arrive after the view is destroyed are not
        // delivered, while the IO work itself keeps running.
        liveData.observe(viewLifecycleOwner, Observer { body ->

            body?.let { response ->
                if (!response.selfieResult) { // Selfie not verified
                    callback?.onLoadingDialogNotNeeded()
                    // A non-cancelable alert forces the OK button, which clears the preview so the
                    // user can take a new photo.
                    if (response.isRetryAllowed) {
                        activity?.alert {
                            title = getString(R.string.verify_application)
                            message = getString(R.string.verify_application_selfie_retry)
                            isCancelable = false
                            yesButton { dialog ->
                                resetSelfiePreview()
                                dialog.dismiss()
                            }
                            show()
                        }
                    } else {
                        // An empty token and false flag report a rejected selfie with no retry
                        // left.
                        callback?.onManualReviewRequired(refNo, "", response.selfieResult, false, proposalSysCompanyCode, proposalNo)
                    }
                } else {
                    // A random token is created and passed with the true flag only when the selfie
                    // is accepted.
                    val token = UUID.randomUUID().toString()
                    callback?.onLoadingDialogNotNeeded()
                    callback?.onManualReviewRequired(refNo, token, response.selfieResult, true, proposalSysCompanyCode, proposalNo)
                }
            } ?: run {
                // No response, or nothing could handle it: treat as a network failure
                callback?.onLoadingDialogNotNeeded()
                NetworkClient.showNetworkFailToast()
            }
        })
    }

    private fun resetSelfiePreview() {
        // Disabling next first keeps the now-empty photo data from being uploaded until a new
        // photo is set.
        verifyApplicationSelfieNextBtn.isEnabled = false
        selfiePhotoData = ""
        verifyApplicationSelfiePreview.let {
            it.setImageBitmap(null)
            it.visibility = View.GONE
        }
        verifyApplicationSelfiePreviewClose.visibility = View.GONE
    }

}
