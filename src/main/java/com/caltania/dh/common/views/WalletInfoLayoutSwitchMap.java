/*
 * Turns enum ordinals from WalletInfoLayout.Companion into fixed case numbers. Each array is sized
 * by its enum's values().length, so any ordinal is a valid index, and the static block fills it
 * with 1-based numbers when the class loads; constants not listed keep 0. The three Role tables
 * hold the same Party mapping, and the AccountType table maps ProductType.
 */
package com.caltania.dh.common.views;

import com.caltania.dh.common.views.WalletInfoLayout.Companion.Party;
import com.caltania.dh.common.views.WalletInfoLayout.Companion.ProductType;

// Ordinal lookup tables for switch statements over WalletInfoLayout.Companion enums.
public final class WalletInfoLayoutSwitchMap {
    /**
     * Index with party.ordinal(): Recipient reads 1 and Sender reads 2, whatever their declaration
     * order in Party.
     */
    public static final int[] $SwitchMap$com$caltania$dh$common$views$WalletInfoLayout$Model$Role = new int[Party.values().length];
    /**
     * Blank final fields, each assigned once in the static block below.
     */
    public static final int[] $SwitchMap$com$caltania$dh$common$views$WalletInfoLayout$Model$Role$;
    public static final int[] $SwitchMap$com$caltania$dh$common$views$WalletInfoLayout$Model$Role$$;
    public static final int[] $SwitchMap$com$caltania$dh$common$views$WalletInfoLayout$Model$AccountType;

    static {
        // A switch on table[x.ordinal()] with cases 1 and 2 keeps working if Party's constants are
        // reordered, since the numbers are keyed by ordinal at class load.
        $SwitchMap$com$caltania$dh$common$views$WalletInfoLayout$Model$Role[Party.Recipient.ordinal()] = 1;
        $SwitchMap$com$caltania$dh$common$views$WalletInfoLayout$Model$Role[Party.Sender.ordinal()] = 2;
        $SwitchMap$com$caltania$dh$common$views$WalletInfoLayout$Model$Role$ = new int[Party.values().length];
        $SwitchMap$com$caltania$dh$common$views$WalletInfoLayout$Model$Role$[Party.Recipient.ordinal()] = 1;
        $SwitchMap$com$caltania$dh$common$views$WalletInfoLayout$Model$Role$[Party.Sender.ordinal()] = 2;
        $SwitchMap$com$caltania$dh$common$views$WalletInfoLayout$Model$Role$$ = new int[Party.values().length];
        $SwitchMap$com$caltania$dh$common$views$WalletInfoLayout$Model$Role$$[Party.Recipient.ordinal()] = 1;
        $SwitchMap$com$caltania$dh$common$views$WalletInfoLayout$Model$Role$$[Party.Sender.ordinal()] = 2;
        $SwitchMap$com$caltania$dh$common$views$WalletInfoLayout$Model$AccountType = new int[ProductType.values().length];
        // Payment gives 1, Loan 2 and Card 3; any other ProductType constant gives 0 and falls to
        // a switch's default branch.
        $SwitchMap$com$caltania$dh$common$views$WalletInfoLayout$Model$AccountType[ProductType.Payment.ordinal()] = 1;
        $SwitchMap$com$caltania$dh$common$views$WalletInfoLayout$Model$AccountType[ProductType.Loan.ordinal()] = 2;
        $SwitchMap$com$caltania$dh$common$views$WalletInfoLayout$Model$AccountType[ProductType.Card.ordinal()] = 3;
    }
}
