/*
 * Seven tables map WalletTransferFragment.PageType ordinals to case numbers 1 and 2 for Remittance
 * and Withdraw, and any other constant reads 0. All but the fourth and fifth give Remittance 1 and
 * Withdraw 2, and those two reverse it. The tables are filled once, when the class is first
 * initialized. Each one fits only a switch whose case order matches it.
 */
package com.caltania.dh.wallet;

// Ordinal lookup tables for switches over WalletTransferFragment.PageType.
public final class TransferTypeSwitchMaps {
    /**
     * This array is allocated here so the static block can fill it. The six fields after it are
     * blank finals, which the block must assign exactly once before use.
     */
    public static final int[] $SwitchMap$com$caltania$dh$wallet$WalletTransfer$TransferType = new int[WalletTransferFragment.PageType.values().length];
    public static final int[] $SwitchMap$com$caltania$dh$wallet$WalletTransfer$TransferType$;
    public static final int[] $SwitchMap$com$caltania$dh$wallet$WalletTransfer$TransferType$$;
    public static final int[] $SwitchMap$com$caltania$dh$wallet$WalletTransfer$TransferType$$$;
    public static final int[] $SwitchMap$com$caltania$dh$wallet$WalletTransfer$TransferType$$$$;
    public static final int[] $SwitchMap$com$caltania$dh$wallet$WalletTransfer$TransferType$$$$$;
    public static final int[] $SwitchMap$com$caltania$dh$wallet$WalletTransfer$TransferType$$$$$$;

    static {
        // Example: with Remittance at ordinal 0, Withdraw at 1 and no other constants, this array
        // becomes {1, 2}, and a switch on Withdraw takes case 2.
        $SwitchMap$com$caltania$dh$wallet$WalletTransfer$TransferType[WalletTransferFragment.PageType.Remittance.ordinal()] = 1;
        $SwitchMap$com$caltania$dh$wallet$WalletTransfer$TransferType[WalletTransferFragment.PageType.Withdraw.ordinal()] = 2;
        $SwitchMap$com$caltania$dh$wallet$WalletTransfer$TransferType$ = new int[WalletTransferFragment.PageType.values().length];
        $SwitchMap$com$caltania$dh$wallet$WalletTransfer$TransferType$[WalletTransferFragment.PageType.Remittance.ordinal()] = 1;
        $SwitchMap$com$caltania$dh$wallet$WalletTransfer$TransferType$[WalletTransferFragment.PageType.Withdraw.ordinal()] = 2;
        $SwitchMap$com$caltania$dh$wallet$WalletTransfer$TransferType$$ = new int[WalletTransferFragment.PageType.values().length];
        $SwitchMap$com$caltania$dh$wallet$WalletTransfer$TransferType$$[WalletTransferFragment.PageType.Remittance.ordinal()] = 1;
        $SwitchMap$com$caltania$dh$wallet$WalletTransfer$TransferType$$[WalletTransferFragment.PageType.Withdraw.ordinal()] = 2;
        // The numbering flips here and in the next table: Withdraw reads 1 and Remittance 2. A
        // lookup of Remittance therefore lands on case 2, the reverse of the three tables above.
        $SwitchMap$com$caltania$dh$wallet$WalletTransfer$TransferType$$$ = new int[WalletTransferFragment.PageType.values().length];
        $SwitchMap$com$caltania$dh$wallet$WalletTransfer$TransferType$$$[WalletTransferFragment.PageType.Withdraw.ordinal()] = 1;
        $SwitchMap$com$caltania$dh$wallet$WalletTransfer$TransferType$$$[WalletTransferFragment.PageType.Remittance.ordinal()] = 2;
        $SwitchMap$com$caltania$dh$wallet$WalletTransfer$TransferType$$$$ = new int[WalletTransferFragment.PageType.values().length];
        $SwitchMap$com$caltania$dh$wallet$WalletTransfer$TransferType$$$$[WalletTransferFragment.PageType.Withdraw.ordinal()] = 1;
        $SwitchMap$com$caltania$dh$wallet$WalletTransfer$TransferType$$$$[WalletTransferFragment.PageType.Remittance.ordinal()] = 2;
        // This goes back to Remittance 1 and Withdraw 2, matching the first three tables.
        $SwitchMap$com$caltania$dh$wallet$WalletTransfer$TransferType$$$$$ = new int[WalletTransferFragment.PageType.values().length];
        $SwitchMap$com$caltania$dh$wallet$WalletTransfer$TransferType$$$$$[WalletTransferFragment.PageType.Remittance.ordinal()] = 1;
        $SwitchMap$com$caltania$dh$wallet$WalletTransfer$TransferType$$$$$[WalletTransferFragment.PageType.Withdraw.ordinal()] = 2;
        $SwitchMap$com$caltania$dh$wallet$WalletTransfer$TransferType$$$$$$ = new int[WalletTransferFragment.PageType.values().length];
        $SwitchMap$com$caltania$dh$wallet$WalletTransfer$TransferType$$$$$$[WalletTransferFragment.PageType.Remittance.ordinal()] = 1;
        $SwitchMap$com$caltania$dh$wallet$WalletTransfer$TransferType$$$$$$[WalletTransferFragment.PageType.Withdraw.ordinal()] = 2;
    }

}
