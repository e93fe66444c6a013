package com.caltania.dh.remittance.managers;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caltania.dh.common.managers.NetworkClient;

/**
 * Same handling as RemittanceResponseErrorListener: only the toast, with no callback, so callers see no failure.
 */
public final class GenericResponseErrorListener implements Response.ErrorListener {
    final RemittanceApi remittanceApi;

    @Override
    public final void onErrorResponse(VolleyError volleyerror) {

        NetworkClient.getInstance(RemittanceApi.mAppContext);
        NetworkClient.showNetworkFailToast();
    }

    public GenericResponseErrorListener(RemittanceApi remittanceApi) {
        this.remittanceApi = remittanceApi;
    }
}
