// The views of layout listitem_promotion, as the kotlin-android-extensions plugin gave them.
package kotlinx.android.synthetic.main.listitem_promotion

import android.widget.ImageView
import android.widget.TextView
import com.caltania.dh.R
import kotlinx.android.extensions.LayoutContainer

val LayoutContainer.promotionImage: ImageView
    get() = containerView!!.findViewById(R.id.promotionImage)

val LayoutContainer.promotionCardViewTitle: TextView
    get() = containerView!!.findViewById(R.id.promotionCardViewTitle)
