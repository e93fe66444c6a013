/*
 * Screen calls for saving a friend: the saved friend with its friend flag, the result with
 * reference number and failure text, or a content page.
 */
package com.caltania.dh.wallet.interaction

import com.caltania.dh.cms.models.Page
import com.caltania.dh.common.contracts.FragmentHost
import com.caltania.dh.wallet.models.WalletFriend

interface WalletSaveFriendView : FragmentHost {
    fun showFriendSaved(walletFriend: WalletFriend, isFriend: Boolean)
    fun showFriendResult(success: Boolean, refNo: String, customFailMsg: String)
    fun showPage(page: Page)
}
