/*
 * Runs a wallet payment PIN screen that can check the current PIN, take a new PIN twice, save it,
 * and then offer biometric sign-in. The screen changes by setting pageType and calling
 * resetPinEntry, which clears the input and rebuilds the visible views. Each edit to the input
 * goes through the text watcher into pin and updatePinDots. updatePinDots fills the six dots,
 * enables Next and shows mismatch errors. Server calls pass PINs through GlobalResources and clear
 * them as soon as a response arrives. Every path out of the screen goes through
 * interactionListener.showPinResult or openForgotPin.
 */
package com.caltania.dh.wallet

import android.graphics.Typeface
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
import androidx.fragment.app.activityViewModels
import com.caltania.dh.R
import com.caltania.dh.common.BaseInteractionFragment
import com.caltania.dh.common.models.GlobalResources
import com.caltania.dh.common.models.ResponseObject
import com.caltania.dh.common.managers.PrefHelper
import com.caltania.dh.common.managers.WalletManager
import com.caltania.dh.common.setSafeOnClickListener
import com.caltania.dh.common.utils.BiometricHelper
import com.caltania.dh.common.utils.CommonUtils
import com.caltania.dh.common.utils.CryptoUtils
import com.caltania.dh.common.utils.KeyboardUtils
import com.caltania.dh.wallet.interaction.WalletPaymentPinView
import com.caltania.dh.wallet.viewmodels.WalletPaymentPinViewModel
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException

class PaymentPinFragment : BaseInteractionFragment<WalletPaymentPinView>() {

    companion object Factory {
        /**
         * Stores the page type as its enum ordinal under "pageType", and onCreate turns it back
         * into the enum through values().
         */
        fun newInstance(pageType: WalletPaymentPinActivity.PageType): PaymentPinFragment {
            val bundle = Bundle().apply { putInt("pageType", pageType.ordinal) }
            val fragment = PaymentPinFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Holds the current step. The Next handler, submitPin, submitNewPin and enableBioAuth change
     * it in place, so one fragment instance walks Verify → Setup → SetupVerify → BioAuthSetUp.
     */
    lateinit var pageType : WalletPaymentPinActivity.PageType
    private val viewModel: WalletPaymentPinViewModel by activityViewModels()
    /**
     * Holds the six dot views in order. Its size is also the required PIN length that
     * updatePinDots checks against the input.
     */
    private val pinImageViews = ArrayList<ImageView>()
    /**
     * Mirrors the input text after every change, so it is empty right after resetPinEntry or
     * showError clears the field.
     */
    private var pin = ""
    /**
     * Holds the PIN last sent for verification. In Setup, a new PIN equal to it keeps Next
     * disabled.
     */
    private var savedPin = ""
    /**
     * Holds the PIN accepted in Setup. In SetupVerify, Next is enabled only when the second entry
     * equals it, and submitNewPin sends it.
     */
    private var confirmPin = ""
    /**
     * Holds the reference number from a non-null create or update response, and passes it to
     * showPinResult. It stays empty if the screen exits before one arrives.
     */
    private var refNo = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // getInt returns a non-null Int, so the run branch only applies when arguments is null. A
        // bundle without the key still resolves to the enum at ordinal 0.
        arguments?.getInt("pageType")?.let {
            pageType = WalletPaymentPinActivity.PageType.values()[it]
        } ?: kotlin.run {
            pageType = WalletPaymentPinActivity.PageType.Verify
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_wallet_payment_pin, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A recreated view would otherwise add six more dots after the stale ones from the old
        // view.
        pinImageViews.clear()

        pinImageViews.add(requireView().findViewById<ImageView>(R.id.walletPaymentPinDot1))
        pinImageViews.add(requireView().findViewById<ImageView>(R.id.walletPaymentPinDot2))
        pinImageViews.add(requireView().findViewById<ImageView>(R.id.walletPaymentPinDot3))
        pinImageViews.add(requireView().findViewById<ImageView>(R.id.walletPaymentPinDot4))
        pinImageViews.add(requireView().findViewById<ImageView>(R.id.walletPaymentPinDot5))
        pinImageViews.add(requireView().findViewById<ImageView>(R.id.walletPaymentPinDot6))

        requireView().findViewById<EditText>(R.id.walletPaymentPinInput).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Any edit hides the error. showError clears the text first and makes the error
                // visible afterwards, so the message survives this reset.
                requireView().findViewById<TextView>(R.id.walletPaymentPinErrorTitle).visibility = View.GONE

                s?.toString()?.let { it ->
                    pin = it
                    updatePinDots(it.length)
                }


            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // A tap on the cover view reopens the keyboard for the PIN input.
        requireView().findViewById<View>(R.id.walletPaymentPinCover).setSafeOnClickListener {
            KeyboardUtils.showKeyboard(it.context, requireView().findViewById<EditText>(R.id.walletPaymentPinInput))
        }

        // Button: Next
        requireView().findViewById<Button>(R.id.walletPaymentPinNextBtn).setSafeOnClickListener {
            // Only Verify, Setup and SetupVerify act here. In BioAuthSetUp the PIN group, which
            // holds this button, is hidden.
            when (pageType) {
                WalletPaymentPinActivity.PageType.Verify -> {
                    submitPin()
                }
                WalletPaymentPinActivity.PageType.Setup -> {
                    // A pin rejected by CommonUtils.hasNoRepeatingRuns is cleared and the rule
                    // error is shown. The step does not change.
                    if (CommonUtils.hasNoRepeatingRuns(pin)) {
                        confirmPin = pin
                        // The step changes before resetPinEntry, so the reset shows the confirm
                        // title, the Confirm label and the back button.
                        pageType = WalletPaymentPinActivity.PageType.SetupVerify
                        resetPinEntry()
                    } else {
                        showError(getString(R.string.wallet_forget_payment_pin_incorrect_rule))
                    }
                }
                WalletPaymentPinActivity.PageType.SetupVerify -> {
                    // The rule is checked again even though Next is only enabled when this entry
                    // equals confirmPin.
                    if (CommonUtils.hasNoRepeatingRuns(pin)) {
                        submitNewPin()
                    } else {
                        showError(getString(R.string.wallet_forget_payment_pin_incorrect_rule))
                    }
                }
                else -> {}
            }
        }

        // Button: Use Biometric Authentication
        requireView().findViewById<Button>(R.id.walletPaymentPinUseBioAuthBtn).setSafeOnClickListener {
            // Does nothing when no activity is attached or fingerprint is unavailable. A success
            // result without a cipher in its cryptoObject is also ignored.
            activity?.let { fragmentActivity ->
                if (BiometricHelper.isFingerprintAvailable(fragmentActivity)) {
                    BiometricHelper.authenticate(biometricPrompt = BiometricHelper.createBiometricPrompt(
                        fragmentActivity, this,
                        processResult = {
                            it.cryptoObject?.cipher?.let { cipher ->
                                onCipherAuthenticated(cipher)
                            }
                        }),
                        promptInfo = BiometricHelper.createPromptInfo(fragmentActivity,
                            getString(R.string.fingerPrint_enroll_title))
                    )
                }
            }
        }

        // Button: Later
        requireView().findViewById<Button>(R.id.walletPaymentPinLaterBtn).setSafeOnClickListener {
            // Finishes with success and the stored refNo without calling onCipherAuthenticated, so
            // the "PREF_0044" flag keeps the false value written in enableBioAuth.
            interactionListener.showPinResult(true, refNo)
        }

        // Text: Forget payment pin?
        requireView().findViewById<TextView>(R.id.walletPaymentPinForgetPwd).setSafeOnClickListener {
            interactionListener.openForgotPin()
        }

        // Sets up the views for the initial pageType. The updatePinDots(0) call then disables Next
        // from the start.
        resetPinEntry()
        updatePinDots(0)

        // The keyboard request is deferred with post so it runs after the current layout work,
        // once the input is attached.
        requireView().findViewById<EditText>(R.id.walletPaymentPinInput).post {
            KeyboardUtils.showKeyboard(view.context, requireView().findViewById<EditText>(R.id.walletPaymentPinInput))
        }
    }

    /**
     * Example: with six dots and length 3, dots 0–2 turn green and 3–5 gray. Next stays disabled
     * because the input does not yet hold six characters.
     */
    private fun updatePinDots(length: Int) {
        val dots = pinImageViews.size

        for(index in 0 until dots ) {
            pinImageViews[index].setImageResource(
                if (index < length) R.drawable.wallet_payment_pin_green else R.drawable.wallet_payment_pin_gray
            )
        }

        // Verify always allows Next, and so does Setup before any PIN has been verified.
        var nextEnabled = true
        if (pageType == WalletPaymentPinActivity.PageType.SetupVerify) {
            nextEnabled = confirmPin == pin
        } else if (pageType == WalletPaymentPinActivity.PageType.Setup) {
            // Example: in Setup after "135790" was verified, entering "135790" again makes
            // nextEnabled false.
            if (savedPin.isNotEmpty()) {
                nextEnabled = savedPin != pin
            }
        }

        // Next is only considered once the input length equals the dot count. A full entry that
        // fails the check is cleared through showError.
        if (requireView().findViewById<EditText>(R.id.walletPaymentPinInput).length() == pinImageViews.size) {
            requireView().findViewById<Button>(R.id.walletPaymentPinNextBtn).apply {
                isEnabled = nextEnabled
            }

            // showError clears the input, which re-enters this method through the watcher with
            // length 0. That pass disables Next and does not recurse further.
            if (!nextEnabled) {
                if (pageType == WalletPaymentPinActivity.PageType.SetupVerify) {
                    showError(getString(R.string.wallet_reset_payment_pin_confirm_error))
                } else if (pageType == WalletPaymentPinActivity.PageType.Setup) {
                    showError(getString(R.string.wallet_reset_payment_pin_same_pwd_msg))
                }
            }
        } else {
            requireView().findViewById<Button>(R.id.walletPaymentPinNextBtn).isEnabled = false
        }
    }

    private fun showError(msg: String) {
        // Clearing the text fires the watcher, which resets pin, the dots and Next before the
        // message is shown.
        requireView().findViewById<EditText>(R.id.walletPaymentPinInput).setText("")

        requireView().findViewById<TextView>(R.id.walletPaymentPinErrorTitle).apply {
            text = msg
            visibility = View.VISIBLE
        }
    }

    /**
     * Clearing the input through the watcher empties pin and disables Next. The when block then
     * picks the title, hint, button label, visible groups and back-button state for pageType.
     */
    fun resetPinEntry() {
        // reset
        requireView().findViewById<EditText>(R.id.walletPaymentPinInput).setText("")

        when (pageType) {
            WalletPaymentPinActivity.PageType.Verify -> {
                requireView().findViewById<TextView>(R.id.walletPaymentPinTitle).text = getString(R.string.wallet_reset_payment_pin_current_pp)
                requireView().findViewById<TextView>(R.id.walletPaymentPinHintTitle).visibility = View.GONE
                requireView().findViewById<Button>(R.id.walletPaymentPinNextBtn).text = getString(R.string.common_next)
                requireView().findViewById<androidx.constraintlayout.widget.Group>(R.id.walletPaymentPinGroup).visibility = View.VISIBLE
                requireView().findViewById<androidx.constraintlayout.widget.Group>(R.id.walletBioAuthGroup).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.walletPaymentPinForgetPwd).visibility = View.VISIBLE
                // The back button appears only in SetupVerify, which lets the user return from
                // confirming the new PIN.
                interactionListener.setBackButtonVisible(false)
            }
            WalletPaymentPinActivity.PageType.Setup -> {
                requireView().findViewById<TextView>(R.id.walletPaymentPinTitle).text = getString(R.string.wallet_reset_payment_pin_new_1)
                requireView().findViewById<TextView>(R.id.walletPaymentPinHintTitle).setTypeface(null, Typeface.ITALIC)
                requireView().findViewById<TextView>(R.id.walletPaymentPinHintTitle).visibility = View.VISIBLE
                requireView().findViewById<Button>(R.id.walletPaymentPinNextBtn).text = getString(R.string.common_next)
                requireView().findViewById<androidx.constraintlayout.widget.Group>(R.id.walletPaymentPinGroup).visibility = View.VISIBLE
                requireView().findViewById<androidx.constraintlayout.widget.Group>(R.id.walletBioAuthGroup).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.walletPaymentPinForgetPwd).visibility = View.GONE
                interactionListener.setBackButtonVisible(false)
            }
            WalletPaymentPinActivity.PageType.SetupVerify -> {
                requireView().findViewById<TextView>(R.id.walletPaymentPinTitle).text = getString(R.string.wallet_reset_payment_pin_new_again)
                requireView().findViewById<TextView>(R.id.walletPaymentPinHintTitle).visibility = View.GONE
                requireView().findViewById<Button>(R.id.walletPaymentPinNextBtn).text = getString(R.string.common_confirm)
                requireView().findViewById<androidx.constraintlayout.widget.Group>(R.id.walletPaymentPinGroup).visibility = View.VISIBLE
                requireView().findViewById<androidx.constraintlayout.widget.Group>(R.id.walletBioAuthGroup).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.walletPaymentPinForgetPwd).visibility = View.GONE
                interactionListener.setBackButtonVisible(true)
            }
            WalletPaymentPinActivity.PageType.BioAuthSetUp -> {
                requireView().findViewById<TextView>(R.id.walletPaymentPinTitle).text = getString(R.string.wallet_reset_payment_pin_use_bio_auth_title)
                requireView().findViewById<TextView>(R.id.walletPaymentPinHintTitle).visibility = View.GONE
                requireView().findViewById<androidx.constraintlayout.widget.Group>(R.id.walletPaymentPinGroup).visibility = View.GONE
                requireView().findViewById<androidx.constraintlayout.widget.Group>(R.id.walletBioAuthGroup).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.walletPaymentPinForgetPwd).visibility = View.GONE
                interactionListener.setBackButtonVisible(false)
            }
            // Forget is the activity's OTP page, never this fragment's.
            WalletPaymentPinActivity.PageType.Forget -> {}
        }

        // The host title is updated for every page type, including Forget, which changes nothing
        // in the view.
        interactionListener.updateTitle(pageType)
    }

    /**
     * Sends the entered PIN for verification behind a loading dialog. A non-null response moves to
     * Setup, and a null response shows the incorrect-PIN error.
     */
    private fun submitPin() {
        interactionListener.onLoadingDialogNeeded()

        // saving payment pin as one time
        GlobalResources.getInstance().paymentPin = pin
        // Kept so that Setup can refuse the same PIN as the new one.
        savedPin = pin

        // verifyPaymentPin takes no arguments. The PIN is set on GlobalResources just before this
        // call and reset to empty when the response arrives, whether or not verification
        // succeeded.
        viewModel.verifyPaymentPin().observe(viewLifecycleOwner) { response ->
            GlobalResources.getInstance().paymentPin = ""
            interactionListener.onLoadingDialogNotNeeded()

            response?.let {
                // verify success

                pageType = WalletPaymentPinActivity.PageType.Setup
                resetPinEntry()
                return@let
            } ?: kotlin.run {
                // verify fail
                showError(getString(R.string.wallet_forget_payment_pin_incorrect_error))
            }
        }
    }

    /**
     * Sends confirmPin as the new PIN through GlobalResources.newPaymentPin. It takes the create
     * path when WalletManager.needsPinCreation() is true and the update path otherwise, and
     * observes whichever LiveData the if-expression yields.
     */
    private fun submitNewPin() {
        interactionListener.onLoadingDialogNeeded()

        GlobalResources.getInstance().newPaymentPin = confirmPin

        if (WalletManager.needsPinCreation()) {
            // create new payment pin
            viewModel.createPaymentPin()
        } else {
            // update new payment pin
            viewModel.updatePaymentPin()
        }.observe(viewLifecycleOwner) { response ->
            GlobalResources.getInstance().newPaymentPin = ""
            interactionListener.onLoadingDialogNotNeeded()

            // A null response or an update result code other than R0000 or R0001 only dismisses
            // the loading dialog.
            response?.let {
                refNo = response.refNo
                // submitNewPin success

                if (WalletManager.needsPinCreation()) { // create payment pin success
                    enableBioAuth()
                } else {
                    // On update, R0000 goes on to biometric setup. R0001 sends the user back to
                    // Setup with the same-password message.
                    if (response.resultCode == ResponseObject.ResultCode.R0000.name) {
                        enableBioAuth()
                    } else if (response.resultCode == ResponseObject.ResultCode.R0001.name) {
                        // showError runs after resetPinEntry, so its message stays on top of the
                        // refreshed Setup view.
                        pageType = WalletPaymentPinActivity.PageType.Setup
                        resetPinEntry()
                        showError(getString(R.string.wallet_reset_payment_pin_same_pwd_msg))
                    }
                }

                return@let
            }
        }
    }

    /**
     * Called with the cipher that the biometric prompt unlocked. A successful doFinal proves the
     * key is usable, so it marks biometric use as enabled and finishes with refNo.
     */
    private fun onCipherAuthenticated(cipher: Cipher) {
        try {
            // The encrypted output of the fixed "DH_FINGER_PRINT" bytes is discarded, and only
            // whether doFinal succeeds matters.
            cipher.doFinal("DH_FINGER_PRINT".toByteArray(Charsets.UTF_8))

            // Set to true only on this path. enableBioAuth writes false before offering the
            // biometric page.
            PrefHelper.putBoolean(context, "PREF_0044", true)

            interactionListener.showPinResult(true, refNo)
        } catch (e: BadPaddingException) {
            // Either cipher failure is rethrown unchecked with the original as its cause.
            throw RuntimeException("Failed in tryEncrypt with Cipher", e)
        } catch (e: IllegalBlockSizeException) {
            throw RuntimeException("Failed in tryEncrypt with Cipher", e)
        }
    }

    /**
     * Does nothing without a context. Otherwise it creates the "KEYSTORE_ALIAS_PP" key, encrypts
     * pin and saves the result under "PREF_0043".
     */
    private fun enableBioAuth() {
        context?.let { ctx ->
            CryptoUtils.generateKey(ctx, "KEYSTORE_ALIAS_PP")
            // In SetupVerify, pin equals confirmPin here, because Next is only enabled when the
            // two match.
            CryptoUtils.encrypt("KEYSTORE_ALIAS_PP", pin).let { encrypt ->
                PrefHelper.putString(ctx, "PREF_0043", encrypt)
            }

            // With fingerprint available, the flow moves to BioAuthSetUp with the flag false.
            // Otherwise it finishes straight away with success.
            if (BiometricHelper.isFingerprintAvailable(ctx)) {
                PrefHelper.putBoolean(ctx, "PREF_0044", false)
                pageType = WalletPaymentPinActivity.PageType.BioAuthSetUp
                resetPinEntry()
            } else {
                interactionListener.showPinResult(true, refNo)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
