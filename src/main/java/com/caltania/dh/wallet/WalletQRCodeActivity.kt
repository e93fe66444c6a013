/*
 * Hosts the wallet money transfer flow. onCreate shows WalletQrBaseFragment, whose child pages
 * include the QR scanner. showFriendSaved then moves on to WalletQRConfirmFragment, and
 * showFriendResult ends the flow with a notice. onBackPressed looks for the scanner among the base
 * fragment's child pages and lets it reset a loaded friend list before normal back handling runs.
 * As WalletSaveFriendView the activity also opens a Page in a new activity and handles the loading
 * dialog; as NoticeListener its onConfirm closes the screen.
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
import com.caltania.dh.wallet.interaction.WalletSaveFriendView
import com.caltania.dh.wallet.models.WalletFriend

class WalletQRCodeActivity : BaseActivity(), NoticeFragment.NoticeListener, WalletSaveFriendView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_simple_fragment)

        val toolbarHelper = ToolbarHelper(this)
        toolbarHelper.setTitle(getString(R.string.wallet_money_transfer_title))
        toolbarHelper.setLeftVisible(false)
        // The back listener stays hidden until the confirm page shows it.
        toolbarHelper.setLeftClickListener(BackClickListener(this))
        toolbarHelper.setRightVisible(true)
        toolbarHelper.setRightClickListener(CloseClickListener(this))
        setToolbarHelper(toolbarHelper)

        setFragmentContainerView(R.id.frame_root)

        val args = Bundle()
        val qrBaseFragment = WalletQrBaseFragment().apply { arguments = args }
        this.switchFragment(qrBaseFragment)
    }

    private class CloseClickListener(private val activity: WalletQRCodeActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            this.activity.finish()
        }
    }

    private class BackClickListener(private val activity: WalletQRCodeActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            this.activity.onBackPressed()
        }
    }

    override fun onBackPressed() {
        // This is empty, so the lookup below always uses WalletQrBaseFragment's canonical class
        // name as the tag.
        val targetBaseTag = ""
        val baseFragment = supportFragmentManager.findFragmentByTag(
            if (targetBaseTag.isEmpty()) {
                WalletQrBaseFragment::class.java.canonicalName
            } else {
                targetBaseTag
            }
        ) as? WalletQrBaseFragment

        // The scan page is the first child page of the base fragment
        val targetScanTag = "f0"
        // The result is null when the base fragment is not found or the child is not a scanner. In
        // that case back falls through to super.
        val qrScanFragment = baseFragment?.run {
            this.childFragmentManager.findFragmentByTag(
                if (targetScanTag.isEmpty()) {
                    WalletQRScanFragment::class.java.canonicalName
                } else {
                    targetScanTag
                }
            ) as? WalletQRScanFragment
        }

        // A scanner whose friend list is ready takes the back press by resetting that list. In
        // every other case the default back handling runs.
        if (qrScanFragment != null && qrScanFragment.friendListReady) {
            qrScanFragment.resetFriendList(this)
        } else {
            super.onBackPressed()
        }
    }

    override fun showFriendSaved(walletFriend: WalletFriend, isFriend: Boolean) {
        // isFriend travels with the friend so the confirm page knows whether this is an existing
        // friend.
        val args = bundleOf(
            "walletFriend" to walletFriend,
            "isFriend" to isFriend
        )

        // Tagged with its class name, like the pages pushed in the other wallet activities.
        this.switchFragment(
            WalletQRConfirmFragment().apply { arguments = args },
            WalletQRConfirmFragment::class.java.canonicalName
        )
    }

    /**
     * WalletManager is notified first. A non-empty customFailMsg replaces the failure text. An
     * empty one falls back to the fail title and sub title joined by a newline.
     */
    override fun showFriendResult(success: Boolean, refNo: String, customFailMsg: String) {
        WalletManager.notifyWalletUpdated()

        val title = "${getString(R.string.wallet_money_transfer_done_title)}\n" +
            "${getString(R.string.wallet_money_transfer_done_sub_title)}"
        val failTitle = customFailMsg.ifEmpty {
            "${getString(R.string.wallet_money_transfer_fail_title)}\n" +
                "${getString(R.string.wallet_money_transfer_fail_sub_title)}"
        }

        switchFragment(
            NoticeFragment.newInstanceWithCaption(
                "WALLET_TRANSFER",
                "",
                if (success) R.drawable.icon_completed else R.drawable.icon_fail,
                if (success) title else failTitle,
                refNo,
                getString(R.string.common_home),
                "",
                ""
            )
        )
    }

    override fun onConfirm() {
        this@WalletQRCodeActivity.finish()
    }

    /**
     * The page opens in a separate activity built by ClickableTextSpans, and this activity is not
     * finished.
     */
    override fun showPage(page: Page) {
        startActivity(
            ClickableTextSpans.createPageIntent(this, page)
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
     * Only the confirm page shows back. The base page and notice hide it, and both the base page
     * and notice leave back with nowhere to go in this flow.
     */
    override fun onFragmentViewCreated(fragment: Fragment?) {
        // A null fragment, or any type not listed below, leaves the toolbar as it is.
        if (fragment != null) {
            when (fragment) {
                is WalletQrBaseFragment -> {
                    this.getToolbarHelper().setLeftVisible(false)
                }
                is WalletQRConfirmFragment -> {
                    this.getToolbarHelper().setLeftVisible(true)
                }
                is NoticeFragment -> {
                    this.getToolbarHelper().setLeftVisible(false)
                }
            }
        }
    }

    override fun onFragmentDestroyView(fragment: Fragment?) {
    }
}
