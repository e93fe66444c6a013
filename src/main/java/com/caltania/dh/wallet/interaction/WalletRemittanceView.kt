/*
 * Screen calls for a remittance: details for a destination amount and currencies, the remittance
 * itself, its result with reference number, custom failure text and pending flag, opening top-up,
 * and showing a content page.
 */
package com.caltania.dh.wallet.interaction

import com.caltania.dh.cms.models.Page
import com.caltania.dh.common.contracts.FragmentHost
import com.caltania.dh.wallet.WalletTransferFragment
import com.caltania.dh.wallet.models.WalletRemittance

interface WalletRemittanceView : FragmentHost {
    fun showRemittanceDetails(dAmount: String, sCurrency: String, dCurrency: String, dCountry: String)
    fun showRemittance(walletRemittance: WalletRemittance, pageType: WalletTransferFragment.PageType)
    fun showRemittanceResult(success: Boolean, refNo: String, pageType: WalletTransferFragment.PageType,
                             customFailMsg: String, pending: Boolean)
    fun openTopUp()
    fun showPage(page: Page)
}
