/*
 * Inflates an expandable floating-button component and reads its main button, option and margin
 * sizes as pixels from dimension resources. The other accessors look up the inflated
 * ExpandableFabLayout, ExpandableFab and FabOption children by id, so they need the inflated
 * layout to contain those ids. The owner fills in the option list, option count and the two layout
 * heights after construction, and updateFabLayoutSize reads them, so they must be set before it is
 * called.
 */
package com.caltania.dh.common.views.fab

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.content.res.AppCompatResources
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.nambimobile.widgets.efab.ExpandableFab
import com.nambimobile.widgets.efab.ExpandableFabLayout
import com.nambimobile.widgets.efab.FabOption
import com.caltania.dh.R
import org.jetbrains.anko.dimen

class OmniChannelFAB(context: Context, attrs: AttributeSet?) : CoordinatorLayout(context, attrs, 0) {

    /**
     * Pixel sizes read once in init, used by the owner for margin and height maths and here for
     * the layout width.
     */
    internal var mainFabSizePx = 0
    internal var optionSizePx = 0
    internal var marginPx = 0
    var expandable = false
    var fabOptionsCount = 0
    var fabOptions: List<FabOption>? = null

    /**
     * Both heights stay 0 until the owner sets them, and a resize before then gives the layout
     * zero height.
     */
    var omniChannelEFabLayoutMaxHeightInPx = 0
    var omniChannelEFabLayoutMinHeightInPx = 0

    init {
        inflate(getContext(), R.layout.component_omni_channel_fab, this)

        mainFabSizePx = getContext().dimen(R.dimen.fab_main_size)
        optionSizePx = getContext().dimen(R.dimen.fab_option_size)
        marginPx = getContext().dimen(R.dimen.dp16)

        expandable = true
    }

    @Synchronized
    fun updateFabLayoutSize() {
        // Closed uses the full expanded height, open the collapsed one, e.g. 672 or 216 px. Called
        // just before a toggle, this sizes for the state that follows it. Width is main plus
        // margin, e.g. 168 + 48 = 216.
        val height = if (!isFabOpen()) omniChannelEFabLayoutMaxHeightInPx else omniChannelEFabLayoutMinHeightInPx
        val width = mainFabSizePx + marginPx

        findViewById<ExpandableFabLayout>(R.id.expandableFABLayout_omniChannelEFABLayout)!!.let {
            // New CoordinatorLayout params replace the old ones, so margins and other settings are
            // reset to zero.
            val effectiveLayoutParams = CoordinatorLayout.LayoutParams(width, height)
            effectiveLayoutParams.setMargins(0, 0, 0, 0)
            it.layoutParams = effectiveLayoutParams
        }
        invalidate()
    }

    fun isFabOpen(): Boolean {
        return findViewById<ExpandableFabLayout>(R.id.expandableFABLayout_omniChannelEFABLayout)!!.isOpen
    }

    fun isFabIdle(): Boolean {
        return findViewById<ExpandableFabLayout>(R.id.expandableFABLayout_omniChannelEFABLayout)!!.isIdle()
    }

    fun getFABOptions(): List<FabOption>? {
        return fabOptions
    }

    fun getOmniChannelExpandableFAB() : ExpandableFab {
        return findViewById<ExpandableFab>(R.id.expandableFab_omniChannelFAB)!!
    }

    fun getOmniChannelEFABLayout(): ExpandableFabLayout {
        return findViewById<ExpandableFabLayout>(R.id.expandableFABLayout_omniChannelEFABLayout)!!
    }

    fun setFABIconByResources(resId : Int) {
        findViewById<ExpandableFab>(R.id.expandableFab_omniChannelFAB)!!
            .setEfabIcon(
                AppCompatResources.getDrawable(
                    getContext(), resId
                )
            )
    }

    fun setFABIconByDrawable(drawable: Drawable) {
        findViewById<ExpandableFab>(R.id.expandableFab_omniChannelFAB)!!
            .setEfabIcon(drawable)
    }

    /**
     * Takes a View visibility constant and applies it only to the inner layout, not to this view.
     */
    fun setFABVisibility(modeVisibility : Int) {
        findViewById<ExpandableFabLayout>(R.id.expandableFABLayout_omniChannelEFABLayout)!!.visibility = modeVisibility
    }

    fun setFABOnClickListener(listener : OnClickListener) {
        findViewById<ExpandableFab>(R.id.expandableFab_omniChannelFAB)!!.setOnClickListener(listener)
    }

    /**
     * Replaces any touch listener on the ExpandableFab; FABManager installs its drag-and-tap
     * handler through this.
     */
    fun setFABOnTouchListener(listener : OnTouchListener) {
        findViewById<ExpandableFab>(R.id.expandableFab_omniChannelFAB)!!.setOnTouchListener(listener)
    }

    fun setFABOptionWhatsAppOnClickListener(listener : OnClickListener) {
        findViewById<FabOption>(R.id.fabOption_whatsApp)!!.setOnClickListener(listener)
    }

    fun setFABOptionFacebookOnClickListener(listener : OnClickListener) {
        findViewById<FabOption>(R.id.fabOption_facebook)!!.setOnClickListener(listener)
    }

    fun setFABOptionWebChatOnClickListener(listener : OnClickListener) {
        findViewById<FabOption>(R.id.fabOption_webChat)!!.setOnClickListener(listener)
    }
}
