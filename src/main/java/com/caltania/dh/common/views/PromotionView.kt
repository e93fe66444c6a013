package com.caltania.dh.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caltania.dh.R
import com.caltania.dh.common.setSafeOnClickListener
import com.caltania.dh.common.utils.ImageLoader
import com.caltania.dh.promotion.models.Promotion
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.listitem_promotion.*

class PromotionView(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs, 0) {

    // Must stay above the findViewById properties. Initializers run in declaration order, so the
    // views must be inflated first.
    init {
        inflate(context, R.layout.component_promotion_view, this)
    }

    private var customDivider: DividerItemDecoration? = null
    lateinit var adapter: PromotionAdapter

    private val titleView: TextView = findViewById(R.id.promotionTitle)
    private val recyclerView: RecyclerView = findViewById(R.id.promotionRecyclerView)

    fun showPromotions(title: String, adapter: PromotionAdapter) {
        titleView.text = title
        // A fresh horizontal layout manager replaces any earlier one on each call.
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Removing before re-adding keeps one divider when showPromotions is called repeatedly.
        if (customDivider != null){
            recyclerView.removeItemDecoration(customDivider!!)
            recyclerView.addItemDecoration(customDivider!!)
        }else{
            customDivider = DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL).apply {
                ContextCompat.getDrawable(context, R.drawable.divider_space)?.let { divider ->
                    setDrawable(divider)
                }
            }
            recyclerView.addItemDecoration(customDivider!!)
        }
        recyclerView.adapter = adapter
        // Forces a full rebind even when the same adapter instance is set again.
        adapter.notifyDataSetChanged()
    }

    class PromotionAdapter(
            private val promotions: List<Promotion>,
            private val promotionViewOnClickListener: OnPromotionClickListener
    ) : RecyclerView.Adapter<PromotionAdapter.PromotionViewHolder>() {

        override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
                               ): PromotionViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.listitem_promotion, parent, false)
            return PromotionViewHolder(view)
        }

        override fun onBindViewHolder(holder: PromotionViewHolder, position: Int) {
            // Positions map directly to the list, which must not change without notifying the
            // adapter.
            val promotion = promotions[position]
            ImageLoader.load(holder.containerView.context, promotion.coverImageUrl,
                             holder.promotionImage, R.drawable.placeholder_banner)
            holder.promotionCardViewTitle.text = promotion.title
            holder.containerView.setSafeOnClickListener { promotionViewOnClickListener.onPromotionClicked(promotion) }
        }

        override fun getItemCount(): Int = promotions.size

        /**
         * LayoutContainer lets the synthetic ids (promotionImage, promotionCardViewTitle) resolve
         * against itemView.
         */
        inner class PromotionViewHolder(v: View) : RecyclerView.ViewHolder(v), LayoutContainer {
            override val containerView: View
                get() = itemView
        }

    }

    interface OnPromotionClickListener {
        fun onPromotionClicked(promotion: Promotion)
    }

}
