/*
 * Hosts the account summary screen and implements BankingView, so its fragments call back here to
 * open credit card statements, history, overseas ATM, wallet top-up or repayment screens, or to
 * finish with a result. onCreate configures the toolbar, sets the fragment container and then
 * switches to an AccountSummaryFragment. The two fragment view callbacks restore toolbar state and
 * the back-press prompt as that fragment's view is created or destroyed. The result paths set
 * RESULT_OK with an extra and finish, so the launching screen gets either an instalment amount or
 * a return-to-wallet flag.
 */
package com.caltania.dh.mobilebanking

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.caltania.dh.R
import com.caltania.dh.cms.models.AppTutorial
import com.caltania.dh.common.BaseActivity
import com.caltania.dh.common.views.ToolbarHelper
import com.caltania.dh.mobilebanking.accountsummary.AccountSummaryFragment
import com.caltania.dh.mobilebanking.contracts.BankingView
import com.caltania.dh.mobilebanking.creditcard.CreditCardOverseasAtmActivity
import com.caltania.dh.mobilebanking.creditcard.CreditCardTransactionHistoryActivity
import com.caltania.dh.mobilebanking.creditcard.StatementListActivity
import com.caltania.dh.wallet.WalletRepaymentActivity
import com.caltania.dh.wallet.WalletTopUpActivity
import org.jetbrains.anko.startActivity
import java.math.BigDecimal

class MobileBankingActivity : BaseActivity(), BankingView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_fragment)
        setTerminateActivityPrompt("", "")

        ToolbarHelper(this).apply {
            setTitle(getString(R.string.account_summary_title))
            setLeftVisible(true)
            // The left button goes through onBackPressed, the same path as the system back key.
            setLeftClickListener { this@MobileBankingActivity.onBackPressed() }
            setRightVisible(true)
            setRightIcon(R.drawable.icon_tutorial)
            // The tutorial prompt is keyed by the enum constant's name string.
            setRightClickListener { this@MobileBankingActivity.showAppTutorialPrompt(AppTutorial.ACTION.ACTION_TUTORIAL_MY_ACCOUNT.name) }
            setToolbarHelper(this)
        }

        setFragmentContainerView(R.id.frame_root)
        val fragment = AccountSummaryFragment()
        fragment.arguments = bundleOf("param1" to -1)
        switchFragment(fragment)
    }

    override fun onFragmentViewCreated(fragment: Fragment?) {
        // Re-shows the tutorial icon each time the summary view is recreated, for example when it
        // comes back into view.
        if (fragment is AccountSummaryFragment) {
            toolbarHelper.setRightVisible(true)
            toolbarHelper.setRightIcon(R.drawable.icon_tutorial)
        }
    }

    override fun onFragmentDestroyView(fragment: Fragment?) {
        if (fragment is AccountSummaryFragment) {
            // Once the summary view is gone, the back-press prompt is turned off and the left
            // button stays visible.
            this@MobileBankingActivity.disableBackPressPrompt()
            toolbarHelper.setLeftVisible(true)
        }
    }

    override fun onLoadingDialogNeeded() = showLoadingDialog()

    override fun onLoadingDialogNotNeeded() = dismissLoadingDialog()

    override fun openCardTransactionHistory() {
        startActivity<CreditCardTransactionHistoryActivity>()
    }

    override fun openStatements() {
        startActivity<StatementListActivity>("productCode" to "DH")
    }

    override fun onBtnClick(v: View?) {
    }

    override fun openOverseasAtm() {
        startActivity<CreditCardOverseasAtmActivity>()
    }

    /**
     * A null amount is still put under the extra key, so the caller must handle a missing value
     * when reading it back.
     */
    override fun returnInstalmentAmount(amount: BigDecimal?) {
        val returnIntent = Intent()
        returnIntent.putExtra("instalment_amount", amount)
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    override fun openWalletTopUp() {
        startActivity<WalletTopUpActivity>()
    }

    override fun openWalletRepayment(repaymentType: String?) {
        // The repayment type is forwarded as the extra.
        startActivity<WalletRepaymentActivity>("param_repayment_type" to repaymentType)
    }

    /**
     * The caller sees RESULT_OK with go_to_wallet set to true and can route to the wallet.
     */
    override fun returnToWallet() {
        val returnIntent = Intent()
        returnIntent.putExtra("go_to_wallet",true)
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    companion object
}
