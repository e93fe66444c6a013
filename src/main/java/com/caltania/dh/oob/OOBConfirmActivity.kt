/*
 * Shows a pending out-of-band transaction for the user to accept or decline, then shows the
 * result. loadTransactions fetches the pending list, picks one entry into transactionInfo, fills
 * the confirm section and starts a countdown to its expiry. submitOOBDecision sends the decision
 * for that entry and calls loadTransactions again with the decision and result code, which
 * switches to the result section instead. Every exit path (close, back, next, destroy outside a
 * configuration change) goes through exitFlow, which cancels the timer and, for one-time
 * authorisation, blanks the global session id.
 */
package com.caltania.dh.oob

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.caltania.dh.R
import com.caltania.dh.common.BaseActivity
import com.caltania.dh.common.models.GlobalResources
import com.caltania.dh.oob.models.OOBTransactionInfo
import databinding.OobConfirmBinding
import tracking.AnalyticsTracker
import utils.AmountUtils
import utils.DateUtils
import viewmodel.OOBConfirmViewModel
import viewmodel.OobCountDownTimer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class OOBConfirmActivity : BaseActivity() {

    lateinit var binding: OobConfirmBinding
    private val viewModel by viewModels<OOBConfirmViewModel>()

    /**
     * Transaction to show first, taken from the intent or from openOOBConfirm; it is cleared once
     * a matching entry is found, so later reloads fall back to the first entry in the list.
     */
    var txnId: String = ""
    var oneTimeAuth: Boolean = false

    /**
     * The entry currently on screen; submitOOBDecision and both tracking events read its card
     * number and id, and it stays null until a successful load with a non-empty list.
     */
    var transactionInfo: OOBTransactionInfo? = null
    /**
     * At most one timer runs at a time: it is cancelled before a replacement starts and on every
     * exit.
     */
    var countDownTimer: OobCountDownTimer? = null
    var refreshing: Boolean = false

    override fun onBackPressed() = exitFlow()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clearing the translucent flag and enabling system bar backgrounds lets the
        // statusBarColor set next take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimary)

        val rootView = layoutInflater.inflate(R.layout.activity_oob_confirm, null, false)
        binding = OobConfirmBinding.bind(rootView)
        setContentView(binding.root)

        txnId = intent.getStringExtra("txnId").orEmpty()
        oneTimeAuth = intent.getBooleanExtra("isOneTimeAuth", false)

        binding.closeBtn.setOnClickListener { exitFlow() }
        binding.oobConfirmBtn.setOnClickListener { submitOOBDecision(TransactionDecision.ACCEPTED.name) }
        binding.oobRejectBtn.setOnClickListener { submitOOBDecision(TransactionDecision.DECLINED.name) }
        // Calls loadTransactions with no result code, so the list is refetched and the confirm
        // section shown again rather than a result.
        binding.refreshView.setOnClickListener { loadTransactions() }
        binding.oobNextBtn.setOnClickListener { exitFlow() }

        loadTransactions()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Outside a configuration change, routing destroy through exitFlow also cancels the timer
        // and clears one-time sessions when the system destroys the screen. During one, only the
        // timer is cancelled, since the recreated screen continues the flow.
        if (isChangingConfigurations) countDownTimer?.cancel() else exitFlow()
    }

    override fun openOOBConfirm(txnId: String) {
        this.txnId = txnId
        loadTransactions()
    }

    /**
     * When the screen was opened for one-time authorisation, the shared session id is blanked on
     * every exit path, not only on the close button.
     */
    fun exitFlow() {
        if (oneTimeAuth) GlobalResources.getInstance().sessionId = ""
        countDownTimer?.cancel()
        finish()
    }

    /**
     * An empty resultCode means a plain load that fills the confirm section; a non-empty one means
     * a decision was just submitted, and only the result section is updated. The list is still
     * fetched in that case, to learn whether more transactions are pending.
     */
    fun loadTransactions(
        decision: String = "",
        resultCode: String = ""
    ) {
        showLoadingDialog()
        viewModel.getTransactions().observe(this) {
            dismissLoadingDialog()
            // The response can arrive after the screen has started closing, so views are left
            // untouched then.
            if (isFinishing || isDestroyed) return@observe
            if (it != null) {
                if (resultCode.isEmpty()) {
                    if (it.resultCode == "R0000") {
                        if (it.transactionInfoList.isNotEmpty()) {
                            binding.oobEmptyView.visibility = View.GONE
                            binding.oobView.visibility = View.VISIBLE
                            binding.oobConfirmSectionView.visibility = View.VISIBLE
                            binding.oobResultSectionView.visibility = View.GONE

                            if (it.transactionInfoList.isNotEmpty()) {
                                // Defaults to the first entry; if txnId names an entry in the
                                // list, that one wins. If no entry matches, txnId is kept for the
                                // next load.
                                transactionInfo = it.transactionInfoList[0]
                                if (txnId.isNotEmpty()) {
                                    it.transactionInfoList.find { info -> info.txnId == txnId }
                                        ?.also { info ->
                                            transactionInfo = info
                                            txnId = ""
                                        }
                                }

                                transactionInfo?.also { info ->
                                    val dateFormat1 = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).also { format->
                                        format.timeZone = TimeZone.getTimeZone("GMT+8")
                                    }
                                    // The current time is formatted in GMT+8 and parsed back with
                                    // the same DateUtils.parse used for the expiry string, so both
                                    // values go through the same parser.
                                    val expirationDate = DateUtils.parse(info.txnExpirationEndTime)
                                    val currentDate = DateUtils.parse(dateFormat1.format(Date().time))
                                    if (expirationDate != null) {
                                        refreshing = false
                                        countDownTimer?.cancel()
                                        // Duration is the time left plus 2000 ms. For example,
                                        // with an expiry at 10:05:00 and a current time of
                                        // 10:04:00, the timer gets 60000 + 2000 = 62000 ms.
                                        countDownTimer = OobCountDownTimer(this, expirationDate.time - (currentDate!!.time - 2000)).also { timer ->
                                            timer.start()
                                        }
                                    } else {
                                        // With no parsable expiry, no new timer is started and the
                                        // countdown text reads 00:00.
                                        binding.oobCountDownTv.text = String.format(getString(R.string.oob_confirm_count_down), "00:00")
                                    }
                                    // Zero or negative amounts leave the amount text blank.
                                    binding.oobTransactionAmountTv.text = if (info.txnAmount.toDouble() > 0) {
                                        String.format("%s %s", info.txnCurrency, AmountUtils.format(info.txnAmount)) //just display when amount larger than 0, other set empty
                                    } else ""
                                    // Keeps the characters from index 12 onward behind a fixed
                                    // mask: "1234567812345678" becomes "****-****-****-5678".
                                    // Numbers shorter than 12 characters show nothing.
                                    binding.oobCardNoTv.text = if (info.cardNo != null && info.cardNo.isNotEmpty() && info.cardNo.length >= 12) {
                                        "****-****-****-" + info.cardNo.substring(12)
                                    } else ""
                                    binding.oobMerchantNameTv.text = info.merchantName
                                    if (info.txnDate.isNotEmpty()) {
                                        val date = DateUtils.parse(info.txnDate)
                                        binding.oobDateTv.text = DateUtils.format(date, "dd MMM, yyyy")
                                        binding.oobTimeTv.text = DateUtils.format(date, "HH:mm")
                                    } else {
                                        binding.oobDateTv.text = getString(R.string.common_not_available)
                                        binding.oobTimeTv.text = getString(R.string.common_not_available)
                                    }
                                    viewTrackApproval()
                                }
                            }
                        } else {
                            // An empty list still logs the approval view, then shows the empty
                            // state.
                            viewTrackApproval()
                            binding.oobEmptyView.visibility = View.VISIBLE
                            binding.oobView.visibility = View.GONE
                        }
                    } else {
                        // Any result code other than R0000 is treated like a network failure: the
                        // empty state plus a toast.
                        viewTrackApproval()
                        binding.oobEmptyView.visibility = View.VISIBLE
                        binding.oobView.visibility = View.GONE
                        Toast.makeText(this, getString(R.string.common_networkFail), Toast.LENGTH_LONG).show()
                    }
                } else {
                    // transactionInfo is not reassigned in this branch, so the result view and its
                    // tracking event still refer to the transaction that was just submitted.
                    updateResultView(decision, resultCode, it.transactionInfoList.isNotEmpty())
                }
            } else {
                // A null response on a plain load only shows a toast and leaves the views
                // unchanged. After a submission, the result view is shown with no next
                // transaction.
                if (resultCode.isEmpty()) {
                    Toast.makeText(this, getString(R.string.common_networkFail), Toast.LENGTH_LONG).show()
                } else {
                    updateResultView(decision, resultCode, false)
                }
            }
        }
    }

    fun submitOOBDecision(decision: String) {
        refreshing = true
        showLoadingDialog()
        // Missing transaction data is sent as empty strings rather than skipping the call.
        viewModel.submitDecision(transactionInfo?.cardNo ?: "", transactionInfo?.txnId ?: "", decision)
            .observe(this) {
                if (it != null) {
                    dismissLoadingDialog()
                    // The result code from the submission is passed on, which routes the reload
                    // into updateResultView.
                    loadTransactions(decision, it.resultCode)
                } else {
                    dismissLoadingDialog()
                    Toast.makeText(this, getString(R.string.common_networkFail), Toast.LENGTH_LONG).show()
                }
            }
    }

    /**
     * The decision string is compared with "ACCEPTED", the name of TransactionDecision.ACCEPTED
     * used by the confirm button. Any other decision under R0000 is shown as declined.
     */
    private fun updateResultView(decision: String = "", resultCode: String = "", hasNextOOBPendingApproval: Boolean) {
        if (resultCode == "R0000") { //pass status
            if (decision == "ACCEPTED") {
                binding.oobResultIv.setImageResource(R.drawable.icon_completed)
                binding.oobResultTv.text = getString(R.string.oob_confirm_accept_msg)
                binding.oobResultDescTv.text = getString(R.string.oob_confirm_accept_desc)
                binding.oobResultDescTv.visibility = View.VISIBLE
                binding.oobResultBlockTv.visibility = View.GONE
            } else {
                binding.oobResultTv.text = getString(R.string.oob_confirm_decline_msg)
                binding.oobResultIv.setImageResource(R.drawable.icon_fail_red)
                binding.oobResultDescTv.visibility = View.GONE
                binding.oobResultBlockTv.visibility = View.VISIBLE
            }
        } else if (resultCode == "R0008") { //expired transactions
            binding.oobResultIv.setImageResource(R.drawable.icon_fail_red)
            binding.oobResultTv.text = getString(R.string.oob_confirm_expire_msg)
            binding.oobResultDescTv.text = getString(R.string.oob_confirm_expire_desc)
            binding.oobResultDescTv.visibility = View.VISIBLE
            binding.oobResultBlockTv.visibility = View.VISIBLE
        } else { //general fail -> display as expired transactions
            binding.oobResultIv.setImageResource(R.drawable.icon_fail_red)
            binding.oobResultTv.text = getString(R.string.oob_confirm_expire_msg)
            binding.oobResultDescTv.text = getString(R.string.oob_confirm_expire_desc)
            binding.oobResultDescTv.visibility = View.VISIBLE
            binding.oobResultBlockTv.visibility = View.VISIBLE
        }
        binding.oobConfirmSectionView.visibility = View.GONE
        binding.oobResultSectionView.visibility = View.VISIBLE
        binding.oobResultIv.visibility = View.VISIBLE
        binding.oobResultTv.visibility = View.VISIBLE
        // hasNextOOBPendingApproval comes from whether the refreshed list is non-empty. It only
        // controls whether the next button and its text appear, and that button calls exitFlow.
        if (hasNextOOBPendingApproval) {
            binding.oobNextBtn.visibility = View.VISIBLE
            binding.oobNextTv.visibility = View.VISIBLE
        } else { //display as complete flow
            binding.oobNextBtn.visibility = View.GONE
            binding.oobNextTv.visibility = View.GONE
        }
        // Logged each time a result is shown, with the submitted decision and the server result
        // code, which may be empty when the response carried none.
        val trackingParam: MutableMap<String, String> = HashMap()
        trackingParam["txn_id"] = transactionInfo?.txnId ?: ""
        trackingParam["decision"] = decision
        trackingParam["result_code"] = resultCode
        AnalyticsTracker.logEvent(this, "oob_approval", "primegems_oob", "primegems_oob_approval_thankyou_view", trackingParam)
    }

    /**
     * Logged on each load that returns a list response, whether or not the list is empty. This
     * event is followed by a flush, while the result event is not.
     */
    fun viewTrackApproval() {
        val trackingParam: MutableMap<String, String> = HashMap()
        trackingParam["txn_id"] = transactionInfo?.txnId ?: ""
        AnalyticsTracker.logEvent(this, "oob_approval", "primegems_oob", "primegems_oob_approval_view", trackingParam)
        AnalyticsTracker.flush()
    }

}
