/*
 * Tracks whether the user is unregistered, registered or logged in, and ends a login or a
 * registration by calling the server and then clearing local state. The state is decided by the
 * registration marker PREF_0004 in preferences together with the session id in GlobalResources.
 * logout clears the session id and the cached account, loyalty, wallet and bucket data, while
 * deregister clears the stored preferences and the session id. Both send a POST, clear local state
 * whether the call succeeds or fails, and then call onComplete. The static context comes from the
 * first getInstance call, and every other member needs it.
 */
package com.caltania.dh.common.managers;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caltania.dh.common.models.GlobalResources;
import com.caltania.dh.common.models.ResponseObject;
import com.caltania.dh.login.models.RegistrationResponse;
import com.caltania.dh.misc.customernotice.models.CustomerNoticeManager;
import com.caltania.dh.mobilebanking.creditcard.models.AccountSummary;
import com.caltania.dh.mobilebanking.managers.AccountSummaryManager;
import com.caltania.dh.primegems.managers.LoyaltyManager;
import com.caltania.dh.primegems.models.Bucket;
import com.caltania.dh.primegems.models.LoyaltySummary;
import com.caltania.dh.wallet.models.WalletSummary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class SessionManager {
    private static SessionManager instance;
    /**
     * Set once by the first getInstance call; later calls with another context do not replace it.
     */
    public static Context context;

    public enum SessionState {
        UNREGISTERED, REGISTERED, LOGGEDIN
    }

    private SessionManager(Context context) {
        SessionManager.context = context;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager(context);
        }
        return instance;
    }

    /**
     * getInstance must have run first, because the preferences are read through the static
     * context.
     */
    public static SessionState getLoginState() {
        // A non-empty PREF_0004 with session id "" gives REGISTERED, and with a non-empty id it
        // gives LOGGEDIN. An empty PREF_0004 gives UNREGISTERED whatever the session id is.
        if (!PrefHelper.getString2(context, "PREF_0004").isEmpty()) {
            String currentSessionId = GlobalResources.getInstance().getSessionId();
            if (currentSessionId != null && !currentSessionId.isEmpty()) {
                return SessionState.LOGGEDIN;
            } else {
                return SessionState.REGISTERED;
            }
        } else {
            return SessionState.UNREGISTERED;
        }
    }

    public final void logout(String url, final ResultCallback callback) {
        String logoutUrl = NetworkClient.buildServiceUrl("account/logout");
        Map<String, String> params = new HashMap<>();
        // A non-empty map makes GsonRequest send the JSON body {"emptyBody":"Empty Body"} rather
        // than no body.
        params.put("emptyBody", "Empty Body");
        GsonRequest<RegistrationResponse> logoutResponseRequest = new GsonRequest<>(Request.Method.POST, params, logoutUrl, RegistrationResponse.class, new Response.Listener() {
            @Override public void onResponse(Object response) {
                // Local login data is cleared on success as well as on error, so the user is
                // logged out locally whatever the server replies.
                clearLoginData();

                if (null != callback) {
                    callback.onComplete();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                clearLoginData();

                if (null != callback) {
                    callback.onComplete();
                }
            }
        });
        // Queued on the shared NetworkClient; exactly one of the two listeners runs when the
        // request finishes.
        NetworkClient.getInstance(SessionManager.context).addToRequestQueue(logoutResponseRequest);
    }

    public final void deregister(String url, final ResultCallback callback) {
        String deregisterUrl = NetworkClient.buildServiceUrl("account/deregister");
        Map<String, String> params = new HashMap<>();
        params.put("emptyBody", "Empty Body");
        GsonRequest<RegistrationResponse> deregisterResponseRequest = new GsonRequest<>(Request.Method.POST, params, deregisterUrl, RegistrationResponse.class, new Response.Listener() {
            @Override public void onResponse(Object response) {
                // Deregistration clears the stored preferences on either outcome, after which
                // getLoginState reports UNREGISTERED.
                clearSession();
                if (null != callback) {
                    callback.onComplete();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                clearSession();
                if (null != callback) {
                    callback.onComplete();
                }
            }
        });
        NetworkClient.getInstance(SessionManager.context).addToRequestQueue(deregisterResponseRequest);
    }

    // Drops the session and the cached data of the logged-in user, keeping the registration
    static void clearLoginData() {
        // An empty session id makes getLoginState report REGISTERED for as long as PREF_0004 is
        // still set.
        GlobalResources.getInstance().setSessionId("");
        CustomerNoticeManager.getInstance(context).replaceCustomerNotices(new ArrayList<>());
        AccountSummaryManager.getInstance(context);
        AccountSummaryManager.setAccountSummary(new AccountSummary());
        LoyaltyManager.getInstance(context);
        LoyaltyManager.setSummary(new LoyaltySummary());
        WalletManager.setWalletSummary((WalletSummary) null);
        Bucket.getInstance().clearBucket();
    }

    // Removes the registration and session data from the preferences
    static void clearSession() {
        PrefHelper.putString(context, "PREF_0004", "");
        PrefHelper.putString(context, "PREF_0006", "");
        PrefHelper.putString(context, "PREF_0003", "");
        PrefHelper.putString(context, "PREF_0012", "");
        PrefHelper.putString(context, "PREF_0043", "");
        PrefHelper.putBoolean(context, "PREF_0009", false);
        PrefHelper.putBoolean(context, "PREF_0002", true);
        PrefHelper.putBoolean(context, "PREF_0027", true);
        PrefHelper.putBoolean(context, "PREF_0045", true);
        PrefHelper.putBoolean(context, "PREF_0047", true);
        // Clears the session id as clearLoginData does, but leaves the cached summaries that
        // clearLoginData resets untouched.
        GlobalResources.getInstance().setSessionId("");
    }

    /**
     * logout and deregister only ever call onComplete. onResponse receives a parsed
     * ResponseObject.
     */
    public interface ResultCallback {

        void onComplete();

        void onResponse(ResponseObject responseObject);
    }

}
