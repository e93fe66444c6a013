/*
 * Hosts the payment PIN flows, one of five PageType modes chosen by a pageType int extra read in
 * onCreate. Forget opens PaymentPinForgetFragment, Setup opens a splash page, and every other mode
 * opens PaymentPinFragment for that mode. Fragments drive the rest through WalletPaymentPinView.
 * showPinSetup, showForgotPinForm and showPinResult swap fragments; updateTitle and
 * setBackButtonVisible adjust the toolbar; openForgotPin restarts this activity in Forget mode.
 * The toolbar back button is rebound to each PaymentPinFragment when its view is created.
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
import com.caltania.dh.wallet.interaction.WalletPaymentPinView
import org.jetbrains.anko.intentFor

class WalletPaymentPinActivity : BaseActivity(), NoticeFragment.NoticeListener,
    WalletPaymentPinView {
    companion object {
        /**
         * Used when the intent is null or carries no pageType extra.
         */
        private val defaultPageType =
            PageType.Verify
    }

    /**
     * Ordinals travel through intents (see openForgotPin), so reordering these constants changes what
     * existing extras mean.
     */
    enum class PageType {
        Verify, Setup, SetupVerify, BioAuthSetUp, Forget
    }

    /**
     * Assigned in onCreate before updateTitle or the fragment choice read it.
     */
    private lateinit var pageType: PageType

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_simple_fragment)

        // The extra is an ordinal indexed straight into values(), so it must be 0 to 4. For
        // example, 4 gives Forget, and a missing extra or null intent gives Verify (0).
        this.pageType = PageType.values()[
                this.intent?.getIntExtra(
                    "pageType", defaultPageType.ordinal
                ) ?: defaultPageType.ordinal
            ]

        val toolbarHelper = ToolbarHelper(this)
        toolbarHelper.setLeftVisible(false)
        toolbarHelper.setRightVisible(true)
        toolbarHelper.setRightClickListener(CloseClickListener(this))
        setToolbarHelper(toolbarHelper)
        // Runs after setToolbarHelper because updateTitle writes through getToolbarHelper().
        updateTitle(pageType)

        setFragmentContainerView(R.id.frame_root)

        when (this.pageType) {
            PageType.Forget -> {
                this.switchFragment(
                    PaymentPinForgetFragment.newInstance()
                )
            }
            PageType.Setup -> {
                val args = Bundle()
                val splashFragment = PaymentPinSplashFragment().apply { arguments = args }
                this.switchFragment(splashFragment)
            }
            else -> {
                this.switchFragment(
                    PaymentPinFragment.Factory.newInstance(this.pageType)
                )
            }
        }
    }

    /**
     * Verify and Forget have their own titles; Setup, SetupVerify and BioAuthSetUp share the
     * set-up title.
     */
    override fun updateTitle(pageType: PageType) {
        this.getToolbarHelper().setTitle(
            when (pageType) {
                PageType.Verify -> this.getString(R.string.wallet_reset_payment_pin_title)
                PageType.Forget -> this.getString(R.string.wallet_forget_payment_pin_title)
                else -> this.getString(R.string.wallet_set_up_payment_pin_title)
            }
        )
    }

    private class CloseClickListener(private val activity: WalletPaymentPinActivity) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            this.activity.finish()
        }
    }

    // While confirming a new PIN, back returns to the first entry; otherwise it closes the screen
    private class FragmentBackClickListener(val fragment: Fragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The cast holds because onFragmentViewCreated installs this listener only for
            // PaymentPinFragment views.
            val paymentPinFragment = this.fragment as PaymentPinFragment
            when (paymentPinFragment.pageType) {
                PageType.SetupVerify -> {
                    // Switching back to Setup and clearing the entry restarts PIN entry in the
                    // same fragment instead of leaving the screen.
                    paymentPinFragment.pageType = PageType.Setup
                    paymentPinFragment.resetPinEntry()
                }
                else -> paymentPinFragment.activity?.finish()
            }
        }
    }

    override fun onBtnClick(v: View?) {
    }

    override fun onConfirm() {
        this@WalletPaymentPinActivity.finish()
    }

    override fun showPinSetup() {
        this.switchFragment(
            PaymentPinFragment.Factory.newInstance(
                PageType.Setup
            )
        )
    }

    override fun showPinResult(success: Boolean, refNo: String) {
        // WalletManager is notified for both outcomes, then a notice replaces the flow. Its Done
        // button reaches onConfirm, which finishes the activity.
        WalletManager.notifyWalletUpdated()

        this.switchFragment(
            NoticeFragment.newInstanceWithCaption(
                "PAYMENT_PIN_SET_UP",
                "",
                if (success) R.drawable.icon_completed else R.drawable.icon_fail,
                getString(
                    if (success) R.string.wallet_reset_payment_pin_done_msg
                    else R.string.wallet_reset_payment_pin_fail_msg
                ),
                "",
                getString(R.string.common_done),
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

    override fun openForgotPin() {
        // Starts a new instance in Forget mode, then finishes this one, so the forgot flow does
        // not sit over the current PIN page.
        this.startActivity(
            this.intentFor<WalletPaymentPinActivity>(
                "pageType" to PageType.Forget.ordinal
            )
        )
        this.finish()
    }

    /**
     * Unlike openForgotPin, this swaps the forget form into the current activity without
     * restarting it or calling updateTitle.
     */
    override fun showForgotPinForm() {
        val fragment = PaymentPinForgetFragment.newInstance()
        this.switchFragment(
            fragment
        )
    }

    override fun setBackButtonVisible(visible: Boolean) {
        this.getToolbarHelper().setLeftVisible(visible)
    }

    override fun onFragmentViewCreated(fragment: Fragment?) {
        // Rebinding on each view creation keeps the listener pointed at the current PIN fragment.
        // Whether back is visible is left to setBackButtonVisible.
        if (fragment is PaymentPinFragment) {
            this.getToolbarHelper().setLeftClickListener(
                FragmentBackClickListener(
                    fragment
                )
            )
        } else if (fragment is NoticeFragment) {
            this.getToolbarHelper().setLeftVisible(false)
        }
    }

    override fun onFragmentDestroyView(fragment: Fragment?) {
    }
}
