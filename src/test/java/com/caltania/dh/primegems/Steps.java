/*
 * Shared Robolectric steps for the loyalty tests. startToMain drives the splash, and the terms
 * screen when it appears, through to the main activity. signedIn adds a stored customer and a
 * login on top of that. tab, open and dialog each take one step and wait through StandIn. Each
 * activity is built from the intent the previous screen started, so the real navigation is
 * exercised.
 */
package com.caltania.dh.primegems;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.caltania.dh.R;
import com.caltania.dh.StandIn;
import com.caltania.dh.common.managers.PrefHelper;
import com.caltania.dh.common.utils.CryptoUtils;
import com.caltania.dh.common.views.PclBottomMenu;
import com.caltania.dh.common.views.PclDialogFragment;
import com.caltania.dh.common.views.PclInput;
import com.caltania.dh.login.LoginActivity;
import com.caltania.dh.main.MainActivity;
import com.caltania.dh.main.MainTermsAndConditionsActivity;
import com.caltania.dh.main.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Steps the loyalty and application tests share: the start, sign-in, the next screen, dialogs. */
public final class Steps {
    private Steps() {
    }

    /** Splash -> (terms, agreed) -> the main screen, as a start does. */
    public static ActivityController<MainActivity> startToMain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = StandIn.nextStarted(splash);
        // The splash starts either the terms screen or main. When it starts terms, agreeing and
        // handing the result back makes it start the next screen.
        if (MainTermsAndConditionsActivity.class.getName().equals(next.getComponent().getClassName())) {
            MainTermsAndConditionsActivity terms = Robolectric.buildActivity(MainTermsAndConditionsActivity.class, next).setup().get();
            terms.findViewById(R.id.btn_agree).performClick();
            // Delivers the terms screen's result code and intent to the splash as its activity
            // result, which is what lets the splash continue.
            shadowOf(splash).receiveResult(next, shadowOf(terms).getResultCode(), shadowOf(terms).getResultIntent());
            next = StandIn.nextStarted(splash);
        }
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    /** The start, then the login screen signs the registered customer in; returns the main screen it opens. */
    public static ActivityController<MainActivity> signedIn() throws Exception {
        MainActivity first = startToMain().get();
        // The key alias must exist before encrypt uses it. The encrypted "demo01" is what the
        // login screen reads as the registered customer.
        CryptoUtils.createKey(first, "KEYSTORE_ALIAS_U");
        PrefHelper.putString(first, "PREF_0004", CryptoUtils.encrypt("KEYSTORE_ALIAS_U", "demo01"));
        Intent intent = new Intent(first, LoginActivity.class).putExtra("functionId", "LOGIN");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((PclInput) login.findViewById(R.id.et_password)).setValue("abcd1234");
        login.findViewById(R.id.btn_login).performClick();
        // Waits until login finishes, then builds main from the intent login started.
        StandIn.waitFor(login::isFinishing);
        return Robolectric.buildActivity(MainActivity.class, StandIn.nextStarted(login)).setup();
    }

    public static void tab(MainActivity main, int menuId) throws InterruptedException {
        ((PclBottomMenu) main.findViewById(R.id.bottom_menu)).setItemSelected(menuId);
        // Waits through StandIn after the selection so the tab's content can load.
        StandIn.waitFor(() -> true);
    }

    /** Builds the activity the intent names, as the system would start it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> open(Intent intent, Class<T> expected) {
        // Fails at once if the intent names another class, so a wrong navigation is caught before
        // any build.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** The shown PclDialogFragment whose title or message contains text. */
    public static PclDialogFragment dialog(FragmentActivity activity, String text) throws InterruptedException {
        // A one-slot array lets the lambda hand back the match. If several dialogs match, the last
        // one in the manager's list wins. String.valueOf keeps a null title or message from
        // throwing.
        PclDialogFragment[] found = new PclDialogFragment[1];
        StandIn.waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof PclDialogFragment && (String.valueOf(((PclDialogFragment) f).title).contains(text)
                        || String.valueOf(((PclDialogFragment) f).message).contains(text))) found[0] = (PclDialogFragment) f;
            }
            return found[0] != null;
        });
        return found[0];
    }
}
