/*
 * Volley error listener for redemption submission that always reports failure through the callback
 * with a null message. It shows the network-failure toast only when the error carries an HTTP
 * response, and it reads the shared context through LoyaltyManager.
 */
package com.caltania.dh.primegems.managers;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caltania.dh.common.managers.NetworkClient;

public final class RedemptionSubmitErrorListener implements Response.ErrorListener {

    final LoyaltyManager.RedemptionSubmitCallback callback;
    final LoyaltyManager loyaltyManager;

    public RedemptionSubmitErrorListener(LoyaltyManager loyaltyManager, LoyaltyManager.RedemptionSubmitCallback callback){
        this.loyaltyManager = loyaltyManager;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error != null && error.networkResponse != null) {
            NetworkClient.getInstance(loyaltyManager.context).showNetworkFailToast();
        }

        callback.onError(null);
    }

}
