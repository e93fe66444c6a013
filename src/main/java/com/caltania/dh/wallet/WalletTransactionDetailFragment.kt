/*
 * Shows the details of one WalletTransaction that the caller puts in the arguments under ARG.
 * onCreate reads that object, and onViewCreated fills the layout from it: status, amount, a remark
 * in the current language, credit-card fields, the remittance quotation, the pick-up code and a
 * receipt link that opens WalletRecipientDialogFragment. While the fragment is resumed, onResume
 * gives the host toolbar and status bar the wallet colours, and onStop sets them back. Because
 * transaction is lateinit, onViewCreated depends on onCreate having found the argument.
 */
package com.caltania.dh.wallet

import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import com.caltania.dh.R
import com.caltania.dh.common.BaseInteractionFragment
import com.caltania.dh.common.contracts.ViewProvider
import com.caltania.dh.common.managers.LocaleManager
import com.caltania.dh.common.setSafeOnClickListener
import com.caltania.dh.common.toVisibility
import com.caltania.dh.common.utils.DateFormatter
import com.caltania.dh.common.utils.DateUtils
import com.caltania.dh.main.models.GenericCode
import com.caltania.dh.wallet.models.WalletTransaction

class WalletTransactionDetailFragment : BaseInteractionFragment<ViewProvider>() {

    /**
     * Set only in onCreate. If the arguments or the parcelable are missing it stays unset, and the
     * first read in onViewCreated throws UninitializedPropertyAccessException.
     */
    private lateinit var transaction: WalletTransaction

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // The elvis return leaves the property unassigned instead of storing null.
            transaction = it.getParcelable(ARG) ?: return@let
        }
    }

    override fun onResume() {
        super.onResume()
        activity?.let {
            // The same four toolbar settings are undone one for one in onStop, so a change here
            // needs a matching change there.
            interactionListener.getToolbar()?.apply {
                setBackgroundColor(ContextCompat.getColor(it,R.color.wallet_txn_bg))
                setTitleColor(ContextCompat.getColor(it, R.color.textColorWhite))
                setRightIcon(R.drawable.wallet_txn_detail_close)
                setDividerVisible(false)
            }

            // Window.statusBarColor exists only from API 21, which is why the version check is
            // here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window = it.window
                window.statusBarColor = ContextCompat.getColor(it, R.color.wallet_txn_bg)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        activity?.let {
            interactionListener.getToolbar()?.apply {
                // Passes the companion's TRANSPARENT_COLOR constant directly, not a colour
                // resolved from resources.
                setBackgroundColor(TRANSPARENT_COLOR)
                setTitleColor(ContextCompat.getColor(it, R.color.textColorPrimary))
                setRightIcon(R.drawable.icon_close)
                setDividerVisible(true)
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window = it.window
                window.statusBarColor = ContextCompat.getColor(it, R.color.textColorWhite)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_wallet_transaction_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // All three views start from isShowExtraInfo. In the remittance branch below, the pick-up
        // code group can be shown or hidden again.
        requireView().findViewById<Group>(R.id.walletTxnDetailPickUpCodeGroup).visibility = transaction.isShowExtraInfo().toVisibility()
        requireView().findViewById<Group>(R.id.walletTxnExtraInfoGroup).visibility = transaction.isShowExtraInfo().toVisibility()
        requireView().findViewById<TextView>(R.id.walletTxnDetailViewReceipt).visibility = transaction.isShowExtraInfo().toVisibility()

        // statusText is called twice. With true its callback gets a string resource for the title,
        // and with false it gets a drawable resource for the status image.
        transaction.statusText(true) {
            requireView().findViewById<TextView>(R.id.walletTxnDetailStatusTitle).text = getString(it)
        }

        transaction.statusText(false) {
            requireView().findViewById<ImageView>(R.id.walletTxnDetailStatusImage).setImageResource(it)
        }

        requireView().findViewById<TextView>(R.id.walletTxnDetailAmount).text = transaction.getFullAmountDisplay()

        // English shows remark and any other language shows bahRemark. A null remark leaves both
        // views as the layout sets them, and an empty one hides the title and the text.
        if (LocaleManager.getLanguage(context) == LocaleManager.Language.English) {
            transaction.remark?.let {
                requireView().findViewById<TextView>(R.id.walletTxnDetailRemarkTitle).visibility = it.isNotEmpty().toVisibility()
                requireView().findViewById<TextView>(R.id.walletTxnDetailRemark).apply {
                    visibility = it.isNotEmpty().toVisibility()
                    text = it
                }
            }
        } else {
            transaction.bahRemark?.let {
                requireView().findViewById<TextView>(R.id.walletTxnDetailRemarkTitle).visibility = it.isNotEmpty().toVisibility()
                requireView().findViewById<TextView>(R.id.walletTxnDetailRemark).apply {
                    visibility = it.isNotEmpty().toVisibility()
                    text = it
                }
            }
        }

        transaction.creditCardTransaction?.let { creditCardTransaction ->
            requireView().findViewById<TextView>(R.id.walletTxnDetailTransactionDesc).text = creditCardTransaction.txnDescription
            // transactionDate is parsed and then written as a two-digit day, a short month name
            // and a four-digit year.
            requireView().findViewById<TextView>(R.id.walletTxnDetailMainDate).text = DateFormatter.format(DateUtils.parseDate(creditCardTransaction.transactionDate), "dd MMM, yyyy")
            requireView().findViewById<TextView>(R.id.walletTxnDetailMainTime).apply {
                // A null or empty transactionTime is shown as "N/A".
                if (creditCardTransaction.transactionTime?.isNotEmpty() == true) {
                    text = creditCardTransaction.transactionTime
                } else {
                    text = "N/A"
                }
            }
            requireView().findViewById<TextView>(R.id.walletTxnDetailRefNo).text = creditCardTransaction.transactionRef
        }

        // The elvis branch at the end of this let runs only when there is no remittance
        // transaction. The let block ends with an apply on a TextView, so it never returns null.
        transaction.remittanceTransaction?.let { remittanceTransaction ->

            remittanceTransaction.quotation?.let { quotation ->
                requireView().findViewById<TextView>(R.id.walletTxnDetailOrderAmount).text = quotation.destAmountWithoutDecimal()
                requireView().findViewById<TextView>(R.id.walletTxnDetailExRate).text = quotation.rate()
                requireView().findViewById<TextView>(R.id.walletTxnDetailFeeAmount).text = quotation.fee()
            }

            val pickUpCodeTextView = requireView().findViewById<TextView>(R.id.walletTxnDetailPickUpCode)

            // The pick-up code group is shown only when the reference is non-empty, the status is
            // PEND and the quotation's payment channel is cash. If customerRefNo is null, the
            // group keeps the visibility it got from isShowExtraInfo.
            remittanceTransaction.customerRefNo?.let {
                requireView().findViewById<Group>(R.id.walletTxnDetailPickUpCodeGroup).visibility =
                    (it.isNotEmpty() && transaction.txnStatus == WalletTransaction.TxnStatus.PEND.name && remittanceTransaction.quotation?.paymentChannel == GenericCode.PaymentChannel.cash.name).toVisibility()
            }

            // The text is set even when the group is hidden, and it can be null.
            pickUpCodeTextView.text = remittanceTransaction.customerRefNo

            requireView().findViewById<TextView>(R.id.walletTxnDetailViewReceipt).apply {
                // OR-ing the flag adds the underline and keeps the paint flags already set.
                paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
                setSafeOnClickListener {
                    // With no recipient the click does nothing. The dialog gets both the recipient
                    // and the quotation under fixed keys, and the quotation may be null.
                    remittanceTransaction.recipient?.let {
                        val bundle = Bundle()
                        bundle.putParcelable("walletRecipient", it)
                        bundle.putParcelable("walletQuotation", remittanceTransaction.quotation)
                        val dialog = WalletRecipientDialogFragment().apply {
                            arguments = bundle
                        }
                        dialog.show(childFragmentManager, WalletRecipientDialogFragment::class.java.canonicalName)
                    }
                }
            }
        } ?: kotlin.run {
            requireView().findViewById<Group>(R.id.walletTxnDetailPickUpCodeGroup).visibility = false.toVisibility()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The argument key for the parcelable WalletTransaction that onCreate reads.
         */
        const val ARG = "walletTransaction"
        const val TRANSPARENT_COLOR = -10001
    }

}
