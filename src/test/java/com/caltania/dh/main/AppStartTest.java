/*
 * Checks the splash screen's first-run path under Robolectric: the splash starts the terms screen,
 * and after the terms are agreed it stores start-up data and opens MainActivity. A second test
 * recreates the splash while the terms are open and holds back the server's start-up answer until
 * the acceptance has been delivered, then expects the splash screen to be started again.
 */
package com.caltania.dh.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.caltania.dh.R;
import com.caltania.dh.StandIn;
import com.caltania.dh.common.managers.PrefHelper;
import com.caltania.stub.BankServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstStartShowsTermsThenTheMainScreen() throws Exception {
        StandIn.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent terms = StandIn.nextStarted(splash);
        assertEquals(MainTermsAndConditionsActivity.class.getName(), terms.getComponent().getClassName());
        MainTermsAndConditionsActivity termsScreen = Robolectric.buildActivity(MainTermsAndConditionsActivity.class, terms).setup().get();
        System.out.println(StandIn.describe(termsScreen));
        termsScreen.findViewById(R.id.btn_agree).performClick();
        // The terms screen's own result code and intent are handed back to the splash by hand,
        // since the two activities are built separately.
        shadowOf(splash).receiveResult(terms, shadowOf(termsScreen).getResultCode(), shadowOf(termsScreen).getResultIntent());

        Intent next = StandIn.nextStarted(splash);
        // PREF_0022 must hold a value once the terms are agreed and start-up has run.
        assertFalse(PrefHelper.getString2(splash, "PREF_0022").isEmpty());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println(StandIn.describe(main));
    }

    /** The splash screen recreated while the terms are open gets the acceptance before its start-up answers: the app restarts at the splash screen. */
    @Test
    public void termsAcceptedOnARecreatedSplash() throws Exception {
        BankServer server = StandIn.start();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent terms = StandIn.nextStarted(controller.get());
        // The latch blocks the app/startup handler so that its answer cannot arrive before the
        // acceptance is delivered.
        CountDownLatch answer = new CountDownLatch(1);
        BankServer.Handler startUp = server.service.get("app/startup");
        // Wraps the original handler: it waits up to 20 seconds on the latch, then answers exactly
        // as before.
        server.service.put("app/startup", (s, r) -> { answer.await(20, TimeUnit.SECONDS); return startUp.handle(s, r); });
        SplashActivity recreated = controller.recreate().get();
        shadowOf(recreated).receiveResult(terms, Activity.RESULT_OK, null);
        // Released only after receiveResult, so the recreated splash gets the acceptance first and
        // its start-up answer second.
        answer.countDown();
        assertEquals(SplashActivity.class.getName(), StandIn.nextStarted(recreated).getComponent().getClassName());
    }
}
