/*
 * Volley success listener for redemption submission that maps the parsed reply onto
 * RedemptionSubmitCallback. Status "0" that also passes handleResponse gives onSuccess with the
 * reference number. Status "3" gives onError with the server message in English or in the other
 * localized text, chosen by app language. Any other case gives onError(null) followed by the
 * network-failure toast.
 */
package com.caltania.dh.primegems.managers;

import com.android.volley.Response;
import com.caltania.dh.common.managers.LocaleManager;
import com.caltania.dh.common.managers.NetworkClient;
import com.caltania.dh.primegems.models.SubmitRedemptionResponse;

public final class RedemptionSubmitResponseListener implements Response.Listener<SubmitRedemptionResponse> {

    final LoyaltyManager.RedemptionSubmitCallback callback;
    final LoyaltyManager loyaltyManager;

    public RedemptionSubmitResponseListener(LoyaltyManager loyaltyManager, LoyaltyManager.RedemptionSubmitCallback callback){
        this.loyaltyManager = loyaltyManager;
        this.callback = callback;
    }

    @Override
    public void onResponse(SubmitRedemptionResponse response) {
        if (NetworkClient.getInstance(loyaltyManager.context).handleResponse(response, false)
                && "0".equals(response.getStatusCode())) {
            callback.onSuccess(response.getRefNo());
        }
        else if ("3".equals(response.getStatusCode())) {
            callback.onError(LocaleManager.getLanguage(loyaltyManager.context) == LocaleManager.Language.English ? response.getStatusMessageEn() : response.getStatusMessageId());
        }
        else {
            callback.onError(null);
            NetworkClient.getInstance(loyaltyManager.context).showNetworkFailToast();
        }
    }
}
