package com.caltania.dh.apptutorial;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.caltania.dh.StandIn;
import com.caltania.dh.ViewIds;
import com.caltania.dh.misc.Screens;
import com.caltania.stub.BankServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTutorialTest {

    private static void assertDetail(Activity a) throws Exception {
        StandIn.waitFor(() -> a.findViewById(ViewIds.web_view_html_content) != null);
        assertNotNull(a.findViewById(ViewIds.view_youtube_player));
        WebView html = a.findViewById(ViewIds.web_view_html_content);
        assertTrue(shadowOf(html).getLastLoadDataWithBaseURL().data.contains("Register in three steps."));
    }

    /** Job 5: the list from the CMS; a tutorial opens with its player and HTML text; an action_ref opens it straight away. */
    @Test
    public void tutorials() throws Exception {
        Screens.boot(new BankServer[1]);
        Activity list = Robolectric.buildActivity(AppTutorialActivity.class).setup().get();
        Screens.waitShows(list, "How to register");
        Screens.tap(list, "How to register");
        assertDetail(list);

        AppTutorialActivity.start(RuntimeEnvironment.getApplication(), "ACTION_TUTORIAL_REGISTRATION");
        Intent direct = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertDetail(Robolectric.buildActivity(AppTutorialActivity.class, direct).setup().get());
    }
}
