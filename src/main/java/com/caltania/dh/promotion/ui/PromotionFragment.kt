/*
 * Shows two rows of promotions built from CMS banner posts and passes a tapped promotion to the
 * hosting activity. onAttach takes the MainListener and IActionRefListener roles from the context
 * when it implements them. onViewCreated rebuilds both promotion lists, turning each post into a
 * Promotion with toPromotion, and gives each list to its own PromotionView; both views share one
 * click listener. A tap goes straight to handlePromotionClick, unless the promotion has a
 * non-empty action prompt; then it waits for the positive button of a confirmation dialog.
 * handlePromotionClick forwards the action to the listener and then logs an analytics event.
 */
package com.caltania.dh.promotion.ui

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.caltania.dh.R
import com.caltania.dh.cms.content.CmsManager
import com.caltania.dh.cms.models.ActionRefHelper
import com.caltania.dh.common.BaseDialogFragment
import com.caltania.dh.common.managers.AnalyticsTracker
import com.caltania.dh.common.views.PromotionView
import com.caltania.dh.main.MainApplication
import com.caltania.dh.main.listeners.MainListener
import com.caltania.dh.promotion.models.Promotion

class PromotionFragment : BaseDialogFragment() {
    /**
     * Set only when the attaching context implements MainListener, and cleared again in onDetach.
     */
    private var mainListener: MainListener? = null
    /**
     * Stays null when the context does not implement the interface; a tap then only logs the
     * analytics event.
     */
    private var actionRefListener: ActionRefHelper.IActionRefListener? = null

    private lateinit var promotionAdapter: PromotionView.PromotionAdapter
    private lateinit var featuresAdapter: PromotionView.PromotionAdapter
    private lateinit var promotionViewOnClickListener: PromotionView.OnPromotionClickListener

    /**
     * The adapters hold these lists, so they are cleared and refilled in place rather than
     * replaced.
     */
    private val firstRowPromotions = ArrayList<Promotion>()
    private val secondRowPromotions = ArrayList<Promotion>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is MainListener) {
            mainListener = context
            mainListener?.onFragmentViewCreated(this)
        }
        if (context is ActionRefHelper.IActionRefListener) {
            actionRefListener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mainListener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        return inflater.inflate(R.layout.fragment_promotion_v2, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //Load the promotions from the CMS banner posts

        firstRowPromotions.clear()

        // Posts under this key fill the first row in the order the CMS returns them; an empty
        // result leaves the row empty.
        for(post in CmsManager.getInstance().getLoanServicingPosts("REF_POST_BANNER_R1"))
        {
            firstRowPromotions.add(toPromotion(post))
        }

        secondRowPromotions.clear()

        for(post in CmsManager.getInstance().getLoanServicingPosts("REF_POST_BANNER_R2"))
        {
            secondRowPromotions.add(toPromotion(post))
        }

        //Ask for confirmation first when the promotion has an action prompt

        promotionViewOnClickListener = object: PromotionView.OnPromotionClickListener {
            override fun onPromotionClicked(promotion: Promotion) {
                val actionPrompt = promotion.actionPrompt
                // A null or zero-length prompt skips the dialog and runs the action at once.
                if(actionPrompt != null && actionPrompt.length > 0)
                {
                    val context = this@PromotionFragment.context
                    // A detached fragment has no context, so the tap is dropped without running
                    // the action.
                    if (context != null)
                    {
                        val builder = AlertDialog.Builder(context)
                        builder.setMessage(actionPrompt)
                        // The dialog cannot be cancelled, so only its two buttons close it; Cancel
                        // has a null listener, so it just closes the dialog and nothing runs.
                        builder.setCancelable(false)

                        builder.setPositiveButton(
                            getString(R.string.common_ok),
                            object : DialogInterface.OnClickListener {
                                override public fun onClick(dialog: DialogInterface?, id: Int) {
                                    handlePromotionClick(this@PromotionFragment, promotion)
                                }
                            })
                        builder.setNegativeButton(
                            getString(R.string.common_cancel),
                            null)
                        builder.create().show()
                    }
                }
                else {
                    handlePromotionClick(this@PromotionFragment, promotion)
                }
            }
        }

        //Create the PromotionAdapters

        promotionAdapter = PromotionView.PromotionAdapter(firstRowPromotions, promotionViewOnClickListener)

        // Both rows share one click listener, so both rows ask for confirmation in the same way.
        featuresAdapter = PromotionView.PromotionAdapter(secondRowPromotions, promotionViewOnClickListener)

        //Present the promotions

        requireView().findViewById<PromotionView>(R.id.firstRow)!!.showPromotions(getString(R.string.promotion_first_row_title), promotionAdapter)
        // The !! throws if the layout lacks either view id.
        requireView().findViewById<PromotionView>(R.id.secondRow)!!.showPromotions(getString(R.string.promotion_second_row_title), featuresAdapter)
    }

    /**
     * Copies the post's fields one by one; each image URL is null when that image is absent. Needs
     * an attached context, because the colour fallback calls context!!.
     */
    private fun toPromotion(post: com.caltania.dh.cms.models.LoanServicingPost): Promotion
    {
        val promotion = Promotion()

        promotion.ref = post.ref
        promotion.title = post.title
        promotion.shortDesc = post.shortDesc
        promotion.content = post.content
        promotion.coverImageUrl = post.coverImg?.url
        promotion.offerImageUrl = post.offerImg?.url
        promotion.buttonImageUrl = post.buttonImg?.url

        val themeColor = post.themeColor
        // A null or empty theme colour falls back to R.color.promotionColor. Any other value goes
        // through Color.parseColor, which accepts forms like "#RRGGBB" or "#AARRGGBB"; text it
        // cannot parse also falls back to R.color.promotionColor.
        promotion.color = if(themeColor == null || themeColor.isEmpty())
            ContextCompat.getColor(context!!, R.color.promotionColor)
        else
            try {
                Color.parseColor(themeColor)
            } catch (e: IllegalArgumentException) {
                ContextCompat.getColor(context!!, R.color.promotionColor)
            }

        promotion.tnc = post.tnc
        promotion.actionRef = post.actionRef
        promotion.actionVal = post.actionVal
        promotion.actionPrompt = post.actionPrompt

        promotion.gaCategory = post.gaCategory
        promotion.gaAction = post.gaAction
        promotion.gaLabel = post.gaLabel
        promotion.gaValue = post.gaValue

        return promotion
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance() = PromotionFragment()

        /**
         * Takes the fragment as a parameter because this is in the companion; the analytics event
         * is sent even when there is no action-ref listener.
         */
        fun handlePromotionClick(fragment: PromotionFragment, promotion: Promotion) {
            fragment.actionRefListener?.onActionRef(promotion.actionRef, promotion.actionVal)

            AnalyticsTracker.getInstance(MainApplication.getInstance()).sendEventWithValue(
                promotion.gaCategory, promotion.gaAction, promotion.gaLabel, promotion.gaValue)
        }
    }
}
