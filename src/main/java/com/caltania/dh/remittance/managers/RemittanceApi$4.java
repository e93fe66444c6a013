package com.caltania.dh.remittance.managers;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caltania.dh.common.managers.NetworkClient;

/**
 * Same handling as RemittanceApi$2: only the toast, with no callback, so callers see no failure.
 */
public final class RemittanceApi$4 implements Response.ErrorListener {
    final RemittanceApi this$0;

    @Override
    public final void onErrorResponse(VolleyError volleyerror) {

        NetworkClient.getInstance(RemittanceApi.mAppContext);
        NetworkClient.showNetworkFailToast();
    }

    public RemittanceApi$4(RemittanceApi remittanceapi) {
        this$0 = remittanceapi;
    }
}
