/*
 * Volley success handler. It passes each ResponseObject it receives, unchanged, to the
 * ContactUsService.ResponseCallback supplied at construction. It also keeps the service instance
 * and the key it was built with.
 */
package com.caltania.dh.contactus.api;

import com.android.volley.Response;
import com.caltania.dh.common.models.ResponseObject;

/**
 * Success callback listener
 */

public final class SuccessListener implements Response.Listener<ResponseObject> {
    final ContactUsService contactUsService;
    final String key;
    final ContactUsService.ResponseCallback callback;


    public SuccessListener(ContactUsService contactUsService, String key, ContactUsService.ResponseCallback callback) {
        this.contactUsService = contactUsService;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public final void onResponse(ResponseObject response) {
        callback.onResponse(response);
    }
}
