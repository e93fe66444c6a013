/*
 * Marker contract for the base redemption screen, adding nothing beyond FragmentHost.
 */
package com.caltania.dh.primegems.contracts;

import com.caltania.dh.common.contracts.FragmentHost;

public interface RedemptionBaseView extends FragmentHost {
}
