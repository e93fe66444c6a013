/*
 * Maps EventType ordinals to case numbers: ReloadWallet reads 1, and every other constant reads
 * the array's default 0.
 */
package com.caltania.dh.wallet;

import com.caltania.dh.common.models.EventType;

// Ordinal lookup table for switches over EventType.
public final class EventTypeSwitchMap {
    public static final int[] $SwitchMap$com$caltania$dh$common$models$EventType = new int[EventType.values().length];

    static {
        $SwitchMap$com$caltania$dh$common$models$EventType[EventType.ReloadWallet.ordinal()] = 1;
    }

}
