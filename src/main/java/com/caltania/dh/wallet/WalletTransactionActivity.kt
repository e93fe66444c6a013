/*
 * Shows the details of one wallet transaction. The transaction arrives as a parcelable
 * "walletTransaction" intent extra and is passed on to WalletTransactionDetailFragment under the
 * same key. The toolbar has only a close button. The activity serves as a ViewProvider, so the
 * fragment can get the toolbar through getToolbar. Loading and fragment callbacks do nothing here.
 */
package com.caltania.dh.wallet

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.caltania.dh.R
import com.caltania.dh.common.BaseActivity
import com.caltania.dh.common.contracts.ViewProvider
import com.caltania.dh.common.views.ToolbarHelper
import com.caltania.dh.wallet.models.WalletTransaction

class WalletTransactionActivity: BaseActivity(), ViewProvider {

    companion object {

    }

    private var walletTransaction: WalletTransaction? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_simple_fragment)

        // getParcelableExtra returns null when the extra is absent or the key holds another type.
        walletTransaction = intent.getParcelableExtra("walletTransaction")

        val toolbar = ToolbarHelper(this)

        toolbar.setTitle(getString(R.string.wallet_txn_detail_title))
        toolbar.setLeftVisible(false)
        toolbar.setRightVisible(true)
        toolbar.setRightClickListener {
            finish()
        }

        // getToolbar returns this value, so it must be set before the fragment is created.
        toolbarHelper = toolbar

        setFragmentContainerView(R.id.frame_root)

        // With no transaction, no fragment is added and the container stays empty under the
        // toolbar.
        walletTransaction?.let {
            val bundle = Bundle()
            bundle.putParcelable("walletTransaction", it)
            val fragment = WalletTransactionDetailFragment()
            fragment.arguments = bundle
            switchFragment(fragment)
        }
    }

    /**
     * No loading dialog is shown for this screen, even if the fragment asks for one.
     */
    override fun onLoadingDialogNeeded() {

    }

    override fun onLoadingDialogNotNeeded() {

    }

    override fun onBtnClick(view: View) {

    }

    override fun onFragmentViewCreated(fragment: Fragment?) {

    }

    override fun onFragmentDestroyView(fragment: Fragment?) {

    }

    override fun getToolbar(): ToolbarHelper {
        return toolbarHelper
    }
}
