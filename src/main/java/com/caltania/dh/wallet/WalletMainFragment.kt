/*
 * Shows the wallet summary in a list through WalletMainAdapter and passes every action button and
 * transaction tap to the host's MainListener. A summary reaches the adapter in three ways. At view
 * creation it uses the summary cached in WalletManager. Pull-to-refresh runs the view model's
 * update on the IO dispatcher and observes a new LiveData. An application-wide ReloadWallet event
 * reloads the account summary through AccountSummaryManager. Each load shows the loading dialog
 * first and hides it when its result arrives, then calls updateCardActions to check card
 * permissions again.
 */
package com.caltania.dh.wallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.caltania.dh.R
import com.caltania.dh.common.BaseInteractionFragment
import com.caltania.dh.common.managers.NetworkClient
import com.caltania.dh.common.managers.WalletManager
import com.caltania.dh.common.models.EventType
import com.caltania.dh.main.MainApplication
import com.caltania.dh.main.listeners.MainListener
import com.caltania.dh.mobilebanking.managers.AccountSummaryManager
import com.caltania.dh.wallet.models.WalletSummary
import com.caltania.dh.wallet.models.WalletTransaction
import com.caltania.dh.wallet.viewmodels.WalletViewModel
import kotlinx.android.synthetic.main.fragment_wallet_main.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WalletMainFragment : BaseInteractionFragment<MainListener>() {
    private val viewModel: WalletViewModel by activityViewModels()
    private lateinit var walletMainAdapter: WalletMainAdapter

    companion object {
        @JvmStatic
        fun newInstance(): WalletMainFragment {
            val args = Bundle()
            val fragment = WalletMainFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_wallet_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The load only starts while the fragment is attached to an activity, and the swipe
        // indicator is cleared at once, leaving the loading dialog to show progress.
        walletMainSwipeRefreshLayout.setOnRefreshListener {
            if (this.activity != null) {
                this.loadWalletSummary()
                walletMainSwipeRefreshLayout.isRefreshing = false
            }
        }

        walletMainRecyclerView.layoutManager = LinearLayoutManager(view.context)

        // The first summary comes from the WalletManager cache and may be null; later loads
        // replace it on the adapter.
        walletMainAdapter = WalletMainAdapter(
            WalletManager.getWalletSummary(),
            object : WalletMainAdapter.WalletMainItemClickListener {
                override fun onRemittanceClick() {
                    interactionListener.openRemittance()
                }

                override fun onWithdrawClick() {
                    interactionListener.openWithdraw()
                }

                override fun onTopUpClick() {
                    interactionListener.openTopUp()
                }

                override fun onTransferClick() {
                    interactionListener.openQrTransfer()
                }

                override fun onRepaymentClick() {
                    interactionListener.openRepayment()
                }

                override fun onCardInfoClick() {
                    interactionListener.openCardInfo()
                }

                override fun onViewMoreClick() {
                    interactionListener.openTransactionHistory()
                }
            },
            object : WalletMainAdapter.WalletTransactionClickListener {
                override fun onTransactionClick(transaction: WalletTransaction) {
                    interactionListener.openTransactionDetails(transaction)
                }
            }
        )
        walletMainRecyclerView.adapter = walletMainAdapter
        walletMainAdapter.notifyDataSetChanged()

        // This check runs once when the view is created, so a pending activation or PIN setup
        // screen opens before any refresh.
        this.updateCardActions()

        // Event Message
        val app = MainApplication.getInstance()
        // The observer is tied to the view lifecycle, so it stops when the view is destroyed and
        // starts again when the view is recreated.
        app.eventMessages.observe(this.viewLifecycleOwner, androidx.lifecycle.Observer { message ->
            if (null == message) {
                return@Observer
            }

            when (message.eventType) {
                EventType.ReloadWallet -> {
                    // A ReloadWallet event without the flag counts as false and changes nothing.
                    val isReload = message.data.getBoolean("isReload", false)
                    if (isReload) {
                        requestAccountSummaryUpdate()
                    }
                }
            }

            // Clearing the shared value marks the event as handled, so a newly created view does
            // not receive it again; the null this sends back is skipped by the check above.
            val app = MainApplication.getInstance()
            app.eventMessages.value = null
        })
    }

    /**
     * Card info is hidden first, then activation is checked before PIN setup, and each returns on
     * a match, so at most one of the two screens opens per call.
     */
    private fun updateCardActions() {
        interactionListener.hideCardInfo()

        WalletManager.getWalletSummary()?.permissions?.let {
            if (it.needCardActivation) {
                interactionListener.openActivation()
                return
            }
        }

        WalletManager.getWalletSummary()?.permissions?.let {
            if (it.needSetupPaymentPin) {
                interactionListener.needSetupPaymentPin()
                return
            }
        }
    }

    private fun loadWalletSummary() {
        interactionListener.onLoadingDialogNeeded()

        // Each refresh creates its own LiveData, which the view model's coroutine block fills and
        // this observer reads on the main thread.
        val walletSummary = MutableLiveData<WalletSummary>()
        viewModel.viewModelScope.launch(Dispatchers.IO, block = viewModel.updateWalletSummary(walletSummary))
        walletSummary.observe(viewLifecycleOwner, androidx.lifecycle.Observer { summary ->
            summary?.let {
                walletMainAdapter.walletSummary = it
                walletMainAdapter.notifyDataSetChanged()
            }
            // The loading dialog is hidden even when the update gives a null summary, but the
            // adapter keeps its old data.
            interactionListener.onLoadingDialogNotNeeded()

            this.updateCardActions()
        })
    }

    private fun requestAccountSummaryUpdate() {
        this.interactionListener.onLoadingDialogNeeded()

        // The result comes back through the callback. On failure, this method shows a toast and
        // hides the dialog. On success, applyAccountSummary hides it.
        AccountSummaryManager.getInstance(this.context).loadAccountSummary("KEY_REQUEST_UPDATE_SUMMARY",
            object : AccountSummaryManager.AccountSummaryCallback {
                override fun onResult(success: Boolean) {
                    if (success) {
                        applyAccountSummary()
                    } else {
                        NetworkClient.showNetworkFailToast()
                        this@WalletMainFragment.interactionListener.onLoadingDialogNotNeeded()
                    }
                }
            })
    }

    /**
     * Reads the summary that the manager has just loaded; only its wallet part goes to the
     * adapter, and the loading dialog is hidden in every case, including a null summary.
     */
    private fun applyAccountSummary() {
        val summary = AccountSummaryManager.getAccountSummary()
        summary?.let {
            try {
                it.walletAccountSummary?.let {
                    walletMainAdapter.walletSummary = it
                    walletMainAdapter.notifyDataSetChanged()

                    this.updateCardActions()
                }
            } catch (ex: Exception) {
                //ignore
            }
        }

        this.interactionListener.onLoadingDialogNotNeeded()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
