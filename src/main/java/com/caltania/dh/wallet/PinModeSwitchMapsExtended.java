/*
 * Three tables map WalletPaymentPinActivity.PageType ordinals to case numbers. The static block
 * writes them once, in textual order, after the first array has been allocated at its declaration.
 * Each constant that a table leaves out reads 0.
 */
package com.caltania.dh.wallet;

// Ordinal lookup tables for switches over WalletPaymentPinActivity.PageType.
public final class PinModeSwitchMapsExtended {
    public static final int[] $SwitchMap$com$caltania$dh$wallet$WalletPaymentPinActivity$PinMode = new int[WalletPaymentPinActivity.PageType.values().length];
    public static final int[] $SwitchMap$com$caltania$dh$wallet$WalletPaymentPinActivity$PinMode$;
    public static final int[] $SwitchMap$com$caltania$dh$wallet$WalletPaymentPinActivity$PinMode$$;

    static {
        $SwitchMap$com$caltania$dh$wallet$WalletPaymentPinActivity$PinMode[WalletPaymentPinActivity.PageType.Verify.ordinal()] = 1;
        $SwitchMap$com$caltania$dh$wallet$WalletPaymentPinActivity$PinMode[WalletPaymentPinActivity.PageType.Setup.ordinal()] = 2;
        $SwitchMap$com$caltania$dh$wallet$WalletPaymentPinActivity$PinMode[WalletPaymentPinActivity.PageType.SetupVerify.ordinal()] = 3;
        // This table repeats the first one and adds BioAuthSetUp at 4, while BioAuthSetUp reads 0
        // in the first table.
        $SwitchMap$com$caltania$dh$wallet$WalletPaymentPinActivity$PinMode$ = new int[WalletPaymentPinActivity.PageType.values().length];
        $SwitchMap$com$caltania$dh$wallet$WalletPaymentPinActivity$PinMode$[WalletPaymentPinActivity.PageType.Verify.ordinal()] = 1;
        $SwitchMap$com$caltania$dh$wallet$WalletPaymentPinActivity$PinMode$[WalletPaymentPinActivity.PageType.Setup.ordinal()] = 2;
        $SwitchMap$com$caltania$dh$wallet$WalletPaymentPinActivity$PinMode$[WalletPaymentPinActivity.PageType.SetupVerify.ordinal()] = 3;
        $SwitchMap$com$caltania$dh$wallet$WalletPaymentPinActivity$PinMode$[WalletPaymentPinActivity.PageType.BioAuthSetUp.ordinal()] = 4;
        // Only SetupVerify is written, so it reads 1 here, unlike the tables above where it reads
        // 3. Verify, Setup and BioAuthSetUp read 0 in this table.
        $SwitchMap$com$caltania$dh$wallet$WalletPaymentPinActivity$PinMode$$ = new int[WalletPaymentPinActivity.PageType.values().length];
        $SwitchMap$com$caltania$dh$wallet$WalletPaymentPinActivity$PinMode$$[WalletPaymentPinActivity.PageType.SetupVerify.ordinal()] = 1;
    }
}
