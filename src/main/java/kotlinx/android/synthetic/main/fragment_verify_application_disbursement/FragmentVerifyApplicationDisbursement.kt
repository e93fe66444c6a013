// Views of layout fragment_verify_application_disbursement, as kotlin-android-extensions gave them to a fragment.
package kotlinx.android.synthetic.main.fragment_verify_application_disbursement

import android.widget.Button
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.caltania.dh.R

val Fragment.verifyApplicationDisbursementAcceptBtn: Button get() = ViewCompat.requireViewById(requireView(), R.id.verifyApplicationDisbursementAcceptBtn)
val Fragment.verifyApplicationDisbursementWalletId: TextView get() = ViewCompat.requireViewById(requireView(), R.id.verifyApplicationDisbursementWalletId)
val Fragment.verifyApplicationDisbursementAmount: TextView get() = ViewCompat.requireViewById(requireView(), R.id.verifyApplicationDisbursementAmount)
val Fragment.verifyApplicationDisbursementRecipientName: TextView get() = ViewCompat.requireViewById(requireView(), R.id.verifyApplicationDisbursementRecipientName)
