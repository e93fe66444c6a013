/*
 * Lists wallet transactions in WalletTransactionListFragment under a toolbar with only a close
 * button. The fragment reports loading through the loading callbacks, which show and dismiss the
 * base class dialog. When the fragment calls showTransaction, it opens WalletTransactionActivity
 * for the chosen transaction.
 */
package com.caltania.dh.wallet

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.caltania.dh.R
import com.caltania.dh.common.BaseActivity
import com.caltania.dh.common.views.ToolbarHelper
import com.caltania.dh.wallet.interaction.WalletTransactionView
import com.caltania.dh.wallet.models.WalletTransaction
import org.jetbrains.anko.intentFor

class WalletTransactionListActivity: BaseActivity(),
    WalletTransactionView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_simple_fragment)

        val toolbar = ToolbarHelper(this)

        toolbar.setTitle(getString(R.string.wallet_txn_list_title))
        toolbar.setLeftVisible(false)
        toolbar.setRightVisible(true)
        toolbar.setRightClickListener {
            finish()
        }

        // Stored on the base class before the fragment is added.
        toolbarHelper = toolbar

        setFragmentContainerView(R.id.frame_root)

        // The bundle is empty, but the fragment still gets non-null arguments.
        val bundle = Bundle()
        val fragment = WalletTransactionListFragment()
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

    override fun onFragmentViewCreated(fragment: Fragment?) {

    }

    override fun onFragmentDestroyView(fragment: Fragment?) {

    }

    override fun showTransaction(walletTransaction: WalletTransaction) {
        // The extra key must stay "walletTransaction", the key WalletTransactionActivity reads
        // with getParcelableExtra. Otherwise the detail screen opens empty.
        startActivity(intentFor<WalletTransactionActivity>("walletTransaction" to walletTransaction))
    }

}
