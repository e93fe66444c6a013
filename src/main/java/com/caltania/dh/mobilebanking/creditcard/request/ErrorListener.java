/*
 * Volley error callback that shows a network failure toast through NetworkClient. It uses the
 * Context last given to CreditCardApi.getInstance, so it relies on that call having happened
 * first.
 */
package com.caltania.dh.mobilebanking.creditcard.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caltania.dh.common.managers.NetworkClient;

public final class ErrorListener implements Response.ErrorListener {
    final CreditCardApi api;

    public ErrorListener(CreditCardApi api) {
        this.api = api;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        NetworkClient.getInstance(CreditCardApi.context);
        NetworkClient.showNetworkFailToast();
    }
}
