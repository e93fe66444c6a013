package com.caltania.dh.primegems.contracts;

import com.caltania.dh.common.contracts.FragmentHost;

public interface RedemptionResultView extends FragmentHost{
    /**
     * Submits the bucket's items for collection at the given redemption centre.
     */
    void submitRedemption(Integer centreId, String centreCode);
    void dismiss();
}
