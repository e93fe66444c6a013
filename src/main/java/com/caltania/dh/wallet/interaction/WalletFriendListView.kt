/*
 * Adds no calls of its own to those FragmentHost declares.
 */
package com.caltania.dh.wallet.interaction

import com.caltania.dh.common.contracts.FragmentHost

interface WalletFriendListView : FragmentHost
