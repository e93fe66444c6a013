/*
 * Checks the app-tutorial screen in two ways, by tapping an entry in its list and by opening it
 * straight from the customer-notice screen with an action_ref extra. assertDetail checks what a
 * tutorial shows once it is open: the player view, and HTML text loaded into the WebView.
 */
package com.caltania.dh.apptutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.caltania.dh.R;
import com.caltania.dh.StandIn;
import com.caltania.dh.misc.customernotice.CustomerNoticeActivity;
import com.caltania.dh.misc.Screens;
import com.caltania.stub.BankServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTutorialTest {

    /**
     * Waits for the WebView to exist, because the detail view is built only after the tap or start
     * has been handled. It then checks that the player view is there too.
     */
    private static void assertDetail(Activity a, String text) throws Exception {
        StandIn.waitFor(() -> a.findViewById(R.id.web_view_html_content) != null);
        assertNotNull(a.findViewById(R.id.view_youtube_player));
        WebView html = a.findViewById(R.id.web_view_html_content);
        // Reads the string last passed to loadDataWithBaseURL from Robolectric's shadow, so it can
        // test the text without any rendering.
        assertTrue(shadowOf(html).getLastLoadDataWithBaseURL().data.contains(text));
    }

    /** The list from the CMS; a tutorial opens with its player and HTML text; an action_ref opens it straight away. */
    @Test
    public void tutorials() throws Exception {
        // Boots the app so the CMS content is in place; the array slot filled here is not read
        // again in this test.
        Screens.boot(new BankServer[1]);
        Activity list = Robolectric.buildActivity(AppTutorialActivity.class).setup().get();
        Screens.waitShows(list, "How to register");
        Screens.tap(list, "How to register");
        assertDetail(list, "Register in three steps.");

        // the notices screen's tutorial icon asks, then opens its tutorial straight away (action_ref)
        Activity notices = Robolectric.buildActivity(CustomerNoticeActivity.class).setup().get();
        // The right-hand icon starts the question, and answering yes lets the notices screen start
        // the tutorial.
        notices.findViewById(R.id.ib_right).performClick();
        Screens.answer(notices.getString(R.string.common_yes));
        // The started Intent is captured and then used to build a new AppTutorialActivity, so the
        // action_ref path runs exactly as the notices screen sent it.
        Intent direct = StandIn.nextStarted(notices);
        assertEquals("ACTION_TUTORIAL_CUSTOMER_NOTICE", direct.getStringExtra("action_ref"));
        assertDetail(Robolectric.buildActivity(AppTutorialActivity.class, direct).setup().get(), "Tap a notice to read it.");
    }
}
