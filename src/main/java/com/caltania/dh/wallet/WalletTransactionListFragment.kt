/*
 * Turns the wallet summary's transactions into a flat RecyclerView list in which a month header
 * row appears before each run of transactions from the same month. Taps on transaction rows go to
 * the interaction listener's showTransaction. The shared listItems list is rebuilt every time the
 * view is created and then handed to a new adapter.
 */
package com.caltania.dh.wallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.caltania.dh.R
import com.caltania.dh.common.BaseInteractionFragment
import com.caltania.dh.common.managers.WalletManager
import com.caltania.dh.common.utils.DateFormatter
import com.caltania.dh.common.utils.DateUtils
import com.caltania.dh.wallet.interaction.WalletTransactionView
import com.caltania.dh.wallet.models.WalletTransaction
import kotlinx.android.synthetic.main.fragment_transaction_list.*

class WalletTransactionListFragment : BaseInteractionFragment<WalletTransactionView>() {

    // The adapter receives this list itself, so the rows it shows are the ones built in
    // onViewCreated.
    private val listItems = arrayListOf<TransactionListAdapter.TransactionListObject>()

    private lateinit var walletTransactionListAdapter: TransactionListAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_transaction_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This clear keeps rows from being duplicated when the view is recreated on a retained
        // fragment instance.
        listItems.clear()
        // A null summary leaves the list empty, so the adapter shows no rows.
        val walletSummary = WalletManager.getWalletSummary()
        walletSummary?.run {
            // Headers depend on the order of the transactions, not on grouping. For example,
            // months A, A, B, A give header A, txn, txn, header B, txn, header A, txn.
            var lastHeader = ""
            // map is used only for its side effects; the list it returns is discarded.
            this.walletTransactions.map { trans ->
                val currTxnMonth = DateFormatter.format(DateUtils.parse(trans.creditCardTransaction?.transactionDate), "MMM, yyyy")
                // Insert a month header whenever the transaction month changes
                if (lastHeader != currTxnMonth) {
                    // A header row carries the month label and no transaction.
                    listItems.add(TransactionListAdapter.TransactionListObject(TransactionListAdapter.ItemViewType.HEADER, currTxnMonth, null))
                    lastHeader = currTxnMonth
                }

                // A transaction row has an empty label and carries the transaction itself.
                listItems.add(TransactionListAdapter.TransactionListObject(TransactionListAdapter.ItemViewType.TXN, "", trans))
            }
        }
        walletTransactionList.layoutManager = LinearLayoutManager(view.context)
        // Transaction taps are sent to the host through interactionListener.
        val walletMainListener = object : WalletMainAdapter.WalletTransactionClickListener {
            override fun onTransactionClick(walletTransaction: WalletTransaction) {
                interactionListener.showTransaction(walletTransaction)
            }
        }
        walletTransactionListAdapter = TransactionListAdapter(listItems, walletMainListener)
        walletTransactionList.adapter = walletTransactionListAdapter
        walletTransactionListAdapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
