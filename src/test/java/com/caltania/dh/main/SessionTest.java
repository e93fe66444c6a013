/*
 * Checks two ways a signed-in session ends: logout from the main screen's drawer, and the session
 * timer running out while another screen is in front. Both tests reach a signed-in main screen
 * through MainSteps. The logout test counts the server's logout calls by wrapping its handler. The
 * timeout test takes the task sign-in put on MainApplication's private timer and runs it directly,
 * so the test does not wait out the timer.
 */
package com.caltania.dh.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.caltania.dh.R;
import com.caltania.dh.StandIn;
import com.caltania.dh.common.managers.SessionManager;
import com.caltania.dh.common.views.PclDialogFragment;
import com.caltania.dh.primegems.PrimeGemsGiftActivity;
import com.caltania.stub.BankServer;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Test
    public void logoutFromTheDrawerShowsTheSignedOutMainScreen() throws Exception {
        BankServer server = StandIn.start();
        ActivityController<MainActivity> controller = MainSteps.startToMain();
        MainActivity main = controller.get();
        MainSteps.signIn(main);
        controller.pause().resume();
        AtomicInteger logouts = new AtomicInteger();
        BankServer.Handler logout = server.service.get("account/logout");
        // The earlier handler is kept and called from the wrapper, so the server answers as before
        // while logouts counts each call; exactly one call is expected.
        server.service.put("account/logout", (s, r) -> { logouts.incrementAndGet(); return logout.handle(s, r); });
        MainSteps.tapDrawerItem(main, R.id.drawer_item_logout);
        PclDialogFragment confirm = MainSteps.dialog(main, 1001);
        assertEquals(main.getString(R.string.logout_confirm_msg), confirm.title);
        MainSteps.press(confirm, main.getString(R.string.common_yes));
        TextView loginButton = main.findViewById(R.id.tv_btn_login);
        StandIn.waitFor(() -> main.getString(R.string.login_loginTitle).equals(loginButton.getText().toString().trim()));

        assertEquals(1, logouts.get());
        // After logout the device stays registered, so the state is REGISTERED rather than
        // UNREGISTERED and the login area shows again.
        assertEquals(SessionManager.SessionState.REGISTERED, SessionManager.getLoginState());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_login).getVisibility());
        assertEquals(false, ((NavigationView) main.findViewById(R.id.nav_view))
                .getMenu().findItem(R.id.drawer_item_logout).isVisible());
    }

    @Test
    public void sessionTimeoutShowsTheDialogAndOkReturnsToTheSplash() throws Exception {
        StandIn.start();
        MainActivity main = MainSteps.startToMain().get();
        MainSteps.signIn(main);
        // The gift page is built after the main screen so it is the one in front, and the timeout
        // dialog is looked for on it, not on main.
        PrimeGemsGiftActivity gifts = Robolectric.buildActivity(PrimeGemsGiftActivity.class).setup().get();
        MainApplication app = (MainApplication) main.getApplication();

        // The session timer's own task, run as its 15 minutes end with the gift page in front.
        sessionTimerTask(app).run();
        assertTrue(app.isTimedOut());
        PclDialogFragment timeout = MainSteps.dialog(gifts, 999999);
        assertEquals(main.getString(R.string.common_timeout), timeout.message);

        MainSteps.press(timeout, main.getString(R.string.common_ok));
        Intent splash = StandIn.nextStarted(gifts);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // The splash intent must have the FLAG_ACTIVITY_CLEAR_TASK bit set among its flags.
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        StandIn.waitFor(() -> SessionManager.getLoginState() == SessionManager.SessionState.REGISTERED);
    }

    /** The task that sign-in scheduled on the app's session timer. */
    private static TimerTask sessionTimerTask(MainApplication app) throws ReflectiveOperationException {
        // Timer keeps its tasks in a private queue, and getMin on that queue returns the task due
        // soonest; with more than one task scheduled, this returns the earliest.
        Field timer = MainApplication.class.getDeclaredField("timer");
        timer.setAccessible(true);
        Field queue = Timer.class.getDeclaredField("queue");
        queue.setAccessible(true);
        Object tasks = queue.get(timer.get(app));
        Method next = tasks.getClass().getDeclaredMethod("getMin");
        next.setAccessible(true);
        return (TimerTask) next.invoke(tasks);
    }
}
