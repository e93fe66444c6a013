/*
 * Four tables translate PaymentCategory ordinals into case numbers, filled once when the class is
 * first initialized. The first numbers LOAN 1 and CARD 2, while the other three number CARD 1 and
 * LOAN 2. Each table therefore fits only the switch whose case order it matches. Constants that
 * are not written read 0.
 */
package com.caltania.dh.wallet;

import com.caltania.dh.wallet.models.WalletRepayment;

// Ordinal lookup tables for switches over WalletRepayment.PaymentCategory.
public final class PaymentCategorySwitchMaps {
    public static final int[] $SwitchMap$com$caltania$dh$wallet$models$WalletRepayment$PaymentCategory = new int[WalletRepayment.PaymentCategory.values().length];
    /**
     * This field and the two below it are blank finals. The static block allocates each one before
     * filling it, and reading one there before its allocation would not compile.
     */
    public static final int[] $SwitchMap$com$caltania$dh$wallet$models$WalletRepayment$PaymentCategory$;
    public static final int[] $SwitchMap$com$caltania$dh$wallet$models$WalletRepayment$PaymentCategory$$;
    public static final int[] $SwitchMap$com$caltania$dh$wallet$models$WalletRepayment$PaymentCategory$$$;

    static {
        // The order here is reversed from the tables below. If LOAN sat at ordinal 1, index 1
        // would hold 1 here but 2 in the next table.
        $SwitchMap$com$caltania$dh$wallet$models$WalletRepayment$PaymentCategory[WalletRepayment.PaymentCategory.LOAN.ordinal()] = 1;
        $SwitchMap$com$caltania$dh$wallet$models$WalletRepayment$PaymentCategory[WalletRepayment.PaymentCategory.CARD.ordinal()] = 2;
        $SwitchMap$com$caltania$dh$wallet$models$WalletRepayment$PaymentCategory$ = new int[WalletRepayment.PaymentCategory.values().length];
        $SwitchMap$com$caltania$dh$wallet$models$WalletRepayment$PaymentCategory$[WalletRepayment.PaymentCategory.CARD.ordinal()] = 1;
        $SwitchMap$com$caltania$dh$wallet$models$WalletRepayment$PaymentCategory$[WalletRepayment.PaymentCategory.LOAN.ordinal()] = 2;
        $SwitchMap$com$caltania$dh$wallet$models$WalletRepayment$PaymentCategory$$ = new int[WalletRepayment.PaymentCategory.values().length];
        $SwitchMap$com$caltania$dh$wallet$models$WalletRepayment$PaymentCategory$$[WalletRepayment.PaymentCategory.CARD.ordinal()] = 1;
        $SwitchMap$com$caltania$dh$wallet$models$WalletRepayment$PaymentCategory$$[WalletRepayment.PaymentCategory.LOAN.ordinal()] = 2;
        $SwitchMap$com$caltania$dh$wallet$models$WalletRepayment$PaymentCategory$$$ = new int[WalletRepayment.PaymentCategory.values().length];
        $SwitchMap$com$caltania$dh$wallet$models$WalletRepayment$PaymentCategory$$$[WalletRepayment.PaymentCategory.CARD.ordinal()] = 1;
        $SwitchMap$com$caltania$dh$wallet$models$WalletRepayment$PaymentCategory$$$[WalletRepayment.PaymentCategory.LOAN.ordinal()] = 2;
    }

}
