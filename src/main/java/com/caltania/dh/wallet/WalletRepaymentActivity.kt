/*
 * Runs the wallet repayment flow in one fragment container. It starts with
 * WalletRepaymentFragment, which receives the repayment type from the launching intent. The
 * fragment calls showRepayment to open RepaymentConfirmFragment and showRepaymentResult to clear
 * WalletManager and show a NoticeFragment. Confirming the notice finishes the activity.
 * onFragmentViewCreated shows the toolbar back arrow only on the confirm screen.
 */
package com.caltania.dh.wallet

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.caltania.dh.R
import com.caltania.dh.cms.models.Page
import com.caltania.dh.common.BaseActivity
import com.caltania.dh.common.contracts.NoticeFragment
import com.caltania.dh.common.managers.WalletManager
import com.caltania.dh.common.utils.ClickableTextSpans
import com.caltania.dh.common.views.ToolbarHelper
import com.caltania.dh.wallet.interaction.WalletRepaymentView
import com.caltania.dh.wallet.models.WalletRepayment

class WalletRepaymentActivity: BaseActivity(), NoticeFragment.NoticeListener,
    WalletRepaymentView {

    companion object {

    }

    /**
     * Null when the intent has no "param_repayment_type" extra.
     */
    private var repaymentType: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_simple_fragment)

        repaymentType = intent.getStringExtra("param_repayment_type")

        val toolbar = ToolbarHelper(this)

        toolbar.setTitle(getString(R.string.wallet_repayment_title))
        toolbar.setLeftVisible(false)
        toolbar.setLeftClickListener {
            onBackPressed()
        }

        toolbar.setRightVisible(true)
        toolbar.setRightClickListener {
            finish()
        }

        // Must be set before switchFragment so onFragmentViewCreated can reach the toolbar.
        toolbarHelper = toolbar

        setFragmentContainerView(R.id.frame_root)

        val bundle = Bundle()
        // A missing type is passed on as an empty string, so the fragment always receives a
        // non-null value under "repaymentType".
        bundle.putString("repaymentType", repaymentType?:"")
        val fragment = WalletRepaymentFragment()
        fragment.arguments = bundle
        switchFragment(fragment)
    }

    override fun onLoadingDialogNeeded() {
        showLoadingDialog()
    }

    override fun onLoadingDialogNotNeeded() {
        dismissLoadingDialog()
    }

    override fun onBtnClick(view: View) {

    }

    /**
     * Back is allowed only from the confirm screen to the repayment screen. It is hidden on the
     * first screen and on the result notice.
     */
    override fun onFragmentViewCreated(fragment: Fragment?) {
        fragment?.let {
            if (it is WalletRepaymentFragment) {
                toolbarHelper.setLeftVisible(false)
            } else if (it is RepaymentConfirmFragment) {
                toolbarHelper.setLeftVisible(true)
            } else if (it is NoticeFragment) {
                toolbarHelper.setLeftVisible(false)
            }
        }

    }

    override fun onFragmentDestroyView(fragment: Fragment?) {

    }

    /**
     * Called when the result notice is confirmed, and ends the flow.
     */
    override fun onConfirm() {
        finish()
    }
    override fun showRepayment(walletRepayment: WalletRepayment) {
        // bundleOf needs WalletRepayment to be a type a Bundle can hold, or it throws
        // IllegalArgumentException.
        val bundle = bundleOf("walletRepayment" to walletRepayment)
        val fragment = RepaymentConfirmFragment()
        fragment.arguments = bundle
        switchFragment(fragment, RepaymentConfirmFragment::class.java.canonicalName)
    }

    override fun showRepaymentResult(success: Boolean, refNo: String, customFailMsg: String) {
        // Wallet state is cleared on every result, success or failure.
        WalletManager.reset()

        val doneMsg = getString(R.string.wallet_repayment_done_title)+"\n"+getString(R.string.wallet_repayment_done_sub_title)
        // An empty customFailMsg selects the default two-line failure text. Any other value is
        // shown as given.
        val failMsg = if (customFailMsg.isEmpty()) {
            getString(R.string.wallet_repayment_fail_title) + "\n" + getString(
                R.string.wallet_repayment_fail_sub_title
            )
        } else {
            customFailMsg
        }

        // success alone picks both the icon and the message. For example, success=false with
        // customFailMsg "" shows the fail icon with the default failure text.
        switchFragment(NoticeFragment.newInstanceWithCaption(
            "WALLET_REPAYMENT",
            "",
            if (success) R.drawable.icon_completed else R.drawable.icon_fail,
            if (success) doneMsg else failMsg,
            refNo,
            getString(R.string.common_home),
            "",
            ""
        ))
    }

    override fun showPage(page: Page) {
        startActivity(ClickableTextSpans.createPageIntent(this, page))
    }

}
