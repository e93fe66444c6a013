/*
 * Builds two tables that turn a PageType constant into a small case number. Each array is indexed
 * by ordinal() and holds 1 for Transfer and 2 for AddFriend. Any other constant reads 0, so a
 * switch that reads the table falls to its default.
 */
package com.caltania.dh.wallet;

import com.caltania.dh.wallet.WalletQRScanFragment.Companion.PageType;

// Ordinal lookup tables for switches over PageType.
public final class ActionTypeSwitchMaps {
    public static final int[] $SwitchMap$com$caltania$dh$wallet$WalletFriendList$FriendEntry$ActionType = new int[PageType.values().length];
    /**
     * This is a blank final, so the static block below must assign it exactly once.
     */
    public static final int[] $SwitchMap$com$caltania$dh$wallet$WalletFriendList$FriendEntry$ActionType$;

    static {
        $SwitchMap$com$caltania$dh$wallet$WalletFriendList$FriendEntry$ActionType[PageType.Transfer.ordinal()] = 1;
        $SwitchMap$com$caltania$dh$wallet$WalletFriendList$FriendEntry$ActionType[PageType.AddFriend.ordinal()] = 2;
        $SwitchMap$com$caltania$dh$wallet$WalletFriendList$FriendEntry$ActionType$ = new int[PageType.values().length];
        $SwitchMap$com$caltania$dh$wallet$WalletFriendList$FriendEntry$ActionType$[PageType.Transfer.ordinal()] = 1;
        $SwitchMap$com$caltania$dh$wallet$WalletFriendList$FriendEntry$ActionType$[PageType.AddFriend.ordinal()] = 2;
    }

}
