/*
 * Answers every Volley error with the shared network-failure toast; it reads neither the error nor
 * the SessionManager it holds.
 */
package com.caltania.dh.common.managers;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class NetworkFailToastListener implements Response.ErrorListener {
    final SessionManager sessionManager;

    public NetworkFailToastListener(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // The returned client is discarded.
        NetworkClient.getInstance(SessionManager.context);
        NetworkClient.showNetworkFailToast();
    }
}
