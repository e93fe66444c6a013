/*
 * Builds the wallet screen's RecyclerView list: a menu row at position 0, a header row at position
 * 1, then at most 20 transaction rows. getItemViewType maps each position to a view type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the holder from the
 * shared walletSummary. Taps are forwarded to the two listener interfaces passed in. walletSummary
 * is a plain public var, so assigning it does not refresh anything; the caller must also call a
 * notify method for the rows to update.
 */
package com.caltania.dh.wallet

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.caltania.dh.R
import com.caltania.dh.common.inflate
import com.caltania.dh.common.setSafeOnClickListener
import com.caltania.dh.common.utils.CommonFormatter
import com.caltania.dh.common.utils.DateFormatter
import com.caltania.dh.common.utils.DateUtils
import com.caltania.dh.wallet.models.WalletSummary
import com.caltania.dh.wallet.models.WalletTransaction
import kotlinx.android.extensions.LayoutContainer
import java.math.BigDecimal
import kotlin.math.min

class WalletMainAdapter(var walletSummary: WalletSummary?,
                        private val itemClickListener: WalletMainItemClickListener,
                        private val transactionClickListener: WalletTransactionClickListener): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The constants are 1-based, and every use subtracts 1, so RecyclerView actually sees the view
     * types 0, 1 and 2.
     */
    private object ViewType {
        const val VIEW_TYPE_MENU = 1
        const val VIEW_TYPE_HEADER = 2
        const val VIEW_TYPE_TRANSACTION = 3

        val VALUES = intArrayOf(VIEW_TYPE_MENU, VIEW_TYPE_HEADER, VIEW_TYPE_TRANSACTION)
    }

    /**
     * Caps how many transaction rows exist, so positions above 21 never occur.
     */
    private val maxTransactionCount = 20

    /**
     * Position 0 gives 1 - 1 = 0 (menu), position 1 gives 1 (header), and position 5 gives 3 - 1 =
     * 2 (transaction).
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> ViewType.VIEW_TYPE_MENU
            1 -> ViewType.VIEW_TYPE_HEADER
            else -> ViewType.VIEW_TYPE_TRANSACTION
        }  - 1 /* view types are the 1-based constants shifted to start at 0 */
    }

    /**
     * The cases compare against the same shifted values that getItemViewType returns; any other
     * value, including 2, inflates a transaction row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ViewType.VIEW_TYPE_MENU - 1 -> {
                MenuViewHolder(parent.inflate(R.layout.listitem_wallet_main_menu))
            }
            ViewType.VIEW_TYPE_HEADER - 1 -> {
                HeaderViewHolder(parent.inflate(R.layout.listitem_wallet_main_header))
            }
            else -> {
                TransactionViewHolder(parent.inflate(R.layout.listitem_wallet_main_txn), transactionClickListener)
            }
        }
    }

    override fun getItemCount(): Int {
        // The two fixed rows plus the capped transaction count. For example, 35 transactions give
        // 20 + 2 = 22 rows, and a null summary or list gives 2, so the menu and header still show.
        return min(walletSummary?.walletTransactions?.size ?: 0, maxTransactionCount) + 2
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderViewHolder) {
            // Counts the full list, not the capped one, so "view more" shows whenever there is at
            // least one transaction.
            val hasTransactions = (walletSummary?.walletTransactions?.size ?: 0) > 0
            holder.containerView.findViewById<FrameLayout>(R.id.walletMainViewMore).visibility =
                    if (hasTransactions)
                        View.VISIBLE
                    else
                        View.GONE

            // The listener is set again on each bind, replacing the one from any earlier bind.
            holder.containerView.findViewById<FrameLayout>(R.id.walletMainViewMore).setSafeOnClickListener {
                itemClickListener.onViewMoreClick()
            }
        } else if (holder is MenuViewHolder) {
            // With a null summary, no listeners, balance or wallet id are set on the menu row.
            walletSummary?.apply {
                holder.containerView.findViewById<CardView>(R.id.walletMainMenuRemittance).setSafeOnClickListener {
                    itemClickListener.onRemittanceClick()
                }

                holder.containerView.findViewById<CardView>(R.id.walletMainMenuWithdraw).setSafeOnClickListener {
                    itemClickListener.onWithdrawClick()
                }

                holder.containerView.findViewById<CardView>(R.id.walletMainMenuTopUp).setSafeOnClickListener {
                    itemClickListener.onTopUpClick()
                }

                holder.containerView.findViewById<CardView>(R.id.walletMainMenuTransfer).setSafeOnClickListener {
                    itemClickListener.onTransferClick()
                }

                holder.containerView.findViewById<CardView>(R.id.walletMainMenuRepayment).setSafeOnClickListener {
                    itemClickListener.onRepaymentClick()
                }

                holder.containerView.findViewById<CardView>(R.id.walletMainMenuCardInfo).setSafeOnClickListener {
                    itemClickListener.onCardInfoClick()
                }

                // Each tap flips the activated state. When activated, the row shows the fixed
                // masked text; when not, it shows the formatted balance. The lambda reads
                // creditCard from the summary bound here, so a later reassignment of walletSummary
                // is only seen after a rebind.
                holder.containerView.findViewById<ImageButton>(R.id.walletMainMenuBalanceInfoBtn).setSafeOnClickListener {
                    holder.containerView.findViewById<ImageButton>(R.id.walletMainMenuBalanceInfoBtn).isActivated = !holder.containerView.findViewById<ImageButton>(R.id.walletMainMenuBalanceInfoBtn).isActivated

                    holder.containerView.findViewById<TextView>(R.id.walletMainMenuBalance).text = if (holder.containerView.findViewById<ImageButton>(R.id.walletMainMenuBalanceInfoBtn).isActivated) "HKD****" else CommonFormatter.formatHkd(creditCard?.balance ?: BigDecimal.ZERO, true)
                }

                // A null card or balance shows as zero. Each bind writes the unmasked amount and
                // clears the masked state to match.
                holder.containerView.findViewById<ImageButton>(R.id.walletMainMenuBalanceInfoBtn).isActivated = false
                holder.containerView.findViewById<TextView>(R.id.walletMainMenuBalance).text =
                        CommonFormatter.formatHkd(creditCard?.balance ?: BigDecimal.ZERO, true)
                // Inserts walletNo into the wallet id string resource.
                holder.containerView.findViewById<TextView>(R.id.walletMainMenuWalletId).text =
                        String.format(holder.containerView.findViewById<TextView>(R.id.walletMainMenuWalletId).context.getString(R.string.wallet_main_wallet_id), walletNo)
            }
        } else if (holder is TransactionViewHolder) {
            walletSummary?.apply {
                // Transaction rows start at position 2, so position 2 binds element 0. If the list
                // is shorter than the index, for example after it changed without a notify, the
                // bind is skipped and the row keeps its previous contents.
                if (walletTransactions.size > position - 2) {
                    holder.bind(walletTransactions[position - 2])
                }
            }
        }
    }

    /**
     * Only wraps itemView so that findViewById lookups go through containerView.
     */
    inner class MenuViewHolder(view: View) : RecyclerView.ViewHolder(view), LayoutContainer {
        override val containerView: View
            get() = itemView
    }

    inner class HeaderViewHolder(view: View): RecyclerView.ViewHolder(view), LayoutContainer {
        override val containerView: View
            get() = itemView
    }

    /**
     * A nested class rather than an inner one, so it gets its listener through the constructor
     * instead of from the adapter.
     */
    class TransactionViewHolder(view: View,
                                private val transactionClickListener: WalletTransactionClickListener): RecyclerView.ViewHolder(view), LayoutContainer {
        override val containerView: View
            get() = itemView

        /**
         * Captured once when the holder is created, before any bind recolours the view, so the
         * reset in bind always restores the layout's own colour.
         */
        private val defaultStatusColors = itemView.findViewById<TextView>(R.id.walletMainTxnStatusTitle).textColors

        fun bind(walletTransaction: WalletTransaction) {
            // The click reports the transaction from the most recent bind, because each bind
            // replaces the listener.
            containerView.findViewById<CardView>(R.id.walletMainTxn).setSafeOnClickListener {
                transactionClickListener.onTransactionClick(walletTransaction)
            }

            // The text fields and amount colour are reset first, so with no credit card
            // transaction the row shows them empty.
            containerView.findViewById<TextView>(R.id.walletMainTxnTitle).text = ""
            containerView.findViewById<TextView>(R.id.walletMainTxnDateTitle).text = ""
            containerView.findViewById<TextView>(R.id.walletMainTxnStatusTitle).text = ""
            containerView.findViewById<TextView>(R.id.walletMainTxnStatusSubTitle).text = ""
            containerView.findViewById<TextView>(R.id.walletMainTxnStatusTitle).setTextColor(defaultStatusColors)
            walletTransaction.creditCardTransaction?.apply {
                containerView.findViewById<TextView>(R.id.walletMainTxnTitle).text = txnDescription
                // The raw transactionDate is parsed and then reformatted with the pattern "dd MMM,
                // yyyy".
                containerView.findViewById<TextView>(R.id.walletMainTxnDateTitle).text = DateFormatter.formatDate(DateUtils.parseDate(transactionDate), "dd MMM, yyyy")

                // The flag string is compared against the enum constant names. C is coloured
                // primary, D error, and any other value keeps the default colour.
                if (walletTransaction.debitCreditFlag == WalletTransaction.DebitCreditFlag.C.name) {
                    containerView.findViewById<TextView>(R.id.walletMainTxnStatusTitle).setTextColor(ContextCompat.getColor(containerView.findViewById<TextView>(R.id.walletMainTxnStatusTitle).context, R.color.colorPrimary))
                } else if (walletTransaction.debitCreditFlag == WalletTransaction.DebitCreditFlag.D.name) {
                    containerView.findViewById<TextView>(R.id.walletMainTxnStatusTitle).setTextColor(ContextCompat.getColor(containerView.findViewById<TextView>(R.id.walletMainTxnStatusTitle).context, R.color.textColorError))
                }

                // The subtitle is set only if statusText calls back. Its callback argument is
                // passed to getString, so it is a string resource id; with no callback the
                // subtitle stays empty from the reset.
                containerView.findViewById<TextView>(R.id.walletMainTxnStatusTitle).text = walletTransaction.getFullAmountDisplay()
                walletTransaction.statusText(true) {
                    containerView.findViewById<TextView>(R.id.walletMainTxnStatusSubTitle).text = containerView.findViewById<TextView>(R.id.walletMainTxnStatusSubTitle).context.getString(it)
                }
            }
        }
    }

    /**
     * Six callbacks come from the menu row's buttons, and onViewMoreClick comes from the header
     * row.
     */
    interface WalletMainItemClickListener {
        fun onRemittanceClick()
        fun onWithdrawClick()
        fun onTopUpClick()
        fun onTransferClick()
        fun onRepaymentClick()
        fun onCardInfoClick()
        fun onViewMoreClick()
    }

    /**
     * Fired by a transaction row tap with that row's bound transaction.
     */
    interface WalletTransactionClickListener {
        fun onTransactionClick(walletTransaction: WalletTransaction)
    }
}
