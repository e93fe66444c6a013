/*
 * A single screen call that shows a success flag with its reference number.
 */
package com.caltania.dh.wallet.interaction

import com.caltania.dh.common.contracts.FragmentHost

interface WalletStatusView : FragmentHost {
    fun showStatus(success: Boolean, refNo: String)
}
