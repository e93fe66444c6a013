/*
 * Screen calls for the payment PIN flow: page title, PIN setup, the result with its reference
 * number, forgot-PIN steps and back-button visibility.
 */
package com.caltania.dh.wallet.interaction

import com.caltania.dh.common.contracts.FragmentHost
import com.caltania.dh.wallet.WalletPaymentPinActivity.PageType

interface WalletPaymentPinView : FragmentHost {
    fun updateTitle(pageType: PageType)
    fun showPinSetup()
    fun showPinResult(success: Boolean, refNo: String)
    fun openForgotPin()
    fun showForgotPinForm()
    fun setBackButtonVisible(visible: Boolean)
}
