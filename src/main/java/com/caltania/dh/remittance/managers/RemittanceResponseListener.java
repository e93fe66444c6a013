/*
 * Volley success listener that casts each parsed response to RemittanceResponse and passes it to
 * RemittanceCallback.onRemittanceResponse. Unlike GenericResponseListener it makes no switch on
 * the request type, so every response it receives is forwarded.
 */
package com.caltania.dh.remittance.managers;

import com.android.volley.Response;
import com.caltania.dh.remittance.models.RemittanceResponse;

public final class RemittanceResponseListener implements Response.Listener {
    final RemittanceApi			remittanceApi;
    final RemittanceApi.RemittanceCallback	callback;
    final String				requestType;

    @Override
    public final void onResponse(Object obj) {
        // A body parsed as any other class throws ClassCastException here.
        RemittanceResponse remittanceResponse = (RemittanceResponse) obj;
        callback.onRemittanceResponse(remittanceResponse);
    }

    public RemittanceResponseListener(RemittanceApi remittanceApi, String requestType, RemittanceApi.RemittanceCallback callback) {
        this.remittanceApi = remittanceApi;
        this.requestType = requestType;
        this.callback = callback;
    }
}
