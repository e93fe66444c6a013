/*
 * Checks two start-up paths of the splash against the test server's data. When the app terms' page
 * content changes after it was agreed, the terms screen shows again with the new text. Leaving
 * that screen with back finishes the splash and leaves the stored agreement in PREF_0022
 * unchanged. When app/startup gives no answer, a network-failure dialog appears, and its retry
 * carries on once the handler is put back.
 */
package com.caltania.dh.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.caltania.dh.R;
import com.caltania.dh.StandIn;
import com.caltania.dh.common.managers.PrefHelper;
import com.caltania.stub.BankServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The start-up's rules: the terms' hash, a start-up that gets no answer. */
@RunWith(RobolectricTestRunner.class)
public class StartUpRulesTest {

    @Test
    public void changedTermsShowAgainAndLeavingWithoutAgreeingClosesTheApp() throws Exception {
        BankServer server = StandIn.start();
        MainSteps.startToMain();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String agreed = PrefHelper.getString2(splash, "PREF_0022");
        JsonObject page = null;
        // The page whose ref is REF_PAGE_APP_TNC in the English list is the one edited; if none
        // matches, page stays null and reading its content fails with a NullPointerException.
        for (JsonElement p : server.data.getAsJsonObject("cms").getAsJsonObject("page").getAsJsonArray("en")) {
            if ("REF_PAGE_APP_TNC".equals(p.getAsJsonObject().get("ref").getAsString())) page = p.getAsJsonObject();
        }
        String content = page.get("content").getAsString();
        StandIn.nextStarted(splash); // terms unchanged: the main screen
        // Appending a clause changes the content, so the next splash finds it differs from what
        // was agreed and passes the new text in the tnc extra.
        page.addProperty("content", content + "<p>A new clause.</p>");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent terms = StandIn.nextStarted(splash);
        assertEquals(MainTermsAndConditionsActivity.class.getName(), terms.getComponent().getClassName());
        assertTrue(terms.getStringExtra("tnc").contains("A new clause."));
        MainTermsAndConditionsActivity screen = Robolectric.buildActivity(MainTermsAndConditionsActivity.class, terms).setup().get();
        screen.onBackPressed();
        // The result the terms screen set on back is handed to the splash with receiveResult; the
        // splash must then finish, and PREF_0022 must keep its earlier value.
        shadowOf(splash).receiveResult(terms, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertTrue(splash.isFinishing());
        assertEquals(agreed, PrefHelper.getString2(splash, "PREF_0022"));
    }

    @Test
    public void startUpWithoutAnAnswerOffersRetryThatCarriesOn() throws Exception {
        BankServer server = StandIn.start();
        BankServer.Handler startUp = server.service.get("app/startup");
        server.service.put("app/startup", (s, r) -> null); // the server gives no answer (404, no body)
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.common_networkFail),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        server.service.put("app/startup", startUp); // the server answers again
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent next = StandIn.nextStarted(splash);
        // Retry is expected to reach the terms screen because this test never agreed to them.
        assertEquals(MainTermsAndConditionsActivity.class.getName(), next.getComponent().getClassName());
    }
}
