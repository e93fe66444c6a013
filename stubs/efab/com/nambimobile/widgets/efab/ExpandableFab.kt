// A small stand-in for expandable-fab (com.nambimobile.widgets:expandable-fab), which the registry does not serve:
// an ExpandableFabLayout holds one ExpandableFab, which opens and closes it, and the FabOptions it shows.
package com.nambimobile.widgets.efab

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton

/** Told when the options start to show (true) or to hide (false). */
interface ExpandableFabLayoutAnimationInterface {
    fun onAnimationStart(isExpanding: Boolean)
}

/** The main button: a click opens or closes its layout. */
class ExpandableFab(context: Context, attrs: AttributeSet?) : FloatingActionButton(context, attrs) {
    internal var firstOptionMarginPx = (72 * resources.displayMetrics.density).toInt()
    internal var successiveOptionMarginPx = firstOptionMarginPx

    fun setEfabIcon(icon: Drawable?) = setImageDrawable(icon)

    /** Distance from this button's centre to the first option's centre. */
    fun setFirstFabOptionMarginPx(px: Int) { firstOptionMarginPx = px; requestLayout() }

    /** Distance between the centres of neighbouring options. */
    fun setSuccessiveFabOptionMarginPx(px: Int) { successiveOptionMarginPx = px; requestLayout() }

    override fun performClick(): Boolean {
        (parent as? ExpandableFabLayout)?.toggle()
        return super.performClick()
    }
}

/** An option: a click does its own job, then closes the layout. */
class FabOption(context: Context, attrs: AttributeSet?) : FloatingActionButton(context, attrs) {
    override fun performClick(): Boolean {
        val handled = super.performClick()
        (parent as? ExpandableFabLayout)?.close()
        return handled
    }
}

/** Holds the fab at its bottom end and, when open, its options in a column above it. */
class ExpandableFabLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    class Configuration {
        val fabOptions = mutableListOf<FabOption>()
    }

    val portraitConfiguration = Configuration()
    var isOpen = false
        private set
    private var animating = false
    private var fab: ExpandableFab? = null
    private var listener: ExpandableFabLayoutAnimationInterface? = null

    fun setExpandableFabLayoutAnimationInterface(listener: ExpandableFabLayoutAnimationInterface?) {
        this.listener = listener
    }

    /** False while options are fading in or out. */
    fun isIdle() = !animating

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        when (child) {
            is ExpandableFab -> {
                fab = child
                (child.layoutParams as? LayoutParams)?.apply { if (gravity == LayoutParams.UNSPECIFIED_GRAVITY) gravity = Gravity.BOTTOM or Gravity.END }
            }
            is FabOption -> {
                portraitConfiguration.fabOptions += child
                child.visibility = if (isOpen) View.VISIBLE else View.GONE
            }
        }
    }

    fun toggle() = if (isOpen) close() else open()

    fun open() {
        if (isOpen || animating) return
        listener?.onAnimationStart(true)
        isOpen = true
        fade(1f) {}
    }

    fun close() {
        if (!isOpen || animating) return
        listener?.onAnimationStart(false)
        fade(0f) {
            portraitConfiguration.fabOptions.forEach { it.visibility = View.GONE }
            isOpen = false
        }
    }

    private fun fade(to: Float, done: () -> Unit) {
        val options = portraitConfiguration.fabOptions
        if (options.isEmpty()) return done()
        animating = true
        options.forEachIndexed { i, option ->
            if (to > 0f) { option.alpha = 0f; option.visibility = View.VISIBLE }
            val animation = option.animate().alpha(to).setDuration(150)
            if (i == options.lastIndex) animation.withEndAction { animating = false; done() }
            animation.start()
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val fab = fab ?: return
        val cx = (fab.left + fab.right) / 2
        var cy = (fab.top + fab.bottom) / 2 - fab.firstOptionMarginPx
        for (option in portraitConfiguration.fabOptions) {
            val w = option.measuredWidth / 2
            val h = option.measuredHeight / 2
            option.layout(cx - w, cy - h, cx + w, cy + h)
            cy -= fab.successiveOptionMarginPx
        }
    }
}
