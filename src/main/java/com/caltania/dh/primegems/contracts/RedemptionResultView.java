package com.caltania.dh.primegems.contracts;

import com.caltania.dh.common.contracts.FragmentHost;

public interface RedemptionResultView extends FragmentHost{
    /**
     * Shows an error with the given title and message.
     */
    void showError(Integer title, String message);
    void dismiss();
}
