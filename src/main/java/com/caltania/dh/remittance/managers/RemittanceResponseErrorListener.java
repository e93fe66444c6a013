/*
 * Volley error listener that, for any error, shows NetworkClient's failure toast using the context
 * last passed to RemittanceApi.getInstance. RemittanceCallback is never called on failure, so the
 * requester gets no signal.
 */
package com.caltania.dh.remittance.managers;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caltania.dh.common.managers.NetworkClient;

public final class RemittanceResponseErrorListener implements Response.ErrorListener {
    final RemittanceApi remittanceApi;

    @Override
    public final void onErrorResponse(VolleyError volleyerror) {

        NetworkClient.getInstance(RemittanceApi.mAppContext);
        NetworkClient.showNetworkFailToast();
    }

    public RemittanceResponseErrorListener(RemittanceApi remittanceApi) {
        this.remittanceApi = remittanceApi;
    }
}
