/*
 * Runs the wallet friend flow: a friend list, an add or edit form, a QR scanner for adding a
 * friend, and a result notice, all swapped inside one container. showFriend and
 * showAddFriendScanner open the form and scanner under their class names as tags, so later code
 * can find or pop them. When the scanner reads a wallet, onPclWalletInfo pops the scanner and
 * hands the wallet to the form found by tag. onFragmentViewCreated keeps the toolbar title and
 * back button in step with the fragment on screen.
 */
package com.caltania.dh.wallet

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.caltania.dh.R
import com.caltania.dh.common.BaseActivity
import com.caltania.dh.common.contracts.NoticeFragment
import com.caltania.dh.common.managers.WalletManager
import com.caltania.dh.common.views.ToolbarHelper
import com.caltania.dh.wallet.interaction.WalletFriendView
import com.caltania.dh.wallet.models.WalletFriend
import com.caltania.dh.wallet.models.WalletRemittancePclWalletInfo

class WalletFriendActivity : BaseActivity(), NoticeFragment.NoticeListener,
    WalletFriendView, WalletQRScanFragment.PclWalletInfoListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_simple_fragment)

        val toolbarHelper = ToolbarHelper(this)
        toolbarHelper.setTitle(getString(R.string.wallet_friends_list_title))
        toolbarHelper.setLeftVisible(false)
        // The back listener is installed while hidden. onFragmentViewCreated shows it only for the
        // form and the scanner.
        toolbarHelper.setLeftClickListener(BackClickListener(this))
        toolbarHelper.setRightVisible(true)
        toolbarHelper.setRightClickListener(CloseClickListener(this))
        setToolbarHelper(toolbarHelper)

        setFragmentContainerView(R.id.frame_root)

        val args = Bundle()
        val friendListFragment = WalletFriendListFragment().apply { arguments = args }
        this.switchFragment(friendListFragment)
    }

    private class CloseClickListener(private val activity: WalletFriendActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            this.activity.finish()
        }
    }

    private class BackClickListener(private val activity: WalletFriendActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Sends the toolbar back button through onBackPressed, the same path the system back
            // key takes.
            this.activity.onBackPressed()
        }
    }

    override fun showFriend(friend: WalletFriend?) {
        // friend may be null. It is stored under walletFriend as given, and that is the key the
        // form is handed.
        val args = bundleOf("walletFriend" to friend)

        this.switchFragment(
            WalletFriendFormFragment().apply { arguments = args },
            WalletFriendFormFragment::class.java.canonicalName
        )
    }

    override fun showAddFriendScanner() {
        // Tagged with the class name so onPclWalletInfo can pop exactly this fragment.
        val scanFragment = WalletQRScanFragment.newInstance(WalletQRScanFragment.Companion.PageType.AddFriend)
        this.switchFragment(
            scanFragment,
            WalletQRScanFragment::class.java.canonicalName
        )
    }

    override fun showFriendStatus(refNo: String, isUpdateFriend: Boolean) {
        // Between update and add only the message differs; the icon is always the completed one
        // and the button is Home.
        WalletManager.notifyWalletUpdated()

        val doneMsg = getString(
            if (isUpdateFriend)
                R.string.wallet_friends_updated_done
            else
                R.string.wallet_friends_added_done
        )

        switchFragment(
            NoticeFragment.newInstanceWithCaption(
                "FRIEND_ADD_OR_UPDATE",
                "",
                R.drawable.icon_completed,
                doneMsg,
                "",
                getString(R.string.common_home),
                "",
                ""
            )
        )
    }

    override fun onConfirm() {
        this@WalletFriendActivity.finish()
    }

    override fun onPclWalletInfo(pclWallet: WalletRemittancePclWalletInfo) {
        // The scanner is popped first, so the form tagged under its class name is back on top
        // before it gets the wallet.
        this.popBackFragmentImmediate(WalletQRScanFragment::class.java.canonicalName)

        // Hand the scanned wallet back to the friend form left on the back stack
        val targetFormTag = WalletFriendFormFragment::class.java.canonicalName ?: ""
        // Both branches look up the form's canonical class name. If no fragment has that tag, or
        // it is not a WalletFriendFormFragment, the as? cast yields null and the wallet is not
        // applied.
        val formFragment = supportFragmentManager.findFragmentByTag(
            if (targetFormTag.isEmpty()) {
                WalletFriendFormFragment::class.java.canonicalName
            } else {
                targetFormTag
            }
        ) as? WalletFriendFormFragment

        formFragment?.applyPclWallet(pclWallet)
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
     * The form and scanner show back because they sit over the list; the list and the notice hide
     * it. The scanner is the only page with its own title.
     */
    override fun onFragmentViewCreated(fragment: Fragment?) {
        if (fragment is WalletFriendListFragment) {
            this.getToolbarHelper().setTitle(getString(R.string.wallet_friends_list_title))
            this.getToolbarHelper().setLeftVisible(false)
        } else if (fragment is WalletFriendFormFragment) {
            this.getToolbarHelper().setTitle(getString(R.string.wallet_friends_list_title))
            this.getToolbarHelper().setLeftVisible(true)
        } else if (fragment is WalletQRScanFragment) {
            this.getToolbarHelper().setTitle(getString(R.string.wallet_money_transfer_scan_title))
            this.getToolbarHelper().setLeftVisible(true)
        } else if (fragment is NoticeFragment) {
            this.getToolbarHelper().setTitle(getString(R.string.wallet_friends_list_title))
            this.getToolbarHelper().setLeftVisible(false)
        }
    }

    override fun onFragmentDestroyView(fragment: Fragment?) {
    }
}
