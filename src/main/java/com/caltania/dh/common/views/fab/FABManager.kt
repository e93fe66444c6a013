/*
 * Hosts a draggable, expandable omni-channel floating button and an overlay view, all inflated
 * from one layout. A touch listener on the inner ExpandableFab splits each gesture into a drag or
 * a tap. A drag moves the wrapping LinearLayout inside this view's margins and springs it to the
 * nearer screen edge on release. A tap toggles the button, but only while isQueueReady is true.
 * Before a tap that opens the button, adjustLayoutPosition, refreshFabState and
 * OmniChannelFAB.updateFabLayoutSize run in that order. The overlay fade animations clear
 * isQueueReady while they run, and their listeners set it back.
 */
package com.caltania.dh.common.views.fab

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import com.nambimobile.widgets.efab.ExpandableFab
import com.nambimobile.widgets.efab.ExpandableFabLayout
import com.nambimobile.widgets.efab.ExpandableFabLayoutAnimationInterface
import com.caltania.dh.R
import kotlin.math.abs

class FABManager(mContext: Context, attrs: AttributeSet?) : ConstraintLayout(mContext, attrs, 0), ExpandableFabLayoutAnimationInterface {

    companion object {}

    enum class FabType {
        OmniChannel,
        All
    }

    /**
     * Raw screen coordinates of the last ACTION_DOWN, used to tell a tap from a drag on ACTION_UP.
     */
    private var touchStartX = 0f
    private var touchStartY = 0f
    /**
     * Distance from the finger to the LinearLayout's position, so the layout keeps its grip point
     * while dragged.
     */
    private var offsetX = 0f
    private var offsetY = 0f

    /**
     * Tap gate: false while the overlay fades in or out, so taps during that time are swallowed
     * instead of toggling the button.
     */
    private var isQueueReady = false

    init {
        inflate(context, R.layout.layout_fab_manager, this)

        val linearLayout = findViewById<LinearLayout>(R.id.linearLayout_fabManager)!!
        val whatsAppFab = findViewById<OmniChannelFAB>(R.id.component_omniChannelFAB)!!.apply {
            val effectiveFABManager = this@FABManager
            val effectiveFABType = FabType.OmniChannel
            setFABOnTouchListener(View.OnTouchListener { _, event ->
                val params = effectiveFABManager.layoutParams as ViewGroup.MarginLayoutParams

                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        touchStartX = event.rawX
                        touchStartY = event.rawY
                        // The grip offset is fixed once per gesture; ACTION_MOVE adds it to each
                        // new raw position.
                        offsetX = linearLayout.x - touchStartX
                        offsetY = linearLayout.y - touchStartY
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val fabWidth = linearLayout.width
                        val fabHeight = linearLayout.height

                        val viewWidth = effectiveFABManager.width
                        val viewHeight = effectiveFABManager.height

                        // The new position is clamped into this view's box minus the margins, e.g.
                        // width 1080, layout 200 and margins 16 give x in 16..864.
                        var newX = event.rawX + offsetX
                        newX = params.leftMargin.toFloat().coerceAtLeast(newX)
                        newX = ((viewWidth - fabWidth).toFloat() - params.rightMargin).coerceAtMost(newX)

                        var newY = event.rawY + offsetY
                        newY = params.topMargin.toFloat().coerceAtLeast(newY)
                        newY = ((viewHeight - fabHeight).toFloat() - params.bottomMargin).coerceAtMost(newY)

                        // A zero-length animation moves the layout at once while still going
                        // through the animator.
                        linearLayout.animate()
                            .x(newX)
                            .y(newY)
                            .setDuration(0)
                            .start()
                    }
                    MotionEvent.ACTION_UP -> {
                        val screenWidth = context.resources.displayMetrics.widthPixels
                        val upRawX = event.rawX
                        val upRawY = event.rawY

                        val upDX = upRawX - touchStartX
                        val upDY = upRawY - touchStartY

                        // Barely moved between down and up: treat it as a tap
                        if (abs(upDX) < 10 && abs(upDY) < 10) {
                            when (effectiveFABType) {
                                FabType.OmniChannel -> {
                                    // Already open: the tap closes it, with no repositioning and
                                    // no refresh here; onAnimationStart handles the state change
                                    // when the layout reports its animation.
                                    if (findViewById<OmniChannelFAB>(R.id.component_omniChannelFAB)!!.isFabOpen()) {
                                        if (isQueueReady && findViewById<OmniChannelFAB>(R.id.component_omniChannelFAB)!!.isFabIdle()) {
                                            return@OnTouchListener findViewById<OmniChannelFAB>(R.id.component_omniChannelFAB)!!.getOmniChannelExpandableFAB().performClick()
                                        }
                                    } else {
                                        // Still closed: make room and restyle before the click, so
                                        // the size and icon match the open state once the toggle
                                        // runs.
                                        if (isQueueReady && findViewById<OmniChannelFAB>(R.id.component_omniChannelFAB)!!.isFabIdle()) {
                                            adjustLayoutPosition()
                                            refreshFabState()
                                            return@OnTouchListener findViewById<OmniChannelFAB>(R.id.component_omniChannelFAB)!!.getOmniChannelExpandableFAB().performClick()
                                        }
                                    }
                                    // A tap during an overlay fade or a busy animation is consumed
                                    // and does nothing.
                                    return@OnTouchListener true
                                }
                                // Not reachable with effectiveFABType fixed to OmniChannel;
                                // returning false leaves the event unconsumed.
                                FabType.All -> return@OnTouchListener false
                            }
                        } else {
                            // Dragged: dock to the nearer horizontal screen edge
                            if (upRawX + offsetX + linearLayout.width / 2 < screenWidth / 2)
                                SpringAnimation(linearLayout, DynamicAnimation.X, 8f).start()
                            else SpringAnimation(
                                linearLayout,
                                DynamicAnimation.X,
                                screenWidth - linearLayout.width - 8f
                            ).start()

                            return@OnTouchListener true
                        }
                    }
                    else -> {
                        // Actions other than down, move and up, such as a cancel, go to the
                        // superclass touch handling and return its result.
                        return@OnTouchListener super.onTouchEvent(event)
                    }
                }

                // Down and move always report the event as consumed, so the ExpandableFab's own
                // click handling never sees the gesture.
                return@OnTouchListener true// Consumed
            })
        }

        whatsAppFab.expandable = true

        // The options come from the portrait configuration only; their count feeds the margins and
        // heights below, and is 0 when there are none.
        whatsAppFab.fabOptions = whatsAppFab.findViewById<ExpandableFabLayout>(R.id.expandableFABLayout_omniChannelEFABLayout)!!
            .portraitConfiguration
            .fabOptions

        whatsAppFab.fabOptionsCount = whatsAppFab.fabOptions?.size ?: 0

        // Both option margins are marginPx times the count minus half a margin, e.g. 48 px and 3
        // options give 144 - 24 = 120.
        whatsAppFab.findViewById<ExpandableFab>(R.id.expandableFab_omniChannelFAB)!!
            .setFirstFabOptionMarginPx(whatsAppFab.marginPx * whatsAppFab.fabOptionsCount - (whatsAppFab.marginPx / 2))
        whatsAppFab.findViewById<ExpandableFab>(R.id.expandableFab_omniChannelFAB)!!
            .setSuccessiveFabOptionMarginPx(whatsAppFab.marginPx * whatsAppFab.fabOptionsCount - (whatsAppFab.marginPx / 2))
        // Full expanded height, e.g. main 168, option 120, margin 48 and 3 options give 168 + 360
        // + 144 = 672 px; the collapsed height is 168 + 48 = 216.
        whatsAppFab.omniChannelEFabLayoutMaxHeightInPx =
            whatsAppFab.mainFabSizePx + (whatsAppFab.optionSizePx * whatsAppFab.fabOptionsCount) + (whatsAppFab.marginPx * whatsAppFab.fabOptionsCount)

        whatsAppFab.omniChannelEFabLayoutMinHeightInPx = whatsAppFab.mainFabSizePx + whatsAppFab.marginPx

        // Registers this view so onAnimationStart is called when the layout starts animating.
        whatsAppFab.getOmniChannelEFABLayout().setExpandableFabLayoutAnimationInterface(this)
        whatsAppFab.findViewById<ExpandableFab>(R.id.expandableFab_omniChannelFAB)!!
            .setEfabIcon(null)

        // Starting look for the closed state: no icon, the start drawable as foreground, stretched
        // by 10% on the vertical axis. refreshFabState reapplies the same look.
        findViewById<ExpandableFab>(R.id.expandableFab_omniChannelFAB)!!.run {
            foreground = AppCompatResources.getDrawable(
                context,
                R.drawable.omni_channel_icon_start
            )
            scaleY = 1.1f
        }
        // Taps are only accepted once every setup step above has run.
        isQueueReady = true
    }

    fun getOmniChannelFAB(): OmniChannelFAB {
        return findViewById<OmniChannelFAB>(R.id.component_omniChannelFAB)!!
    }

    /**
     * Both enum values show or hide the same OmniChannelFAB component.
     */
    fun setFabTypeVisible(fabType: FabType, isVisible: Boolean) {
        when (fabType) {
            FabType.OmniChannel -> findViewById<OmniChannelFAB>(R.id.component_omniChannelFAB)!!.isVisible = isVisible
            FabType.All -> {
                findViewById<OmniChannelFAB>(R.id.component_omniChannelFAB)!!.isVisible =
                    isVisible
            }
        }
    }

    @Synchronized
    private fun adjustLayoutPosition() {
        val currentY = findViewById<LinearLayout>(R.id.linearLayout_fabManager)!!.getY()
        val threshold =
            findViewById<OmniChannelFAB>(R.id.component_omniChannelFAB)!!.omniChannelEFabLayoutMaxHeightInPx.toFloat() - findViewById<OmniChannelFAB>(
                R.id.component_omniChannelFAB
            )!!.omniChannelEFabLayoutMinHeightInPx

        if (currentY < threshold) {
            findViewById<LinearLayout>(R.id.linearLayout_fabManager)!!.let {
                it.animate()
                    .translationYBy(threshold - currentY)
                    .setDuration(300)
                    .start()
            }
        }
    }

    /**
     * Ends the fade-in by reopening the tap gate; the overlay stays visible at alpha 0.3.
     */
    private inner class OverlayShowListener : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            isQueueReady = true
        }
    }

    /**
     * Ends the fade-out by reopening the tap gate and hiding the overlay. Because the overlay is
     * left at alpha 0, the next fade-in starts from transparent.
     */
    private inner class OverlayHideListener : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            isQueueReady = true
            findViewById<View>(R.id.view_overlay)!!.isVisible = false
        }
    }

    /**
     * Swaps the look to match what the coming toggle produces: while open it shows the starting
     * look, while closed it shows the close icon at normal scale.
     */
    private fun refreshFabState() {
        if (findViewById<OmniChannelFAB>(R.id.component_omniChannelFAB)!!.isFabOpen()) {
            findViewById<ExpandableFab>(R.id.expandableFab_omniChannelFAB)!!
                .setEfabIcon(null)
            findViewById<ExpandableFab>(R.id.expandableFab_omniChannelFAB)!!.run {
                this.scaleY = 1.1f
                this.foreground = AppCompatResources.getDrawable(
                    context,
                    R.drawable.omni_channel_icon_start
                )
            }
        } else {
            findViewById<ExpandableFab>(R.id.expandableFab_omniChannelFAB)!!
                .setEfabIcon(
                    AppCompatResources.getDrawable(
                        context,
                        R.drawable.omni_channel_icon_close
                    )
                )
            findViewById<ExpandableFab>(R.id.expandableFab_omniChannelFAB)!!.run {
                this.scaleY = 1.0f
                this.foreground = null
            }
        }

        // The overlay fades in only when it is gone, so a second refresh while it is showing does
        // not restart the animation.
        if (!findViewById<OmniChannelFAB>(R.id.component_omniChannelFAB)!!.isFabOpen()
            && findViewById<View>(R.id.view_overlay)!!.isGone
        ) {
            isQueueReady = false

            findViewById<View>(R.id.view_overlay)!!.isVisible = true
            findViewById<View>(R.id.view_overlay)!!.animate()
                .alpha(0.3f)
                .setDuration(300)
                .setListener(
                    OverlayShowListener()
                )
            // The show path resizes and returns early; the other paths reach the same resize at
            // the end, so each call resizes exactly once.
            findViewById<OmniChannelFAB>(R.id.component_omniChannelFAB)!!.updateFabLayoutSize()
            return

        } else if (findViewById<OmniChannelFAB>(R.id.component_omniChannelFAB)!!.isFabOpen() && findViewById<View>(R.id.view_overlay)!!.isVisible) {
            isQueueReady = false

            findViewById<View>(R.id.view_overlay)!!.animate()
                .alpha(0f)
                .setDuration(300)
                .setListener(
                    OverlayHideListener()
                )
        }
        findViewById<OmniChannelFAB>(R.id.component_omniChannelFAB)!!.updateFabLayoutSize()
    }

    /**
     * Only animations where the flag is false restyle here; the tap that opens the button has
     * already called refreshFabState itself.
     */
    override fun onAnimationStart(isExpanded: Boolean) {
        if (!isExpanded) refreshFabState()
    }
}
