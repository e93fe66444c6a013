/*
 * Hosts the card info page. onCreate sets a toolbar with the spending title and only a close
 * button, then shows WalletCardInfoFragment in frame_root. As the WalletFriendListView, the
 * activity passes loading-dialog requests to BaseActivity's dialog and ignores button clicks and
 * fragment view events.
 */
package com.caltania.dh.wallet

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.caltania.dh.R
import com.caltania.dh.common.BaseActivity
import com.caltania.dh.common.views.ToolbarHelper
import com.caltania.dh.wallet.interaction.WalletFriendListView

class WalletCardInfoActivity : BaseActivity(), WalletFriendListView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_simple_fragment)

        val toolbarHelper = ToolbarHelper(this)
        toolbarHelper.setTitle(getString(R.string.wallet_spending_title))
        toolbarHelper.setLeftVisible(false)
        toolbarHelper.setRightVisible(true)
        // Close is the only toolbar action; the left button stays hidden and has no listener.
        toolbarHelper.setRightClickListener(CloseClickListener(this))
        setToolbarHelper(toolbarHelper)

        setFragmentContainerView(R.id.frame_root)

        val args = Bundle()
        val cardInfoFragment = WalletCardInfoFragment().apply { arguments = args }
        this.switchFragment(cardInfoFragment)
    }

    private class CloseClickListener(private val activity: WalletCardInfoActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            this.activity.finish()
        }
    }

    /**
     * Fragment loading requests map straight onto BaseActivity's show and dismiss dialog calls.
     */
    override fun onLoadingDialogNeeded() {
        this.showLoadingDialog()
    }

    override fun onLoadingDialogNotNeeded() {
        this.dismissLoadingDialog()
    }

    override fun onBtnClick(v: View?) {
    }

    override fun onFragmentViewCreated(fragment: Fragment?) {
    }

    override fun onFragmentDestroyView(fragment: Fragment?) {
    }
}
