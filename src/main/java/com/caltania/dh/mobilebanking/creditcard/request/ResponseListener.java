/*
 * Volley success callback that passes the response to a CreditCardApi.ResponseCallback. The raw
 * response is cast to ResponseObject, so a response of any other type throws ClassCastException.
 */
package com.caltania.dh.mobilebanking.creditcard.request;

import com.android.volley.Response;
import com.caltania.dh.common.models.ResponseObject;

public final class ResponseListener implements Response.Listener {
    final CreditCardApi api;
    final String url;
    final CreditCardApi.ResponseCallback callback;

    public ResponseListener(CreditCardApi api, String url, CreditCardApi.ResponseCallback callback) {
        this.api = api;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public final void onResponse(Object response) {
        this.callback.onResponse((ResponseObject) response);
    }
}
