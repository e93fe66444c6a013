/*
 * Screen calls for one friend: show it (possibly null), open the add scanner, or show a save
 * status.
 */
package com.caltania.dh.wallet.interaction

import com.caltania.dh.common.contracts.FragmentHost
import com.caltania.dh.wallet.models.WalletFriend

interface WalletFriendView : FragmentHost {
    fun showFriend(friend: WalletFriend?)
    fun showAddFriendScanner()
    fun showFriendStatus(refNo: String, isUpdateFriend: Boolean)
}
