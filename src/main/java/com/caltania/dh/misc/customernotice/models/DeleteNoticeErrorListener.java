/*
 * Volley error callback for a notice delete request: it prints the error, shows the network
 * failure toast through the NetworkClient bound to CustomerNoticeManager.appContext, and then
 * calls onComplete. A failed delete therefore ends with the same callback as a successful one.
 */
package com.caltania.dh.misc.customernotice.models;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caltania.dh.common.managers.NetworkClient;

public final class DeleteNoticeErrorListener implements Response.ErrorListener {

    final CustomerNoticeManager manager;
    final CustomerNoticeManager.CustomerNoticeCallback callback;
    final String extra;

    public DeleteNoticeErrorListener(CustomerNoticeManager manager, CustomerNoticeManager.CustomerNoticeCallback callback, String extra) {
        this.manager = manager;
        this.callback = callback;
        this.extra = extra;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        NetworkClient.getInstance(CustomerNoticeManager.appContext).showNetworkFailToast();

        if (callback != null) {
            callback.onComplete();
        }
    }
}
