// The views of layout component_wallet_info_layout, as the kotlin-android-extensions plugin gave them.
package kotlinx.android.synthetic.main.component_wallet_info_layout.view

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.caltania.dh.R

val View.walletInfoLayoutTitle: TextView
    get() = findViewById(R.id.walletInfoLayoutTitle)!!

val View.walletInfoLayoutContent: LinearLayout
    get() = findViewById(R.id.walletInfoLayoutContent)!!
