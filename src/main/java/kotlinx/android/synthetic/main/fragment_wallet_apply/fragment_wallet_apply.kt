package kotlinx.android.synthetic.main.fragment_wallet_apply

import androidx.fragment.app.Fragment
import com.caltania.dh.R
import android.widget.Button

// The views of fragment_wallet_apply, looked up by id in the fragment's view (what the synthetic plugin gave).

val Fragment.walletApplyButton: Button get() = requireView().findViewById<Button>(R.id.walletApplyButton)!!
