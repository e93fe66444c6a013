package kotlinx.android.synthetic.main.fragment_wallet_payment_pin_dialog

import androidx.fragment.app.Fragment
import com.caltania.dh.R
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

// The views of fragment_wallet_payment_pin_dialog, looked up by id in the fragment's view (what the synthetic plugin gave).

val Fragment.pinDot1: ImageView get() = requireView().findViewById<ImageView>(R.id.pinDot1)!!
val Fragment.pinDot2: ImageView get() = requireView().findViewById<ImageView>(R.id.pinDot2)!!
val Fragment.pinDot3: ImageView get() = requireView().findViewById<ImageView>(R.id.pinDot3)!!
val Fragment.pinDot4: ImageView get() = requireView().findViewById<ImageView>(R.id.pinDot4)!!
val Fragment.pinDot5: ImageView get() = requireView().findViewById<ImageView>(R.id.pinDot5)!!
val Fragment.pinDot6: ImageView get() = requireView().findViewById<ImageView>(R.id.pinDot6)!!
val Fragment.walletPaymentPin: EditText get() = requireView().findViewById<EditText>(R.id.walletPaymentPin)!!
val Fragment.walletPaymentPinArea: View get() = requireView().findViewById<View>(R.id.walletPaymentPinArea)!!
val Fragment.walletPaymentPinCancel: TextView get() = requireView().findViewById<TextView>(R.id.walletPaymentPinCancel)!!
val Fragment.walletPaymentPinFingerprintTitle: TextView get() = requireView().findViewById<TextView>(R.id.walletPaymentPinFingerprintTitle)!!
val Fragment.walletPaymentPinForgetPwd: TextView get() = requireView().findViewById<TextView>(R.id.walletPaymentPinForgetPwd)!!
