package com.caltania.dh.remittance.managers;

import com.android.volley.Response;
import com.caltania.dh.remittance.models.RemittanceResponse;

/**
 * Success listener for responses parsed as RemittanceResponse; it passes the body on unchanged,
 * whatever the request type.
 */
public final class RemittanceApi$1 implements Response.Listener {
    final RemittanceApi			this$0;
    final RemittanceApi.RemittanceCallback	val$callback;
    final String				val$requestType;

    @Override
    public final void onResponse(Object obj) {
        // Throws ClassCastException if the request was built with another response class.
        RemittanceResponse remittanceResponse = (RemittanceResponse) obj;
        val$callback.onRemittanceResponse(remittanceResponse);
    }

    public RemittanceApi$1(RemittanceApi remittanceapi, String s, RemittanceApi.RemittanceCallback remittanceapicallback) {
        this$0 = remittanceapi;
        val$requestType = s;
        val$callback = remittanceapicallback;
    }
}
