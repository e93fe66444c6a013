/*
 * Volley error handler. On any failure it initialises NetworkClient with the context that
 * ContactUsService.getInstance last stored, then shows the network-failure toast. It does not
 * inspect the VolleyError itself.
 */
package com.caltania.dh.contactus.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caltania.dh.common.managers.NetworkClient;

/**
 * Error callback listener
 */

public final class ErrorListener implements Response.ErrorListener {
    final ContactUsService contactUsService;

    public ErrorListener(ContactUsService contactUsService) {
        this.contactUsService = contactUsService;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {

        NetworkClient.getInstance(ContactUsService.context);
        NetworkClient.showNetworkFailToast();

    }
}
