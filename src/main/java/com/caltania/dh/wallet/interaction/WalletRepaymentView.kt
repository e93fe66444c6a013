/*
 * Screen calls for a repayment: show it, show its result with reference number and failure text,
 * or show a content page.
 */
package com.caltania.dh.wallet.interaction

import com.caltania.dh.cms.models.Page
import com.caltania.dh.common.contracts.FragmentHost
import com.caltania.dh.wallet.models.WalletRepayment

interface WalletRepaymentView : FragmentHost {
    fun showRepayment(walletRepayment: WalletRepayment)
    fun showRepaymentResult(success: Boolean, refNo: String, customFailMsg: String)
    fun showPage(page: Page)
}
