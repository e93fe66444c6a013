/*
 * Sends one request through NetworkClient and GsonRequest to a "test/status" handler on a
 * BankServer, then feeds each answer to NetworkClient.handleResponse. The answer's status code is
 * set through the status field between calls. The handlers record what they saw in calls, and the
 * test checks the toast, the started activity, sign-out, deregistration and the stored preferences
 * for each status. The steps build on each other: a session id is set before each sign-out check,
 * and calls is cleared before each new check.
 */
package com.caltania.dh.common.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.android.volley.Request;
import com.caltania.dh.R;
import com.caltania.dh.StandIn;
import com.caltania.dh.common.models.GlobalResources;
import com.caltania.dh.common.models.ResponseObject;
import com.caltania.dh.main.SplashActivity;
import com.caltania.stub.BankServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A request through NetworkClient/GsonRequest over the app's TLS, and the status rules of handleStatusCode. */
@RunWith(RobolectricTestRunner.class)
public class NetworkClientTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Handlers append to this list from the request thread while the test reads it, hence the
     * synchronized wrapper.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    /**
     * A one-element array so the handler lambda can read a code that call changes before each
     * request.
     */
    private final String[] status = {"0"};

    @Test
    public void aRequestIsReadIntoItsModelAndItsStatusDecidesWhatFollows() throws Exception {
        BankServer server = StandIn.start();
        BankServer.Handler logout = server.service.get("account/logout"), deregister = server.service.get("account/deregister");
        JsonObject[] seen = {null};
        server.service.put("test/status", (s, r) -> {
            seen[0] = r.body;
            // Records whether the request carried the x-pc-m-meta-info header; the value is
            // checked as "status true" further down.
            calls.add("status " + r.headers.containsKey("x-pc-m-meta-info"));
            JsonObject o = s.status(status[0], "");
            o.addProperty("rToken", "R" + status[0]);
            o.addProperty("refNo", "answer " + status[0]);
            return o;
        });
        // Wraps logout and deregister so each use is recorded and still answered by the original
        // handler.
        server.service.put("account/logout", (s, r) -> { calls.add("logout"); return logout.handle(s, r); });
        server.service.put("account/deregister", (s, r) -> { calls.add("deregister"); return deregister.handle(s, r); });
        // Sets up a key, a stored user id under PREF_0004 and SessionManager before any request.
        // The 402 case later checks that PREF_0004 has been cleared.
        com.caltania.dh.common.utils.CryptoUtils.createKey(app, "KEYSTORE_ALIAS_U");
        PrefHelper.putString(app, "PREF_0004", "user");
        SessionManager.getInstance(app);

        // "0": the answer is read into its model, the rolling token kept, nothing else follows
        ResponseObject ok = call("0");
        assertEquals("answer 0", ok.getRefNo());
        assertEquals("yes", seen[0].get("probe").getAsString());
        assertTrue(NetworkClient.handleResponse(ok, true));
        assertEquals("R0", GlobalResources.getInstance().getrToken());
        assertEquals(List.of("status true"), calls);
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // "401": signed out (at the server too) and back to the splash screen, no toast
        GlobalResources.getInstance().setSessionId("S1");
        assertFalse(NetworkClient.handleResponse(call("401"), true));
        // Sign-out finishes asynchronously, so the test waits for both the server logout and the
        // cleared session id.
        StandIn.waitFor(() -> calls.contains("logout") && GlobalResources.getInstance().getSessionId().isEmpty());
        assertSplash();
        assertNull(ShadowToast.getLatestToast());

        // "103": timeout toast, signed out, splash
        GlobalResources.getInstance().setSessionId("S2");
        calls.clear();
        assertFalse(NetworkClient.handleResponse(call("103"), true));
        assertToast(R.string.common_timeout);
        StandIn.waitFor(() -> calls.contains("logout") && GlobalResources.getInstance().getSessionId().isEmpty());
        assertSplash();
        // Unlike 402, a 103 sign-out keeps the stored user id.
        assertEquals("user", PrefHelper.getString2(app, "PREF_0004"));

        // "402": invalid registration toast, deregistered (user id dropped), splash
        calls.clear();
        assertFalse(NetworkClient.handleResponse(call("402"), true));
        assertToast(R.string.common_invalidRegistration);
        StandIn.waitFor(() -> calls.contains("deregister") && PrefHelper.getString2(app, "PREF_0004").isEmpty());
        assertSplash();

        // "403": unsupported OS toast only; any other status: the sorry toast when asked for
        calls.clear();
        assertFalse(NetworkClient.handleResponse(call("403"), true));
        assertToast(R.string.common_unsupportOSVersion);
        assertFalse(NetworkClient.handleResponse(call("3"), true));
        assertToast(R.string.common_sorry);
        // 403 and any other status call only the status handler, with no logout or deregister.
        assertEquals(List.of("status true", "status true"), calls);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private ResponseObject call(String code) throws InterruptedException {
        // Clears toasts first, so the latest toast read afterwards can only come from this call.
        ShadowToast.reset();
        status[0] = code;
        ResponseObject[] answer = {null};
        String url = NetworkClient.buildServiceUrl("test/status");
        NetworkClient.getInstance(app).addToRequestQueue(new GsonRequest<>(Request.Method.POST, java.util.Map.of("probe", "yes"),
                url, ResponseObject.class, r -> answer[0] = r, e -> { throw new AssertionError(e); }));
        StandIn.waitFor(() -> answer[0] != null);
        // The handler echoes the status code, so this proves the answer was read into
        // ResponseObject.
        assertEquals(code, answer[0].getStatusCode());
        return answer[0];
    }

    private void assertToast(int text) {
        assertEquals(app.getString(text), ShadowToast.getTextOfLatestToast());
    }

    private void assertSplash() {
        // getNextStartedActivity removes the Intent it returns, so each check uses up one start.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TASK must be set, so the splash screen replaces the whole task rather than being
        // stacked on top.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
