/*
 * Maps each listed SelectionType constant, by its ordinal, to a fixed case number from 1 to 5,
 * filled once when the class loads; the array length equals values().length and unlisted constants
 * read 0.
 */
package com.caltania.dh.common.views;

// Ordinal lookup table for switch statements over WalletTransferSelection.SelectionType.
public final class WalletTransferSelectionSwitchMap {
    public static final int[] $SwitchMap$com$caltania$dh$common$views$WalletTransferSelection$SelectionType = new int[WalletTransferSelection.SelectionType.values().length];

    static {
        // TransferChannel reads 1 through RepaymentChannel at 5, so a switch keyed on these
        // numbers does not depend on the enum's declaration order.
        $SwitchMap$com$caltania$dh$common$views$WalletTransferSelection$SelectionType[WalletTransferSelection.SelectionType.TransferChannel.ordinal()] = 1;
        $SwitchMap$com$caltania$dh$common$views$WalletTransferSelection$SelectionType[WalletTransferSelection.SelectionType.Country.ordinal()] = 2;
        $SwitchMap$com$caltania$dh$common$views$WalletTransferSelection$SelectionType[WalletTransferSelection.SelectionType.CountrySelect.ordinal()] = 3;
        $SwitchMap$com$caltania$dh$common$views$WalletTransferSelection$SelectionType[WalletTransferSelection.SelectionType.TopUpChannel.ordinal()] = 4;
        $SwitchMap$com$caltania$dh$common$views$WalletTransferSelection$SelectionType[WalletTransferSelection.SelectionType.RepaymentChannel.ordinal()] = 5;
    }
}
