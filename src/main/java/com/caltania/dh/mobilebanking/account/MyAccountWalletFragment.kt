/*
 * Shows the user's wallet account screen. It has an offer image from CMS content, a masked card
 * number, a balance and a top-up button, or an empty-state message when no wallet summary is
 * loaded. All values are read once in onViewCreated from shared managers (CmsManager,
 * WalletManager, AccountSummaryManager). The top-up button opens RepaymentActivity, and the other
 * button hands control back to the host through interactionListener. A screen view is logged on
 * each resume.
 */
package com.caltania.dh.mobilebanking.account

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.caltania.dh.R
import com.caltania.dh.cms.content.CmsManager
import com.caltania.dh.common.BaseInteractionFragment
import com.caltania.dh.common.setSafeOnClickListener
import com.caltania.dh.common.managers.AnalyticsTracker
import com.caltania.dh.common.managers.WalletManager
import com.caltania.dh.common.utils.AccountInfoItems
import com.caltania.dh.common.utils.CommonFormatter
import com.caltania.dh.main.MainApplication
import com.caltania.dh.mobilebanking.contracts.BankingView
import com.caltania.dh.mobilebanking.managers.AccountSummaryManager
import com.caltania.dh.repayment.RepaymentActivity
import java.math.BigDecimal

class MyAccountWalletFragment: BaseInteractionFragment<BankingView>() {

    companion object {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_my_account_wallet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Takes the first maintenance entry under this reference key whose code is "DV-C"; if none
        // matches, the icon keeps whatever the layout sets.
        val codeMaintenance = CmsManager.getInstance().getCodeMaintenances("REF_CODE_PRIME_PAY").firstOrNull { it.code == "DV-C" }
        codeMaintenance?.run {
            Glide.with(view.context).load(offerImage.url).into(requireView().findViewById<ImageView>(R.id.icon)!!)
        }

        // A non-null wallet summary hides the empty message and fills the info layout. Only a null
        // summary reaches the elvis branch, because the block ends in a run that returns Unit.
        WalletManager.walletSummary?.run {
            requireView().findViewById<TextView>(R.id.tv_empty)!!.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.infoLayout)!!.visibility = View.VISIBLE
            // set values
            requireView().findViewById<View>(R.id.card_no)!!.run {
                val label = getString(R.string.account_summary_wallet_card_no)
                // If the manager is unavailable or has no credit card, the suffix is empty, so the
                // item reads "****-****-****-" with nothing after it.
                val partialCardNo = if (AccountSummaryManager.getInstance(context) == null) {
                    ""
                } else {
                    AccountSummaryManager.getDvCreditCard()?.partialCardNo ?: ""
                }
                val value = String.format("****-****-****-%s", partialCardNo)
                AccountInfoItems.setItem(this, label, value)
            }
            requireView().findViewById<View>(R.id.balance)!!.run {
                val label = getString(R.string.account_summary_wallet_balance)
                // A missing credit card is shown as a zero balance rather than left blank.
                val value = creditCard?.balance ?: BigDecimal.ZERO
                AccountInfoItems.setItem(this, label, CommonFormatter.formatDollar(value))
            }
            // top up button
            requireView().findViewById<Button>(R.id.btn_pay_with_fps_711)!!.run {
                // Only set when a summary exists; with no summary the button keeps its layout
                // default but still gets the click listener below.
                isEnabled = permissions.barCodeTopUpAllowed
            }
        }?:run {
            requireView().findViewById<TextView>(R.id.tv_empty)!!.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.infoLayout)!!.visibility = View.GONE
        }

        requireView().findViewById<Button>(R.id.btn_pay_with_fps_711)!!.setSafeOnClickListener {
            val intent = Intent(context, RepaymentActivity::class.java)
            // RepaymentActivity reads this extra to pick the repayment flow.
            intent.putExtra("repayment_type", "repayment_primepay")
            startActivity(intent)
        }

        requireView().findViewById<Button>(R.id.myAccountWalletBtn)!!.setSafeOnClickListener {
            interactionListener.returnToWallet()
        }
    }

    override fun onResume() {
        super.onResume()
        // Logged in onResume rather than onViewCreated, so every return to this screen counts as
        // another view.
        AnalyticsTracker.getInstance(MainApplication.getInstance()).sendScreenView("My Account Prime Pay Page")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
