/*
 * Callbacks a fragment host implements to learn of taps and delete requests on notices;
 * CustomerNoticeActivity implements them.
 */
package com.caltania.dh.misc.customernotice;

import com.caltania.dh.common.contracts.FragmentHost;
import com.caltania.dh.misc.customernotice.models.CustomerNotice;

public interface CustomerNoticeListener extends FragmentHost {

    void onNoticeClicked(CustomerNotice notice);
    void onNoticeDeleteRequested(CustomerNotice notice);

}
