/*
 * Three tables map WalletTransferFragment.PageType ordinals to case numbers. Each gives Remittance
 * 1 and Withdraw 2 and leaves other constants at 0, and all are filled once, when the class is
 * first initialized.
 */
package com.caltania.dh.wallet;

// Ordinal lookup tables for switches over WalletTransferFragment.PageType.
public final class TransferTypeSwitchMapsSimple {
    /**
     * Each array has values().length slots, so a lookup at any PageType ordinal stays in bounds,
     * even for constants that get no case number.
     */
    public static final int[] $SwitchMap$com$caltania$dh$wallet$WalletTransfer$TransferType = new int[WalletTransferFragment.PageType.values().length];
    public static final int[] $SwitchMap$com$caltania$dh$wallet$WalletTransfer$TransferType$;
    public static final int[] $SwitchMap$com$caltania$dh$wallet$WalletTransfer$TransferType$$;

    static {
        $SwitchMap$com$caltania$dh$wallet$WalletTransfer$TransferType[WalletTransferFragment.PageType.Remittance.ordinal()] = 1;
        $SwitchMap$com$caltania$dh$wallet$WalletTransfer$TransferType[WalletTransferFragment.PageType.Withdraw.ordinal()] = 2;
        $SwitchMap$com$caltania$dh$wallet$WalletTransfer$TransferType$ = new int[WalletTransferFragment.PageType.values().length];
        $SwitchMap$com$caltania$dh$wallet$WalletTransfer$TransferType$[WalletTransferFragment.PageType.Remittance.ordinal()] = 1;
        $SwitchMap$com$caltania$dh$wallet$WalletTransfer$TransferType$[WalletTransferFragment.PageType.Withdraw.ordinal()] = 2;
        // This third array is a separate object with identical contents, and it is assigned here
        // because the field is a blank final.
        $SwitchMap$com$caltania$dh$wallet$WalletTransfer$TransferType$$ = new int[WalletTransferFragment.PageType.values().length];
        $SwitchMap$com$caltania$dh$wallet$WalletTransfer$TransferType$$[WalletTransferFragment.PageType.Remittance.ordinal()] = 1;
        $SwitchMap$com$caltania$dh$wallet$WalletTransfer$TransferType$$[WalletTransferFragment.PageType.Withdraw.ordinal()] = 2;
    }

}
