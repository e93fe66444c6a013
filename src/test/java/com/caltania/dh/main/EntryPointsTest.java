/*
 * Exercises the ways into the app from outside under Robolectric: deep-link intents, push messages
 * passed to FcmListenerService, and links tapped inside WebViewActivity. Before start-up has run,
 * a deep link or a notification tap leads to the splash screen, and MainSteps.startToMain carries
 * it on to MainActivity, which then starts the pending action. Once start-up is done, a link goes
 * to MainActivity directly. Each step is checked through the next intent an activity starts, read
 * with StandIn.nextStarted.
 */
package com.caltania.dh.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.caltania.dh.BuildConfig;
import com.caltania.dh.R;
import com.caltania.dh.StandIn;
import com.caltania.dh.common.fcm.FcmListenerService;
import com.caltania.dh.common.fcm.FcmTrampolineActivity;
import com.caltania.dh.common.models.GlobalResources;
import com.caltania.dh.common.views.PclDialogFragment;
import com.caltania.dh.documentupload.UploadDocFormActivity;
import com.caltania.dh.login.RegisterAndForgotPWActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** The ways in from outside: deep links, push messages, links inside the in-app web view. */
@RunWith(RobolectricTestRunner.class)
public class EntryPointsTest {

    @Test
    public void deepLinkGoesThroughTheSplashBeforeStartUpAndToTheMainScreenAfter() throws Exception {
        StandIn.start();
        // Nothing has run start-up yet, so the link activity must finish at once and hand over to
        // the splash screen.
        DeepLinkActivity verifyLink = Robolectric.buildActivity(DeepLinkActivity.class, link("43000153")).setup().get();
        assertTrue(verifyLink.isFinishing());
        Intent toSplash = StandIn.nextStarted(verifyLink);
        assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());
        // The main screen reached through the splash then starts what the link names; for 43000153
        // the test expects RegisterAndForgotPWActivity with functionId VERIFY_APPLICATION.
        MainActivity main = MainSteps.startToMain(toSplash).get();
        Intent verify = StandIn.nextStarted(main);
        assertEquals(RegisterAndForgotPWActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals("VERIFY_APPLICATION", verify.getStringExtra("functionId"));

        // Start-up has now run, so this second link must skip the splash and start MainActivity.
        DeepLinkActivity chatLink = Robolectric.buildActivity(DeepLinkActivity.class, link("38020185")).setup().get();
        Intent toMain = StandIn.nextStarted(chatLink);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // Only setting MainActivity up from that intent leads to the WebViewActivity start checked
        // below.
        Robolectric.buildActivity(MainActivity.class, toMain).setup();
        Intent chat = StandIn.nextStarted(chatLink);
        assertEquals(WebViewActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(chat.getStringExtra("URL").startsWith("http://127.0.0.1/chat"));
    }

    @Test
    public void pushMessageShowsInTheAppInFrontElseTheNotificationAndItsTapRunsTheActionOnceStartUpIsDone() throws Exception {
        StandIn.start();
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // One service instance handles both messages, one with the app in front and one after its
        // process has ended.
        FcmListenerService service = Robolectric.setupService(FcmListenerService.class);
        // A returning customer (terms agreed) with the main screen in front: a notice shows in the app.
        ActivityController<MainActivity> front = MainSteps.startToMain();
        // With MainActivity in front, a NOTICE message must appear as dialog 10000002 and post no
        // system notification.
        service.onMessageReceived(new RemoteMessage.Builder("stand-in@fcm.googleapis.com").setData(Map.of(
                "message", "Our branches close at noon today", "notificationType", "NOTICE")).build());
        assertEquals("Our branches close at noon today", MainSteps.dialog(front.get(), 10000002).message);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        // The app is then closed and its process ends.
        front.pause().stop().destroy();
        // Idling one second lets teardown work queued on the main looper run; resetting
        // GlobalResources then leaves the state a fresh process would have.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GlobalResources.resetInstance();
        // With no screen left, this ACTION message must become exactly one notification.
        service.onMessageReceived(new RemoteMessage.Builder("stand-in@fcm.googleapis.com").setData(Map.of(
                "message", "Please upload your documents", "notificationType", "ACTION",
                "action_ref", "ACTION_UPLOAD_DOC", "action_val", "")).build());

        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Please upload your documents", shadowOf(shown.get(0)).getContentText().toString());
        // The notification's PendingIntent keeps the intent a tap would send; building
        // FcmTrampolineActivity from it plays the tap.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        FcmTrampolineActivity trampoline = Robolectric.buildActivity(FcmTrampolineActivity.class, tap).setup().get();
        Intent toSplash = StandIn.nextStarted(trampoline);
        assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());

        MainActivity main = MainSteps.startToMain(toSplash).get();
        // After start-up the main screen asks first in dialog 10000003, and only the OK press
        // starts UploadDocFormActivity for ACTION_UPLOAD_DOC.
        PclDialogFragment ask = MainSteps.dialog(main, 10000003);
        assertEquals("Please upload your documents", ask.message);
        MainSteps.press(ask, main.getString(R.string.common_ok));
        assertEquals(UploadDocFormActivity.class.getName(), StandIn.nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void webViewShowsTitleAndPageAndOpensTheAppsDeepLinks() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1/chat?loggedin=false";
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("TITLE", "Chat").putExtra("URL", url)
                .putExtra("IS_CLOSE", true).putExtra("show_external_browser_with_unknown_link ", true);
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("Chat", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        WebView web = screen.findViewById(R.id.webview);
        // The web view's shadow records the last URL loaded, which must be the intent's URL
        // unchanged.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        Uri deepLink = Uri.parse(BuildConfig.BASE_DEEP_LINK_URL + "38020185");
        // Returning true means the web view does not load the link itself; instead the screen must
        // start DeepLinkActivity with the link as the intent's data.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(deepLink)));
        Intent next = StandIn.nextStarted(screen);
        assertEquals(DeepLinkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(deepLink, next.getData());
    }

    /**
     * Builds the VIEW intent a browser would send for the base deep-link URL followed by the code.
     */
    private static Intent link(String code) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(BuildConfig.BASE_DEEP_LINK_URL + code));
    }

    private static WebResourceRequest request(Uri url) {
        // A request for a main-frame GET with a user gesture, no redirect and no headers, built by
        // hand because the client method takes a WebResourceRequest.
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return url; }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }
}
