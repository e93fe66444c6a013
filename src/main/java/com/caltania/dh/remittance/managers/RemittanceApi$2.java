package com.caltania.dh.remittance.managers;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caltania.dh.common.managers.NetworkClient;

/**
 * Every error, whatever its status, ends in the shared network-failure toast; the callback is
 * never told.
 */
public final class RemittanceApi$2 implements Response.ErrorListener {
    final RemittanceApi this$0;

    @Override
    public final void onErrorResponse(VolleyError volleyerror) {

        // Uses the context last given to RemittanceApi.getInstance.
        NetworkClient.getInstance(RemittanceApi.mAppContext);
        NetworkClient.showNetworkFailToast();
    }

    public RemittanceApi$2(RemittanceApi remittanceapi) {
        this$0 = remittanceapi;
    }
}
