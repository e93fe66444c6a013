/*
 * Runs the wallet top-up from card flow in one fragment container. It starts with
 * WalletTopUpFragment. That fragment calls showTopUp to open TopUpConfirmFragment with the top-up
 * details, then showTopUpResult to clear WalletManager and show a NoticeFragment. Confirming the
 * notice finishes the activity. The toolbar back arrow is visible only on the confirm screen, and
 * the right button closes the flow from any screen.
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
import com.caltania.dh.wallet.interaction.WalletTopUpView
import com.caltania.dh.wallet.models.WalletTopUpFromCard

class WalletTopUpActivity: BaseActivity(), NoticeFragment.NoticeListener,
    WalletTopUpView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_simple_fragment)

        val toolbar = ToolbarHelper(this)
        toolbar.setTitle(getString(R.string.wallet_top_up_title))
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

        // The bundle is empty, but the fragment still gets non-null arguments.
        val bundle = Bundle()
        val fragment = WalletTopUpFragment()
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
     * The back arrow is hidden on the entry screen and the result notice, and shown on the confirm
     * screen.
     */
    override fun onFragmentViewCreated(fragment: Fragment?) {
        fragment?.let {
            if (it is WalletTopUpFragment) {
                toolbarHelper.setLeftVisible(false)
            } else if (it is TopUpConfirmFragment) {
                toolbarHelper.setLeftVisible(true)
            } else if (it is NoticeFragment) {
                toolbarHelper.setLeftVisible(false)
            }
        }

    }

    override fun onFragmentDestroyView(fragment: Fragment?) {

    }

    override fun showTopUp(topUpFromCard: WalletTopUpFromCard) {
        // bundleOf throws IllegalArgumentException unless WalletTopUpFromCard is a type a Bundle
        // can hold.
        val bundle = bundleOf("topUpFromCard" to topUpFromCard)
        val fragment = TopUpConfirmFragment()
        fragment.arguments = bundle
        switchFragment(fragment, TopUpConfirmFragment::class.java.canonicalName)
    }

    override fun showTopUpResult(success: Boolean, refNo: String, customFailMsg: String) {
        // Wallet state is cleared on every result, whether the top-up succeeded or failed.
        WalletManager.reset()

        val doneMsg = getString(R.string.wallet_top_up_done_title)+"\n"+getString(R.string.wallet_top_up_done_sub_title)
        // An empty customFailMsg falls back to the default failure title and subtitle joined by a
        // newline.
        val failMsg = if (customFailMsg.isEmpty()) {
            getString(R.string.wallet_top_up_fail_title) + "\n" + getString(
                R.string.wallet_top_up_fail_sub_title
            )
        } else {
            customFailMsg
        }

        // success picks both the icon and the text. The reference number is shown with either
        // outcome.
        switchFragment(NoticeFragment.newInstanceWithCaption(
            "WALLET_TOP_UP_FROM_CARD",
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

    /**
     * Called when the result notice is confirmed, and ends the flow.
     */
    override fun onConfirm() {
        finish()
    }

}
