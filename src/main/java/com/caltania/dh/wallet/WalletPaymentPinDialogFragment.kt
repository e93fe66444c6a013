/*
 * Full-screen dialog that collects a payment PIN of six characters, one for each dot image, and
 * hands it to a listener. Each text change in the hidden input updates the pin and the dots. Once
 * the length equals the dot count, submitPin stores the PIN in GlobalResources, notifies the
 * listener and dismisses the dialog. The fingerprint option is shown only when stored preferences
 * allow it. A successful biometric check gives a cipher, and the stored PIN is then decrypted and
 * submitted by the same path. The listener is resolved at attach time, before any of these
 * callbacks can run.
 */
package com.caltania.dh.wallet

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.caltania.dh.R
import com.caltania.dh.common.managers.PrefHelper
import com.caltania.dh.common.models.GlobalResources
import com.caltania.dh.common.setSafeOnClickListener
import com.caltania.dh.common.toVisibility
import com.caltania.dh.common.utils.BiometricHelper
import com.caltania.dh.common.utils.CryptoUtils
import com.caltania.dh.common.utils.KeyboardUtils
import kotlinx.android.synthetic.main.fragment_wallet_payment_pin_dialog.*
import org.jetbrains.anko.intentFor
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException

class WalletPaymentPinDialogFragment : DialogFragment() {
    interface WalletPaymentPinDialogListener {
        fun onPaymentPinEntered()
    }

    private lateinit var listener: WalletPaymentPinDialogListener

    /**
     * Filled in order by onViewCreated; its size sets how long the PIN must be before it is
     * submitted.
     */
    private val pinDots = ArrayList<ImageView>()
    /**
     * Mirrors the input text after every change and is the value submitPin sends.
     */
    private var pin = ""

    /**
     * The parent fragment is tried before the host activity; if neither implements the listener,
     * attaching throws, so the lateinit listener is always set before use.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (this.parentFragment is WalletPaymentPinDialogListener) {
            listener = parentFragment as WalletPaymentPinDialogListener
        } else if (context is WalletPaymentPinDialogListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement " +
                    WalletPaymentPinDialogListener::class.java.getName()
            )
        }
    }

    companion object {
        fun newInstance(): WalletPaymentPinDialogFragment {
            val args = Bundle()

            val fragment = WalletPaymentPinDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        dialog.setCancelable(true)

        return dialog
    }

    /**
     * The window is sized and made transparent once the dialog exists. The no-focus flags are
     * cleared so the window can take focus and the soft keyboard, which the input mode then asks
     * to show.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(MATCH_PARENT, MATCH_PARENT)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_wallet_payment_pin_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pinDots.add(pinDot1)
        pinDots.add(pinDot2)
        pinDots.add(pinDot3)
        pinDots.add(pinDot4)
        pinDots.add(pinDot5)
        pinDots.add(pinDot6)

        // Tapping the PIN area brings the keyboard back if it was closed.
        walletPaymentPinArea.setOnClickListener {
            KeyboardUtils.showSoftInput(walletPaymentPin.context, walletPaymentPin)
        }

        walletPaymentPinCancel.setOnClickListener {
            dismiss()
        }

        walletPaymentPin.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                editable?.let { it ->
                    this@WalletPaymentPinDialogFragment.pin = it.toString()
                    this@WalletPaymentPinDialogFragment.updatePinDots(it.length)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // The fingerprint option is shown only when both boolean preferences are true and the
        // stored string, the one onCipherReady decrypts, is non-empty.
        walletPaymentPinFingerprintTitle.visibility = (
                PrefHelper.getBoolean2(context, "PREF_0011", false)
                && PrefHelper.getBoolean2(context, "PREF_0044", false)
                && PrefHelper.getString2(context, "PREF_0043").orEmpty().isNotEmpty()
                ).toVisibility()
        walletPaymentPinFingerprintTitle.setSafeOnClickListener {
            val ctx = activity
            ctx?.let {
                val biometricPrompt =
                    BiometricHelper.createBiometricPrompt(ctx, this@WalletPaymentPinDialogFragment) { result ->
                        result.cryptoObject?.cipher?.let {
                            this@WalletPaymentPinDialogFragment.onCipherReady(it)
                        }
                    }
                val promptInfo =
                    BiometricHelper.createPromptInfo(ctx, this@WalletPaymentPinDialogFragment.getString(R.string.fingerPrint_enroll_title))
                BiometricHelper.authenticate(biometricPrompt, promptInfo)
            }
        }

        // The dialog closes before the activity starts; the page type is passed as the ordinal Int
        // of Forget.
        walletPaymentPinForgetPwd.setSafeOnClickListener {
            dismiss()
            activity?.let {
                startActivity(it.intentFor<WalletPaymentPinActivity>(
                    "pageType" to WalletPaymentPinActivity.PageType.Forget.ordinal
                ))
            }
        }

        // Posting waits until the view is attached, so the request to show the keyboard is made
        // after layout.
        walletPaymentPin.post {
            KeyboardUtils.showSoftInput(walletPaymentPin.context, walletPaymentPin)
        }
    }

    /**
     * The PIN is stored before the listener runs, so it is already in GlobalResources when the
     * listener is called.
     */
    private fun submitPin(pin: String) {
        GlobalResources.getInstance().setPaymentPin(pin)
        listener.onPaymentPinEntered()
        dismiss()
    }

    /**
     * For length 3, dots 0 to 2 show as entered and dots 3 to 5 as default; only a length of
     * exactly 6 submits.
     */
    private fun updatePinDots(length: Int) {
        pinDots.forEachIndexed { index, imageView ->
            imageView.setImageResource(if (index < length) (R.drawable.password_entered) else (R.drawable.password_default))
        }

        if (length == pinDots.size) {
            this.submitPin(this.pin)
        }
    }

    /**
     * doFinal on a fixed text checks that the authenticated cipher works, and its output is not
     * used. Crypto failures are rethrown as RuntimeException; otherwise the stored value is
     * decrypted with the keystore alias and submitted.
     */
    private fun onCipherReady(cipher: Cipher) {
        try {
            val text = "DH_FINGER_PRINT"
            cipher.doFinal(text.toByteArray())

            val pin = CryptoUtils.decrypt("KEYSTORE_ALIAS_PP",
                PrefHelper.getString2(context, "PREF_0043"))
            this.submitPin(pin)
        } catch (ex: BadPaddingException) {
            throw RuntimeException("Failed in tryEncrypt with Cipher", ex)
        } catch (ex: IllegalBlockSizeException) {
            throw RuntimeException("Failed in tryEncrypt with Cipher", ex)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
