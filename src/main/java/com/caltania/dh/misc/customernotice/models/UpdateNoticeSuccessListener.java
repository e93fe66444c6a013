/*
 * Volley success callback for a notice update request. The response first goes to
 * NetworkClient.handleResponse, and when that returns false no callback runs. Otherwise status
 * code "0" leads to onSuccess, and any other code shows the network failure toast and leads to
 * onFailure, so callers learn the outcome, unlike with the delete listeners.
 */
package com.caltania.dh.misc.customernotice.models;

import com.android.volley.Response;
import com.caltania.dh.common.managers.NetworkClient;
import com.caltania.dh.common.models.ResponseObject;

public final class UpdateNoticeSuccessListener implements Response.Listener<ResponseObject> {

    final CustomerNoticeManager manager;
    final CustomerNoticeManager.CustomerNoticeCallback callback;
    final String extra;

    public UpdateNoticeSuccessListener(CustomerNoticeManager manager, CustomerNoticeManager.CustomerNoticeCallback callback, String extra) {
        this.manager = manager;
        this.callback = callback;
        this.extra = extra;
    }

    @Override
    public void onResponse(ResponseObject response) {
        if (NetworkClient.getInstance(CustomerNoticeManager.appContext).handleResponse(response, false)) {
            // Calling equals on the literal sends a null status code to the failure branch instead
            // of throwing a NullPointerException.
            if ("0".equals(response.getStatusCode())) {

                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                NetworkClient.getInstance(CustomerNoticeManager.appContext).showNetworkFailToast();

                if (callback != null) {
                    callback.onFailure();
                }
            }
        }
    }
}
