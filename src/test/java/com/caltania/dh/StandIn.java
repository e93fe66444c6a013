package com.caltania.dh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltania.stub.AndroidKeyStoreStandIn;
import com.caltania.stub.BankServer;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * The test side of the stand-ins: the bank's server on loopback (the device trusts its certificate,
 * as a phone trusts the bank's), the Android key store, and Firebase set up as a phone has it.
 */
public final class StandIn {
    private static BankServer server;

    private StandIn() {
    }

    /** The app's singletons and the contexts they keep, by class: a test starts a fresh process of the app. */
    private static final String[][] PROCESS_STATE = {
            {"com.caltania.dh.common.managers.NetworkClient", "instance", "appContext"},
            {"com.caltania.dh.common.managers.SessionManager", "instance", "context"},
            {"com.caltania.dh.common.managers.AnalyticsTracker", "instance"},
            {"com.caltania.dh.cms.content.CmsManager", "instance"},
            {"com.caltania.dh.main.models.StartUp", "mStartUp", "mContext"},
            {"com.caltania.dh.main.db.GenericDb", "INSTANCE"},
            {"com.caltania.dh.mobilebanking.managers.AccountSummaryManager", "instance", "appContext", "summary"},
            {"com.caltania.dh.mobilebanking.creditcard.request.CreditCardApi", "instance", "context"},
            {"com.caltania.dh.misc.customernotice.models.CustomerNoticeManager", "instance", "appContext"},
            {"com.caltania.dh.primegems.managers.LoyaltyManager", "instance", "context", "summary"},
            {"com.caltania.dh.primegems.models.Bucket", "mInstance"},
            {"com.caltania.dh.contactus.api.ContactUsService", "instance", "context"},
            {"com.caltania.dh.remittance.managers.RemittanceApi", "mInstance", "mAppContext"},
            {"com.caltania.dh.common.managers.WalletManager", "walletSummary"},
            {"androidx.lifecycle.ViewModelProvider$AndroidViewModelFactory", "_instance"},
    };

    private static Object application;

    /**
     * Once per test (a test has its own application): a fresh process of the app and a fresh stand-in
     * with the data file's state; later calls in the same test return the same stand-in.
     */
    public static synchronized BankServer start() throws Exception {
        if (application == RuntimeEnvironment.getApplication()) return server;
        application = RuntimeEnvironment.getApplication();
        for (String[] state : PROCESS_STATE) {
            Class<?> type = Class.forName(state[0]);
            for (int i = 1; i < state.length; i++) {
                java.lang.reflect.Field field = type.getDeclaredField(state[i]);
                field.setAccessible(true);
                field.set(null, null);
            }
        }
        // the file provider's roots, kept by authority, name the last process's folders
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        if (server == null) {
            AndroidKeyStoreStandIn.install();
        } else {
            server.stop();
        }
        server = BankServer.startForTests();
        Context context = RuntimeEnvironment.getApplication();
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context, new FirebaseOptions.Builder().setApplicationId("1:1:android:1")
                    .setProjectId("stand-in").setApiKey("AIzaStandInStandInStandInStandInStandIn").build());
        }
        return server;
    }

    /** Runs the main looper until the condition holds: the app's requests are answered on other threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** Waits for the activity to start another one and returns that intent. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * A tap as a person makes it: a moment after the last one (the app's click guards drop taps within a second),
     * on a view that is enabled.
     */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        if (!view.isEnabled()) {
            throw new AssertionError("disabled: " + (view.getId() == View.NO_ID ? view : view.getResources().getResourceEntryName(view.getId())));
        }
        view.performClick();
    }

    /** The screen as a person sees it: the activity and its visible texts. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append(':');
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
