/*
 * Runs the forgot-payment-PIN code check: on opening it asks the shared view model for a one-time
 * code, then collects a six-digit entry from an EditText whose length is shown on six dot images.
 * Each request (initial, resend, verify) gets a fresh MutableLiveData observed with
 * viewLifecycleOwner, shows the loading dialog before the call, and hides it in its observer.
 * refNo from the first response is sent with every later call and replaced by each result.
 * retryAllowed, written by setButtonsEnabled, is read by updatePinDots, so a server refusal keeps
 * the next button off even after six digits are typed. Outcomes leave the screen through
 * interactionListener.
 */
package com.caltania.dh.wallet

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.caltania.dh.R
import com.caltania.dh.common.BaseInteractionFragment
import com.caltania.dh.common.managers.NetworkClient
import com.caltania.dh.common.models.ResponseObject
import com.caltania.dh.common.setSafeOnClickListener
import com.caltania.dh.common.utils.KeyboardUtils
import com.caltania.dh.misc.sms.models.OtpVerification
import com.caltania.dh.wallet.interaction.WalletPaymentPinView
import com.caltania.dh.wallet.viewmodels.WalletPaymentPinViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PaymentPinForgetFragment : BaseInteractionFragment<WalletPaymentPinView>() {
    companion object {
        /**
         * Attaches an empty argument Bundle before returning the new fragment.
         */
        fun newInstance(): PaymentPinForgetFragment {
            val bundle = Bundle()
            val fragment = PaymentPinForgetFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Scoped to the host activity, so this instance is shared with any other fragment of that
     * activity that asks for it.
     */
    private val viewModel: WalletPaymentPinViewModel by activityViewModels()

    /**
     * The six dot images, in order; cleared in onViewCreated so that a recreated view does not
     * append to the images of the old one.
     */
    private val pinDigitViews = ArrayList<ImageView>()

    /**
     * Latest text of the code input, sent with both verify and resend.
     */
    private var verifyCode : String = ""

    /**
     * Empty until the first OTP response arrives; every later result overwrites it.
     */
    private var refNo : String = ""

    /**
     * Stays true until a result turns retries off through setButtonsEnabled.
     */
    private var retryAllowed : Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_payment_pin_forget,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pinDigitViews.clear()
        pinDigitViews.add(requireView().findViewById(R.id.walletPaymentPinForgetPin1))
        pinDigitViews.add(requireView().findViewById(R.id.walletPaymentPinForgetPin2))
        pinDigitViews.add(requireView().findViewById(R.id.walletPaymentPinForgetPin3))
        pinDigitViews.add(requireView().findViewById(R.id.walletPaymentPinForgetPin4))
        pinDigitViews.add(requireView().findViewById(R.id.walletPaymentPinForgetPin5))
        pinDigitViews.add(requireView().findViewById(R.id.walletPaymentPinForgetPin6))

        // Any edit hides the error line and redraws the dots from the new length.
        requireView().findViewById<EditText>(R.id.walletPaymentPinForgetCodeInput).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                val errorTitle = requireView().findViewById<TextView>(R.id.walletPaymentPinForgetErrorTitle)
                errorTitle.visibility = View.GONE
                if (s != null) {
                    verifyCode = s.toString()
                    updatePinDots(s.length)
                } else {
                    verifyCode = ""
                    updatePinDots(0)

                }
            }

        })

        // Tapping the cover view brings the keyboard up for the code input.
        requireView().findViewById<View>(R.id.walletPaymentPinForgetCover).setSafeOnClickListener {
            KeyboardUtils.showKeyboard(it.context, requireView().findViewById(R.id.walletPaymentPinForgetCodeInput))
        }

        requireView().findViewById<Button>(R.id.walletPaymentPinForgetResendBtn).setSafeOnClickListener {
            resendOtp()
        }
        requireView().findViewById<Button>(R.id.walletPaymentPinForgetNextBtn).setSafeOnClickListener {
            verifyOtp()
        }

        // The first code request is sent as soon as the view exists, and its result goes to
        // OnResendResultObserver.
        interactionListener.onLoadingDialogNeeded()
        val liveData = MutableLiveData<ResponseObject>()
        viewModel.viewModelScope.launch(Dispatchers.Main) {
            viewModel.requestOtp(
                    liveData,
                    "OTP"
            )
        }
        // LiveData hands its latest value to an observer registered later, so adding the observer
        // after launch does not lose the result.
        liveData.observe(viewLifecycleOwner, OnResendResultObserver())
    }

    /**
     * Length 3 makes dots 0 to 2 green and 3 to 5 gray; next is enabled only when the input holds
     * exactly 6 characters and retryAllowed is true.
     */
    private fun updatePinDots(length: Int) {
        for (i in 0 until pinDigitViews.size) {
            pinDigitViews[i].setImageResource(
                    if (i < length) R.drawable.wallet_payment_pin_green else R.drawable.wallet_payment_pin_gray
            )
        }

        // Disable next button if not completed pin entry (6-digit)
        requireView().findViewById<Button>(R.id.walletPaymentPinForgetNextBtn).isEnabled =
         (requireView().findViewById<EditText>(R.id.walletPaymentPinForgetCodeInput).length() == pinDigitViews.size) and retryAllowed
    }

    /**
     * Sends refNo, "OTP" and the typed code; the result is handled by OnVerifyResultObserver.
     */
    private fun resendOtp() {
        interactionListener.onLoadingDialogNeeded()
        val liveData = MutableLiveData<OtpVerification>()
        viewModel.viewModelScope.launch(Dispatchers.Main) {
            viewModel.resendOtp(
                    liveData,
                    refNo,
                    "OTP",
                    verifyCode
            )
        }
        liveData.observe(viewLifecycleOwner, OnVerifyResultObserver())
    }

    /**
     * Sends refNo, "OTP" and the typed code; the result is handled by
     * OnResendVerifyResultObserver.
     */
    private fun verifyOtp() {
        interactionListener.onLoadingDialogNeeded()
        val liveData = MutableLiveData<OtpVerification>()
        viewModel.viewModelScope.launch(Dispatchers.Main) {
            viewModel.verifyOtp(
                    liveData,
                    refNo,
                    "OTP",
                    verifyCode
            )
        }
        liveData.observe(viewLifecycleOwner, OnResendVerifyResultObserver())
    }


    /**
     * Saving nextEnabled in retryAllowed lets later typing keep the next button in the state the
     * server chose.
     */
    private fun setButtonsEnabled(nextEnabled: Boolean, resendEnabled: Boolean) {
        retryAllowed = nextEnabled
        requireView().findViewById<Button>(R.id.walletPaymentPinForgetNextBtn).setEnabled(nextEnabled)
        requireView().findViewById<Button>(R.id.walletPaymentPinForgetResendBtn).setEnabled(resendEnabled)
    }

    /**
     * An empty message only hides the error line and leaves the input as it is.
     */
    private fun showError(mesg: String) {
        // The code input is cleared first: its watcher hides the error line.
        if (mesg.isNotEmpty()) {
            requireView().findViewById<EditText>(R.id.walletPaymentPinForgetCodeInput).setText("")
        }
        val errorTitle = requireView().findViewById<TextView>(R.id.walletPaymentPinForgetErrorTitle)
        errorTitle.text = mesg
        errorTitle.visibility = if (mesg.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Handles the initial request; a null result only hides the loading dialog. Posting the
     * keyboard runnable to the input's queue delays it until the view has been laid out.
     */
    inner class OnResendResultObserver : Observer<ResponseObject?> {
        override fun onChanged(result: ResponseObject?) {
            interactionListener.onLoadingDialogNotNeeded()
            if (result != null) {
                refNo = result.refNo
                requireView().findViewById<Button>(R.id.walletPaymentPinForgetResendBtn).setEnabled(true)
                activity?.let {
                    requireView().findViewById<EditText>(R.id.walletPaymentPinForgetCodeInput)
                            .post(ShowKeyboardRunnable(it))
                }
            }
        }
    }

    /**
     * Status "0" applies the retry and resend flags, clears the error and swaps the title text;
     * any other status goes to the failure result screen.
     */
    inner class OnVerifyResultObserver : Observer<OtpVerification?> {
        override fun onChanged(result: OtpVerification?) {
            interactionListener.onLoadingDialogNotNeeded()
            if (result != null) {
                refNo = result.refNo
                when(result.statusCode) {
                    "0" ->  {
                                setButtonsEnabled(result.isRetryAllowed, result.isRegenAllowed)
                                showError("")
                                requireView().findViewById<TextView>(R.id.walletPaymentPinForgetTitle).text=getString(R.string.wallet_forget_payment_pin_sub_title)
                            }
                    else->  interactionListener.showPinResult(false, result.refNo)
                }
            }
        }
    }

    /**
     * Status "0" moves on to PIN setup, "1" shows a network failure toast, "303" shows a
     * wrong-code error while a retry or a resend is still allowed and the failure screen
     * otherwise, and "3" shows the failure screen. Other codes take no branch, but every non-null
     * result still updates the buttons.
     */
    inner class OnResendVerifyResultObserver : Observer<OtpVerification?> {
        override fun onChanged(result: OtpVerification?) {
            interactionListener.onLoadingDialogNotNeeded()
            if (result != null) {
                when (result.statusCode) {
                    "0" -> interactionListener.showPinSetup()
                    "1" -> activity?.let {
                        NetworkClient.getInstance(it)
                        NetworkClient.showNetworkFailToast()
                    }
                    "303" -> {
                        if (result.isRetryAllowed || result.isRegenAllowed) {
                            showError(getString(R.string.wallet_forget_payment_pin_error))
                        } else {
                            interactionListener.showPinResult(false, result.refNo)
                        }
                    }
                    "3" -> interactionListener.showPinResult(false, result.refNo)
                }
                setButtonsEnabled(result.isRetryAllowed, result.isRegenAllowed)
            }
        }
    }

    /**
     * Holds the activity so that the keyboard call has a context when the posted runnable runs.
     */
    inner class ShowKeyboardRunnable(private val activity: FragmentActivity) : Runnable {
        override fun run() {
            KeyboardUtils.showKeyboard(activity, requireView().findViewById(R.id.walletPaymentPinForgetCodeInput))
        }
    }
}
