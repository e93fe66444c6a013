/*
 * A single screen call that shows one wallet transaction.
 */
package com.caltania.dh.wallet.interaction

import com.caltania.dh.common.contracts.FragmentHost
import com.caltania.dh.wallet.models.WalletTransaction

interface WalletTransactionView : FragmentHost {
    fun showTransaction(walletTransaction: WalletTransaction)
}
