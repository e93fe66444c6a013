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

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The start-up's rules: code tables by version, the terms' hash, a start-up that gets no answer. */
@RunWith(RobolectricTestRunner.class)
public class StartUpRulesTest {

    @Test
    public void codeTablesAreFetchedOnlyWhenTheirVersionsChange() throws Exception {
        BankServer server = StandIn.start();
        BankServer.Handler codes = server.service.get("wallet/getWalletGenericCode");
        List<String> asked = new CopyOnWriteArrayList<>();
        server.service.put("wallet/getWalletGenericCode", (s, r) -> { asked.add(r.body.get("typeList").toString()); return codes.handle(s, r); });
        JsonObject topUp = server.data.getAsJsonObject("genericCodes").getAsJsonObject("TOPUP_CHANNELS");
        String version = topUp.get("version").getAsString();
        try {
            MainSteps.startToMain(); // the tables are current after this start
            int fetched = asked.size();
            assertEquals(MainActivity.class.getName(), startAgain().getComponent().getClassName());
            assertEquals(fetched, asked.size());

            topUp.addProperty("version", version + "1");
            startAgain();
            assertEquals(List.of("[\"TOPUP_CHANNELS\"]"), asked.subList(fetched, asked.size()));
        } finally {
            topUp.addProperty("version", version);
            server.service.put("wallet/getWalletGenericCode", codes);
        }
    }

    @Test
    public void changedTermsShowAgainAndLeavingWithoutAgreeingClosesTheApp() throws Exception {
        BankServer server = StandIn.start();
        MainSteps.startToMain();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String agreed = PrefHelper.getString2(splash, "PREF_0022");
        JsonObject page = null;
        for (JsonElement p : server.data.getAsJsonObject("cms").getAsJsonObject("page").getAsJsonArray("en")) {
            if ("REF_PAGE_APP_TNC".equals(p.getAsJsonObject().get("ref").getAsString())) page = p.getAsJsonObject();
        }
        String content = page.get("content").getAsString();
        StandIn.nextStarted(splash); // terms unchanged: the main screen
        page.addProperty("content", content + "<p>A new clause.</p>");
        try {
            splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Intent terms = StandIn.nextStarted(splash);
            assertEquals(MainTermsAndConditionsActivity.class.getName(), terms.getComponent().getClassName());
            assertTrue(terms.getStringExtra("tnc").contains("A new clause."));
            MainTermsAndConditionsActivity screen = Robolectric.buildActivity(MainTermsAndConditionsActivity.class, terms).setup().get();
            screen.onBackPressed();
            shadowOf(splash).receiveResult(terms, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            assertTrue(splash.isFinishing());
            assertEquals(agreed, PrefHelper.getString2(splash, "PREF_0022"));
        } finally {
            page.addProperty("content", content);
        }
    }

    @Test
    public void startUpWithoutAnAnswerOffersRetryThatCarriesOn() throws Exception {
        BankServer server = StandIn.start();
        BankServer.Handler startUp = server.service.get("app/startup");
        server.service.put("app/startup", (s, r) -> null); // the server gives no answer (404, no body)
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(splash.getString(R.string.common_networkFail),
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

            server.service.put("app/startup", startUp);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Intent next = StandIn.nextStarted(splash);
            assertEquals(MainTermsAndConditionsActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            server.service.put("app/startup", startUp);
        }
    }

    private static Intent startAgain() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return StandIn.nextStarted(splash);
    }
}
