/*
 * Hosts the wallet activation flow in one fragment container. onCreate sets up a toolbar with only
 * a close button and shows WalletActivateFragment. showStatus later swaps in a NoticeFragment with
 * the result. The activity is both the WalletStatusView the activation page reports to and the
 * NoticeListener whose onConfirm closes the screen. Both fragments keep the left toolbar button
 * hidden, so the only exits are the close button and the notice's button.
 */
package com.caltania.dh.wallet

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.caltania.dh.R
import com.caltania.dh.common.BaseActivity
import com.caltania.dh.common.contracts.NoticeFragment
import com.caltania.dh.common.managers.WalletManager
import com.caltania.dh.common.views.ToolbarHelper
import com.caltania.dh.wallet.interaction.WalletStatusView

class WalletActivateActivity : BaseActivity(), NoticeFragment.NoticeListener, WalletStatusView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_simple_fragment)

        val toolbarHelper = ToolbarHelper(this)
        toolbarHelper.setTitle(getString(R.string.wallet_activate_title))
        toolbarHelper.setLeftVisible(false)
        toolbarHelper.setRightVisible(true)
        toolbarHelper.setRightClickListener(CloseClickListener(this))
        setToolbarHelper(toolbarHelper)

        // Set before the first switchFragment call below, so the activation fragment has
        // frame_root as its container.
        setFragmentContainerView(R.id.frame_root)

        val args = Bundle()
        val signUpFragment = WalletActivateFragment().apply { arguments = args }
        this.switchFragment(signUpFragment)
    }

    private class CloseClickListener(private val activity: WalletActivateActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            this.activity.finish()
        }
    }

    /**
     * WalletManager is notified for success and failure alike, before the notice replaces the
     * form. The notice shows refNo and a Home button. On failure its title is two lines, the fail
     * title and sub title joined by a newline.
     */
    override fun showStatus(success: Boolean, refNo: String) {
        WalletManager.notifyWalletUpdated()

        switchFragment(
            NoticeFragment.newInstanceWithCaption(
                "WALLET_TOP_UP_FROM_CARD",
                "",
                if (success) R.drawable.icon_completed else R.drawable.icon_fail,
                if (success) getString(R.string.wallet_activate_done_title) else {
                    getString(R.string.wallet_activate_fail_title) + "\n" +
                        getString(R.string.wallet_activate_fail_sub_title)
                },
                refNo,
                getString(R.string.common_home),
                "",
                ""
            )
        )
    }

    override fun onLoadingDialogNeeded() {
        this.showLoadingDialog()
    }

    override fun onLoadingDialogNotNeeded() {
        this.dismissLoadingDialog()
    }

    override fun onBtnClick(v: View?) {
    }

    /**
     * The notice's button ends the activity rather than going back to the activation form.
     */
    override fun onConfirm() {
        this@WalletActivateActivity.finish()
    }

    /**
     * Both branches hide the left button, so neither page offers back.
     */
    override fun onFragmentViewCreated(fragment: Fragment?) {
        if (fragment is WalletActivateFragment) {
            this.getToolbarHelper().setLeftVisible(false)
        } else if (fragment is NoticeFragment) {
            this.getToolbarHelper().setLeftVisible(false)
        }
    }

    override fun onFragmentDestroyView(fragment: Fragment?) {
    }
}
