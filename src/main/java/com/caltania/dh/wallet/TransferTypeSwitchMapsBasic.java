/*
 * Two tables map WalletTransferFragment.PageType ordinals to case numbers, Remittance to 1 and
 * Withdraw to 2, and leave any other constant at 0. The arrays hold the same values, but each is a
 * separate object, so a write to one does not change the other.
 */
package com.caltania.dh.wallet;

// Ordinal lookup tables for switches over WalletTransferFragment.PageType.
public final class TransferTypeSwitchMapsBasic {
    public static final int[] $SwitchMap$com$caltania$dh$wallet$WalletTransfer$TransferType = new int[WalletTransferFragment.PageType.values().length];
    public static final int[] $SwitchMap$com$caltania$dh$wallet$WalletTransfer$TransferType$;

    static {
        $SwitchMap$com$caltania$dh$wallet$WalletTransfer$TransferType[WalletTransferFragment.PageType.Remittance.ordinal()] = 1;
        $SwitchMap$com$caltania$dh$wallet$WalletTransfer$TransferType[WalletTransferFragment.PageType.Withdraw.ordinal()] = 2;
        $SwitchMap$com$caltania$dh$wallet$WalletTransfer$TransferType$ = new int[WalletTransferFragment.PageType.values().length];
        $SwitchMap$com$caltania$dh$wallet$WalletTransfer$TransferType$[WalletTransferFragment.PageType.Remittance.ordinal()] = 1;
        $SwitchMap$com$caltania$dh$wallet$WalletTransfer$TransferType$[WalletTransferFragment.PageType.Withdraw.ordinal()] = 2;
    }

}
