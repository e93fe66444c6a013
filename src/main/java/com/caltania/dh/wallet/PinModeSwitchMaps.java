/*
 * Two tables map WalletPaymentPinActivity.PageType ordinals to case numbers, each for its own pair
 * of constants. The first gives Forget 1 and Setup 2, and the second gives Verify 1 and Forget 2.
 */
package com.caltania.dh.wallet;

// Ordinal lookup tables for switches over WalletPaymentPinActivity.PageType.
public final class PinModeSwitchMaps {
    public static final int[] $SwitchMap$com$caltania$dh$wallet$WalletPaymentPinActivity$PinMode = new int[WalletPaymentPinActivity.PageType.values().length];
    public static final int[] $SwitchMap$com$caltania$dh$wallet$WalletPaymentPinActivity$PinMode$;

    static {
        $SwitchMap$com$caltania$dh$wallet$WalletPaymentPinActivity$PinMode[WalletPaymentPinActivity.PageType.Forget.ordinal()] = 1;
        $SwitchMap$com$caltania$dh$wallet$WalletPaymentPinActivity$PinMode[WalletPaymentPinActivity.PageType.Setup.ordinal()] = 2;
        $SwitchMap$com$caltania$dh$wallet$WalletPaymentPinActivity$PinMode$ = new int[WalletPaymentPinActivity.PageType.values().length];
        // Forget reads 2 here but 1 in the first table, so the two arrays cannot stand in for each
        // other. Setup reads 0 here.
        $SwitchMap$com$caltania$dh$wallet$WalletPaymentPinActivity$PinMode$[WalletPaymentPinActivity.PageType.Verify.ordinal()] = 1;
        $SwitchMap$com$caltania$dh$wallet$WalletPaymentPinActivity$PinMode$[WalletPaymentPinActivity.PageType.Forget.ordinal()] = 2;
    }

}
