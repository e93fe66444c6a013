// Views of layout fragment_verify_application_selfie, as kotlin-android-extensions gave them to a fragment.
package kotlinx.android.synthetic.main.fragment_verify_application_selfie

import android.widget.Button
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.caltania.dh.R

val Fragment.verifyApplicationSelfieCameraBtn: Button get() = ViewCompat.requireViewById(requireView(), R.id.verifyApplicationSelfieCameraBtn)
val Fragment.verifyApplicationSelfieNextBtn: Button get() = ViewCompat.requireViewById(requireView(), R.id.verifyApplicationSelfieNextBtn)
val Fragment.verifyApplicationSelfiePreview: ImageView get() = ViewCompat.requireViewById(requireView(), R.id.verifyApplicationSelfiePreview)
val Fragment.verifyApplicationSelfiePreviewClose: ImageView get() = ViewCompat.requireViewById(requireView(), R.id.verifyApplicationSelfiePreviewClose)
