package com.caltania.dh.common.managers;

import com.android.volley.Response;
import com.caltania.dh.common.models.ResponseObject;

public final class SessionManager$5 implements Response.Listener {
    final SessionManager this$0;
    final SessionManager.ResultCallback val$callback;
    final String val$key;

    public SessionManager$5(SessionManager instance, SessionManager.ResultCallback callback, String str) {
        this.this$0 = instance;
        this.val$callback = callback;
        this.val$key = str;
    }

    @Override
    public final void onResponse(Object response) {
        // The response must be a ResponseObject or this cast throws. With a null callback the
        // response is dropped.
        ResponseObject resp = (ResponseObject) response;
        if (null != this.val$callback) {
            this.val$callback.onResponse2(resp);
        }
    }
}
