/*
 * Runs a remittance or withdrawal flow inside one fragment container, choosing the mode from a
 * "pageType" ordinal in the launching intent. It sets the toolbar title for that mode and opens
 * WalletTransferFragment first. The hosted fragments then drive navigation through the
 * WalletRemittanceView callbacks. showRemittanceDetails opens the form, showRemittance opens the
 * confirm screen, and showRemittanceResult clears WalletManager and shows a NoticeFragment.
 * Confirming that notice finishes the activity. pageType is set in onCreate before any fragment
 * exists, and each screen receives it again as an ordinal.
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
import com.caltania.dh.wallet.interaction.WalletRemittanceView
import com.caltania.dh.wallet.models.WalletRemittance
import org.jetbrains.anko.intentFor

class WalletRemittanceWithdrawActivity: BaseActivity(), NoticeFragment.NoticeListener,
    WalletRemittanceView {

    companion object {
        /**
         * Used when the intent carries no "pageType" extra.
         */
        private val defaultPageType = WalletTransferFragment.PageType.Remittance
    }

    private lateinit var pageType: WalletTransferFragment.PageType

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_simple_fragment)

        var intPageType = defaultPageType
        // getIntExtra returns the default's ordinal when the key is missing, so the lookup falls
        // back to Remittance. A value outside 0 until values().size makes the array index throw.
        intent?.getIntExtra("pageType", defaultPageType.ordinal)?.let {
            intPageType = WalletTransferFragment.PageType.values()[it]
        }

        pageType = intPageType

        val toolbar = ToolbarHelper(this)

        // The when has to cover every PageType constant, so adding a constant will not compile
        // until it gets a title branch here and in showRemittanceResult.
        val title = when (pageType) {
            WalletTransferFragment.PageType.Remittance ->  getString(R.string.wallet_remittance_title)
            WalletTransferFragment.PageType.Withdraw ->  getString(R.string.wallet_withdraw_title)
        }

        toolbar.setTitle(title)
        // The back arrow starts hidden on the first screen. onFragmentViewCreated shows it only
        // for the form and confirm screens.
        toolbar.setLeftVisible(false)
        toolbar.setLeftClickListener {
            onBackPressed()
        }

        toolbar.setRightVisible(true)
        // The right button always closes the whole flow, whichever screen is showing.
        toolbar.setRightClickListener {
            finish()
        }

        // Stored on the base class so onFragmentViewCreated can toggle the back arrow. It must be
        // assigned before switchFragment creates any fragment view.
        toolbarHelper = toolbar

        setFragmentContainerView(R.id.frame_root)

        val bundle = Bundle()
        // The ordinal is passed on in the same encoding the intent used, so the fragment maps it
        // back with values().
        bundle.putInt("pageType", pageType.ordinal)
        val fragment = WalletTransferFragment()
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
     * The back arrow is shown only on the form and confirm screens. It is hidden on the transfer
     * screen and the result notice, so the user cannot step back from the start or from a finished
     * transaction. Other fragment types leave it unchanged.
     */
    override fun onFragmentViewCreated(fragment: Fragment?) {
        fragment?.let {
            if (it is WalletTransferFragment) {
                toolbarHelper.setLeftVisible(false)
            } else if (it is WalletRemittanceFormFragment) {
                toolbarHelper.setLeftVisible(true)
            } else if (it is WalletRemittanceConfirmFragment) {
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
    override fun showRemittanceDetails(
        dAmount: String,
        sCurrency: String,
        dCurrency: String,
        dCountry: String
    ) {
        // The four values reach WalletRemittanceFormFragment as string arguments under these keys.
        val bundle = bundleOf("dAmount" to dAmount, "sCurrency" to sCurrency, "dCurrency" to dCurrency, "dCountry" to dCountry)
        val fragment = WalletRemittanceFormFragment()
        fragment.arguments = bundle
        switchFragment(fragment, WalletRemittanceFormFragment::class.java.canonicalName)
    }

    override fun showRemittance(walletRemittance: WalletRemittance, pageType: WalletTransferFragment.PageType) {
        // bundleOf throws IllegalArgumentException for a value type a Bundle cannot hold, so
        // WalletRemittance must be parcelable or serializable. The page type travels as its
        // ordinal, like in onCreate.
        val bundle = bundleOf("walletRemittance" to walletRemittance, "pageType" to pageType.ordinal)
        val fragment = WalletRemittanceConfirmFragment()
        fragment.arguments = bundle
        switchFragment(fragment, WalletRemittanceFormFragment::class.java.canonicalName)
    }
    override fun showRemittanceResult(
        success: Boolean,
        refNo: String,
        pageType: WalletTransferFragment.PageType,
        customFailMsg: String,
        pending: Boolean
    ) {
        // Wallet state is cleared on every result, whether the transaction succeeded or failed.
        WalletManager.reset()

        val doneMsg = when (pageType) {
            WalletTransferFragment.PageType.Remittance -> {
                getString(R.string.wallet_remittance_done_title)+"\n"+getString(R.string.wallet_remittance_done_sub_title)
            }
            WalletTransferFragment.PageType.Withdraw -> {
                getString(R.string.wallet_withdraw_done_title)+"\n"+getString(R.string.wallet_remittance_done_sub_title)
            }
        }

        // A non-empty customFailMsg replaces the default failure text for either mode.
        val failMsg = customFailMsg.ifEmpty{
            when (pageType) {
                WalletTransferFragment.PageType.Remittance -> getString(R.string.wallet_remittance_fail_title) + "\n" + getString(
                    R.string.wallet_remittance_fail_sub_title
                )
                WalletTransferFragment.PageType.Withdraw -> getString(R.string.wallet_withdraw_fail_title) + "\n" + getString(
                    R.string.wallet_remittance_fail_sub_title
                )
            }
        }

        // The icon depends only on success, but the done text needs success and not pending. For
        // example, success=true with pending=true shows the completed icon with failMsg, which is
        // customFailMsg or else the default failure text.
        switchFragment(NoticeFragment.newInstanceWithCaption(
            "REMITTANCE_WITHDRAW",
            "",
            if (success) R.drawable.icon_completed else R.drawable.icon_fail,
            if (success && !pending) doneMsg else failMsg,
            refNo,
            getString(R.string.common_home),
            "",
            ""
        ))
    }

    /**
     * Opens the top-up flow as a separate activity on top of this one.
     */
    override fun openTopUp() {
        startActivity(intentFor<WalletTopUpActivity>())
    }

    override fun showPage(page: Page) {
        startActivity(ClickableTextSpans.createPageIntent(this, page))
    }

}
