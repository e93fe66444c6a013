package com.caltania.dh.common.managers;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class SessionManager$6 implements Response.ErrorListener {
    final SessionManager this$0;

    public SessionManager$6(SessionManager instance) {
        this.this$0 = instance;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        NetworkClient.getInstance(SessionManager.context);
        NetworkClient.showNetworkFailToast();
    }
}
