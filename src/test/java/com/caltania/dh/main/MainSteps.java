package com.caltania.dh.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.caltania.dh.R;
import com.caltania.dh.StandIn;
import com.caltania.dh.common.managers.PrefHelper;
import com.caltania.dh.common.utils.CryptoUtils;
import com.caltania.dh.common.views.PclDialogFragment;
import com.caltania.dh.common.views.PclInput;
import com.caltania.dh.login.LoginActivity;
import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Steps the main-screen tests share: the start to the main screen, sign-in, dialog buttons. */
final class MainSteps {
    private MainSteps() {
    }

    /** Splash -> (terms, agreed) -> the main screen, as a first start does. */
    static ActivityController<MainActivity> startToMain() throws Exception {
        return startToMain(null);
    }

    /** The same from a splash opened with this intent (null: the launcher's). */
    static ActivityController<MainActivity> startToMain(Intent start) throws Exception {
        ActivityController<SplashActivity> splashScreen = Robolectric.buildActivity(SplashActivity.class, start).setup();
        SplashActivity splash = splashScreen.get();
        Intent next = StandIn.nextStarted(splash);
        if (MainTermsAndConditionsActivity.class.getName().equals(next.getComponent().getClassName())) {
            ActivityController<MainTermsAndConditionsActivity> termsScreen = Robolectric.buildActivity(MainTermsAndConditionsActivity.class, next).setup();
            MainTermsAndConditionsActivity terms = termsScreen.get();
            terms.findViewById(R.id.btn_agree).performClick();
            termsScreen.pause().stop().destroy();
            shadowOf(splash).receiveResult(next, shadowOf(terms).getResultCode(), shadowOf(terms).getResultIntent());
            next = StandIn.nextStarted(splash);
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // the splash has finished itself: the phone stops and destroys it once the main screen shows
        splashScreen.pause().stop().destroy();
        StandIn.waitFor(() -> true);
        return main;
    }

    /** The device holds a registration, as sign-up leaves it (encrypted user id). */
    static void register(Activity from) {
        CryptoUtils.createKey(from, "KEYSTORE_ALIAS_U");
        PrefHelper.putString(from, "PREF_0004", CryptoUtils.encrypt("KEYSTORE_ALIAS_U", "demo01"));
    }

    /** Registers the device and signs the customer in on the login screen. */
    static void signIn(Activity from) throws Exception {
        register(from);
        signIn(new Intent(from, LoginActivity.class).putExtra("functionId", "LOGIN"));
    }

    /** The login screen opened with this intent signs the customer in. */
    static void signIn(Intent intent) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((PclInput) login.findViewById(R.id.et_password)).setValue("abcd1234");
        login.findViewById(R.id.btn_login).performClick();
        StandIn.waitFor(login::isFinishing);
        StandIn.nextStarted(login); // the new main screen the login screen opens
    }

    /** Taps a drawer item; its action runs once the drawer has settled. */
    static void tapDrawerItem(MainActivity main, int id) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        main.drawerToggle.onDrawerStateChanged(0);
    }

    /** The shown PclDialogFragment with this request code. */
    static PclDialogFragment dialog(FragmentActivity activity, int requestCode) throws InterruptedException {
        PclDialogFragment[] found = new PclDialogFragment[1];
        StandIn.waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof PclDialogFragment && ((PclDialogFragment) f).requestCode == requestCode) found[0] = (PclDialogFragment) f;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps the dialog's button that reads text. */
    static void press(PclDialogFragment dialog, String text) {
        Button b = button(dialog.getView(), text);
        if (b == null) throw new AssertionError("no button " + text);
        b.performClick();
    }

    private static Button button(View v, String text) {
        if (v instanceof Button && v.getVisibility() == View.VISIBLE && text.contentEquals(((Button) v).getText())) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }
}
