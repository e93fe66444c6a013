package com.caltania.dh.remittance.managers;

import com.android.volley.Response;
import com.caltania.dh.common.models.ResponseObject;

/**
 * Success listener for generic ResponseObject bodies, routed by request type.
 */
public final class RemittanceApi$3 implements Response.Listener {
    final RemittanceApi			this$0;
    final RemittanceApi.RemittanceCallback	val$callback;
    final String val$requestType;

    @Override
    public final void onResponse(Object obj) {

        ResponseObject bean = (ResponseObject) obj;

        // Only the submit request type reaches the callback; any other type drops the response
        // without notice.
        switch (val$requestType) {
            case "REQUEST_TYPE_SUBMIT_REMITTANCE":
                val$callback.onGenericResponse(bean);
                break;
        }
    }

    public RemittanceApi$3(RemittanceApi remittanceapi, String s, RemittanceApi.RemittanceCallback remittanceapicallback) {
        this$0 = remittanceapi;
        val$requestType = s;
        val$callback = remittanceapicallback;
    }
}
