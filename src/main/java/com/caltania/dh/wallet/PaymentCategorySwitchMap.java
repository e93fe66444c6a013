/*
 * Holds one table indexed by PaymentCategory.ordinal(): CARD reads 1, LOAN reads 2, and any other
 * constant reads 0. Sizing it by values().length keeps any ordinal in range.
 */
package com.caltania.dh.wallet;

import com.caltania.dh.wallet.models.WalletRepayment;

// Ordinal lookup table for switches over WalletRepayment.PaymentCategory.
public final class PaymentCategorySwitchMap {
    public static final int[] $SwitchMap$com$caltania$dh$wallet$models$WalletRepayment$PaymentCategory = new int[WalletRepayment.PaymentCategory.values().length];

    static {
        $SwitchMap$com$caltania$dh$wallet$models$WalletRepayment$PaymentCategory[WalletRepayment.PaymentCategory.CARD.ordinal()] = 1;
        $SwitchMap$com$caltania$dh$wallet$models$WalletRepayment$PaymentCategory[WalletRepayment.PaymentCategory.LOAN.ordinal()] = 2;
    }

}
