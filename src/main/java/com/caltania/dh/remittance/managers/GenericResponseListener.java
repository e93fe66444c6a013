/*
 * Volley success listener that casts the parsed response to ResponseObject and routes it by the
 * request type string given at construction. Only "REQUEST_TYPE_SUBMIT_REMITTANCE" reaches
 * RemittanceCallback.onGenericResponse; any other type drops the response without any callback.
 */
package com.caltania.dh.remittance.managers;

import com.android.volley.Response;
import com.caltania.dh.common.models.ResponseObject;

public final class GenericResponseListener implements Response.Listener {
    final RemittanceApi			remittanceApi;
    final RemittanceApi.RemittanceCallback	callback;
    final String requestType;

    @Override
    public final void onResponse(Object obj) {

        // A response parsed as some other class throws ClassCastException here, before the switch
        // is reached.
        ResponseObject bean = (ResponseObject) obj;

        switch (requestType) {
            case "REQUEST_TYPE_SUBMIT_REMITTANCE":
                callback.onGenericResponse(bean);
                break;
        }
    }

    public GenericResponseListener(RemittanceApi remittanceApi, String requestType, RemittanceApi.RemittanceCallback callback) {
        this.remittanceApi = remittanceApi;
        this.requestType = requestType;
        this.callback = callback;
    }
}
