/*
 * Shows a flat list that mixes section headers and wallet transaction rows. Each entry's
 * ItemViewType ordinal is used as the RecyclerView view type. onCreateViewHolder turns that number
 * back into either a header holder or WalletMainAdapter's transaction holder, and the click
 * listener is passed on to the transaction holder. onBindViewHolder checks the holder's class to
 * decide whether to fill in a title or bind the transaction.
 */
package com.caltania.dh.wallet

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caltania.dh.R
import com.caltania.dh.common.inflate
import com.caltania.dh.wallet.models.WalletTransaction
import kotlinx.android.extensions.LayoutContainer

class TransactionListAdapter(
    private val transactionList: ArrayList<TransactionListObject>,
    private val walletMainAdapterTransactionClickListener: WalletMainAdapter.WalletTransactionClickListener,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The ordinal works as the view type because onCreateViewHolder compares against the same
     * ordinals, so reordering the enum constants keeps both sides in step.
     */
    override fun getItemViewType(position: Int): Int {
        return transactionList[position].itemViewType.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == ItemViewType.HEADER.ordinal) {
            return HeaderViewHolder(parent.inflate(R.layout.listitem_transaction_list_header))
        } else if (viewType == ItemViewType.TXN.ordinal) {
            return WalletMainAdapter.TransactionViewHolder(
                parent.inflate(R.layout.listitem_wallet_main_txn), walletMainAdapterTransactionClickListener
            )
        }
        // Any view type other than HEADER or TXN also gets a header layout.
        return HeaderViewHolder(parent.inflate(R.layout.listitem_transaction_list_header))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderViewHolder) {
            val title = transactionList[position].title
            holder.containerView.findViewById<TextView>(R.id.walletTransactionListHeader).text =
                title
        } else if (holder is WalletMainAdapter.TransactionViewHolder) {
            // A row is bound only when the entry carries a transaction; when it is null, bind is
            // not called.
            transactionList[position].walletTransaction?.let {
                holder.bind(it)
            }
        }
    }

    override fun getItemCount(): Int = transactionList.size

    inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view),
        LayoutContainer {
        override val containerView: View
            get() = itemView
    }

    /**
     * title is read only for HEADER entries and walletTransaction only for TXN entries, so the
     * other field of each entry is ignored.
     */
    data class TransactionListObject(
        val itemViewType: ItemViewType,
        val title: String,
        val walletTransaction: WalletTransaction?,
    )

    enum class ItemViewType {
        HEADER,
        TXN
    }
}
