/*
 * Checks three ways the splash decides what follows it. A repeat start after the terms were agreed
 * goes straight to the main screen. A device whose build tags read test-keys stays on the splash
 * with the root message. A server minimum version above the app's shows an expiry dialog whose
 * button opens the app's store listing.
 */
package com.caltania.dh.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.caltania.dh.R;
import com.caltania.dh.StandIn;
import com.caltania.stub.BankServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {

    @Test
    public void nextStartGoesStraightToTheMainScreenWhileTheTermsAreUnchanged() throws Exception {
        StandIn.start();
        // The first start agrees to the terms, so the splash built next is expected to skip them,
        // start the main screen and finish itself.
        MainSteps.startToMain();

        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = StandIn.nextStarted(again);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void rootedDeviceStaysOnTheSplashWithTheRootMessage() throws Exception {
        StandIn.start();
        ShadowBuild.setTags("test-keys");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        StandIn.waitFor(() -> true);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.common_root_detected_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(dialog.isShowing());
        // The half-second sleep and the wait after it give any delayed start a chance to happen;
        // still no activity may have been started.
        Thread.sleep(500);
        StandIn.waitFor(() -> true);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void expiredAppVersionShowsTheAppExpiredDialog() throws Exception {
        BankServer server = StandIn.start();
        // The minimum is raised to 999.0 so that it lies above the installed version.
        server.data.getAsJsonObject("app").addProperty("minAppVersion", "999.0");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.common_app_expired),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent store = StandIn.nextStarted(splash);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Only the end of the address is checked: it must name this app's package as the details
        // id.
        assertTrue(store.getDataString().endsWith("details?id=" + splash.getPackageName()));
    }
}
