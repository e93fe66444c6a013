package com.caltania.dh.wallet.interaction

import com.caltania.dh.common.contracts.FragmentHost
import com.caltania.dh.wallet.WalletPaymentPinActivity.PageType

interface WalletPaymentPinView : FragmentHost {
    fun updateTitle(pageType: PageType)
    fun showPinPrompt()
    fun showPinResult(success: Boolean, refNo: String)
    fun clearPin()
    fun submitPin()
    fun setPinEnabled(left: Boolean)
}
