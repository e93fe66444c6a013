package com.caltania.dh.wallet;

// Ordinal lookup tables for switches over WalletPaymentPinActivity.PinMode.
public final class PinModeSwitchMapsExtended {
    /**
     * Indexed by PinMode ordinal. Entries left unassigned hold 0 and match no case.
     */
    public static final int[] $SwitchMap$com$caltania$dh$wallet$WalletPaymentPinActivity$PinMode = new int[WalletPaymentPinActivity.PinMode.values().length];
    public static final int[] $SwitchMap$com$caltania$dh$wallet$WalletPaymentPinActivity$PinMode$;
    public static final int[] $SwitchMap$com$caltania$dh$wallet$WalletPaymentPinActivity$PinMode$$;

    static {
        // BioAuthSetUp is absent here, so it reads 0 in this table while the next table numbers it
        // 4.
        $SwitchMap$com$caltania$dh$wallet$WalletPaymentPinActivity$PinMode[WalletPaymentPinActivity.PinMode.Verify.ordinal()] = 1;
        $SwitchMap$com$caltania$dh$wallet$WalletPaymentPinActivity$PinMode[WalletPaymentPinActivity.PinMode.Setup.ordinal()] = 2;
        $SwitchMap$com$caltania$dh$wallet$WalletPaymentPinActivity$PinMode[WalletPaymentPinActivity.PinMode.SetupVerify.ordinal()] = 3;
        $SwitchMap$com$caltania$dh$wallet$WalletPaymentPinActivity$PinMode$ = new int[WalletPaymentPinActivity.PinMode.values().length];
        $SwitchMap$com$caltania$dh$wallet$WalletPaymentPinActivity$PinMode$[WalletPaymentPinActivity.PinMode.Verify.ordinal()] = 1;
        $SwitchMap$com$caltania$dh$wallet$WalletPaymentPinActivity$PinMode$[WalletPaymentPinActivity.PinMode.Setup.ordinal()] = 2;
        $SwitchMap$com$caltania$dh$wallet$WalletPaymentPinActivity$PinMode$[WalletPaymentPinActivity.PinMode.SetupVerify.ordinal()] = 3;
        $SwitchMap$com$caltania$dh$wallet$WalletPaymentPinActivity$PinMode$[WalletPaymentPinActivity.PinMode.BioAuthSetUp.ordinal()] = 4;
        // Only SetupVerify is numbered in this table, as 1, and every other mode reads 0.
        $SwitchMap$com$caltania$dh$wallet$WalletPaymentPinActivity$PinMode$$ = new int[WalletPaymentPinActivity.PinMode.values().length];
        $SwitchMap$com$caltania$dh$wallet$WalletPaymentPinActivity$PinMode$$[WalletPaymentPinActivity.PinMode.SetupVerify.ordinal()] = 1;
    }
}
