package com.caltania.dh.common.managers;

import com.android.volley.Response;
import com.caltania.dh.common.models.ResponseObject;

public final class ResponseObjectListener implements Response.Listener {
    final SessionManager sessionManager;
    final SessionManager.ResultCallback callback;
    final String key;

    public ResponseObjectListener(SessionManager sessionManager, SessionManager.ResultCallback callback, String key) {
        this.sessionManager = sessionManager;
        this.callback = callback;
        this.key = key;
    }

    @Override
    public final void onResponse(Object response) {
        // The response must be a ResponseObject or this cast throws. With a null callback the
        // response is dropped.
        ResponseObject resp = (ResponseObject) response;
        if (null != this.callback) {
            this.callback.onResponse(resp);
        }
    }
}
