/*
 * Shared Robolectric helpers that drive the app's screens the way a user would and read back what
 * they show. boot and signIn bring the app to a started, signed-in state. find, findContaining and
 * describe walk a view tree depth-first over visible views only. tap, answer and dialogText build
 * on that walk to press text or read the newest dialog, and each of them idles the main looper so
 * posted work runs before the test checks anything. waitShows and assertStarted wrap StandIn waits
 * and started-intent checks with failure messages that quote the screen.
 */
package com.caltania.dh.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltania.dh.R;
import com.caltania.dh.StandIn;
import com.caltania.dh.common.managers.PrefHelper;
import com.caltania.dh.common.utils.CryptoUtils;
import com.caltania.dh.common.views.PclInput;
import com.caltania.dh.login.LoginActivity;
import com.caltania.dh.main.MainTermsAndConditionsActivity;
import com.caltania.dh.main.SplashActivity;
import com.caltania.stub.BankServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Test helpers for the misc / contact / promotion / product / tutorial / remittance screens. */
public final class Screens {
    private Screens() {
    }

    /** Starts the app as a person does (splash, terms, start-up and CMS loaded); returns the next screen's intent. */
    public static Intent boot(BankServer[] server) throws Exception {
        // The server goes back through the one-element array because the return value is the next
        // intent; callers must pass an array with at least one slot.
        server[0] = StandIn.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent terms = StandIn.nextStarted(splash);
        MainTermsAndConditionsActivity t = Robolectric.buildActivity(MainTermsAndConditionsActivity.class, terms).setup().get();
        // Agreeing sets the terms screen's result, but Robolectric does not route it back by
        // itself, so the next line hands the result code and intent to the splash as the answer to
        // the terms intent.
        t.findViewById(R.id.btn_agree).performClick();
        shadowOf(splash).receiveResult(terms, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
        // Once it has the result, the splash starts its next screen; that intent is returned
        // unbuilt, for the caller to start.
        return StandIn.nextStarted(splash);
    }

    /** The device is registered (as after registration) and the customer signs in through LoginActivity. */
    public static void signIn() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The key must exist before encrypt uses its alias, and the encrypted user id must be in
        // PREF_0004 before LoginActivity is built, so the login screen finds a registered device.
        CryptoUtils.createKey(ctx, "KEYSTORE_ALIAS_U");
        PrefHelper.putString(ctx, "PREF_0004", CryptoUtils.encrypt("KEYSTORE_ALIAS_U", "demo01"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(ctx, LoginActivity.class)
                .putExtra("refresh_only", true)).setup().get();
        ((PclInput) login.findViewById(R.id.et_password)).setValue("Abcd1234");
        login.findViewById(R.id.btn_login).performClick();
        // Sign-in counts as done only when the login activity sets RESULT_OK.
        StandIn.waitFor(() -> shadowOf(login).getResultCode() == Activity.RESULT_OK);
    }

    /** The visible view whose text is exactly text, or null. */
    public static View find(View root, String text) {
        // A hidden parent hides its whole subtree, so a visible child under an INVISIBLE or GONE
        // parent is never matched.
        if (root.getVisibility() != View.VISIBLE) return null;
        // Only a whole match counts: "Pay" matches a view reading "Pay" but not one reading "Pay
        // now".
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // Children are searched in order and depth-first, so the first match in layout
                // order wins.
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The visible text view holding text, or null. */
    public static View findContaining(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        // This is a substring match on the plain text: "Pay" matches "Pay now", and an empty text
        // matches the first visible TextView.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = findContaining(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The texts under root, in order. */
    public static String describe(View root) {
        // Each visible TextView adds " [text]", so a screen showing Hello and OK reads " [Hello]
        // [OK]".
        StringBuilder out = new StringBuilder();
        texts(root, out);
        return out.toString();
    }

    /** Taps the text as a person does: the nearest clickable view holding it (exactly, else as part). */
    public static void tap(View root, String text) {
        View v = find(root, text);
        // An exact match anywhere beats a partial one, so "OK" picks a view reading OK over a
        // label reading "OK to proceed", even if the label comes first.
        if (v == null) v = findContaining(root, text);
        if (v == null) {
            StringBuilder out = new StringBuilder();
            texts(root, out);
            // The failure lists every visible text, so the test log shows what the screen offered.
            throw new AssertionError("no [" + text + "] on" + out);
        }
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        StandIn.tap(v);
        // Idling runs the work the click posted, such as dialogs or fragment changes, before the
        // caller checks anything.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    public static void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

    /** Answers the dialog on top with the button that reads button. */
    public static void answer(String button) {
        // Idling first lets a dialog that was posted but not yet created appear before the latest
        // one is taken.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        tap(d.getWindow().getDecorView(), button);
    }

    public static String dialogText() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Unlike answer, there is no null check here: without any dialog, d is null and reading
        // its window throws.
        Dialog d = ShadowDialog.getLatestDialog();
        StringBuilder out = new StringBuilder();
        texts(d.getWindow().getDecorView(), out);
        return out.toString();
    }

    /**
     * Uses the same visibility and order rules as find, so the text it lists is the text that find
     * and tap can reach.
     */
    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.append(" [").append(((TextView) view).getText()).append(']');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The fragments of type t in the activity, child fragments included. */
    public static <T> java.util.List<T> fragments(androidx.fragment.app.FragmentManager fm, Class<T> t) {
        java.util.List<T> out = new java.util.ArrayList<>();
        // Only added fragments are asked for child fragments, because asking a fragment that is
        // not added for its child manager throws.
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            if (t.isInstance(f)) out.add(t.cast(f));
            // A match is still searched for children, so nested fragments of the same type are all
            // returned, each parent before its children.
            if (f.isAdded()) out.addAll(fragments(f.getChildFragmentManager(), t));
        }
        return out;
    }

    /** Waits until the screen shows text; fails with what it shows. */
    public static void waitShows(Activity a, String text) throws InterruptedException {
        try {
            // A failed wait surfaces as an AssertionError, which is caught only to replace the
            // message with the screen's text.
            StandIn.waitFor(() -> StandIn.describe(a).contains("[" + text + "]"));
        } catch (AssertionError e) {
            throw new AssertionError("no [" + text + "] on " + StandIn.describe(a));
        }
    }

    public static void assertStarted(Activity from, Class<?> screen) throws InterruptedException {
        // Compares class names of the next started intent's component, so the check fails if the
        // activity started a different screen.
        assertEquals(screen.getName(), StandIn.nextStarted(from).getComponent().getClassName());
    }
}
