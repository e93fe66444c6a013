package com.caltania.dh.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.caltania.dh.R;
import com.caltania.dh.StandIn;
import com.caltania.dh.common.managers.PrefHelper;
import com.caltania.dh.common.utils.CryptoUtils;
import com.caltania.dh.common.views.PclDatePicker;
import com.caltania.dh.common.views.PclDialogFragment;
import com.caltania.dh.common.views.PclInput;
import com.caltania.dh.common.views.PclSpinner;
import com.caltania.dh.main.MainTermsAndConditionsActivity;
import com.caltania.dh.main.SplashActivity;
import com.caltania.dh.login.fragments.PasswordSetupFragment;
import com.caltania.dh.login.fragments.RegistrationFragment;
import com.caltania.dh.misc.sms.otp.OtpFragment;
import com.caltania.stub.BankServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.GregorianCalendar;

/** Test steps of the sign-in area: the app started, the form, OTP and password steps, a signed-in session. */
final class Screens {
    static final String PASSWORD = "abcd1234";

    private Screens() {
    }

    /** Runs the app's start (splash, terms): start-up data and CMS loaded as on a phone. */
    static BankServer appStarted() throws Exception {
        BankServer server = StandIn.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = StandIn.nextStarted(splash);
        if (next.getComponent().getClassName().equals(MainTermsAndConditionsActivity.class.getName())) {
            MainTermsAndConditionsActivity terms = Robolectric.buildActivity(MainTermsAndConditionsActivity.class, next).setup().get();
            terms.findViewById(R.id.btn_agree).performClick();
            shadowOf(splash).receiveResult(next, shadowOf(terms).getResultCode(), shadowOf(terms).getResultIntent());
            StandIn.nextStarted(splash);
        }
        return server;
    }

    static Intent flow(String functionId) {
        return new Intent(RuntimeEnvironment.getApplication(), RegisterAndForgotPWActivity.class).putExtra("functionId", functionId);
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T screen(FragmentActivity a, Class<T> type) throws InterruptedException {
        StandIn.waitFor(() -> type.isInstance(a.getSupportFragmentManager().findFragmentById(R.id.frame_root)));
        return (T) a.getSupportFragmentManager().findFragmentById(R.id.frame_root);
    }

    static void type(Fragment f, int id, String value) {
        ((PclInput) f.requireView().findViewById(id)).setValue(value);
    }

    static void click(Fragment f, int id) {
        f.requireView().findViewById(id).performClick();
    }

    static java.util.Date day(int y, int m, int d) {
        return new GregorianCalendar(y, m - 1, d).getTime();
    }

    /** Clicks the positive button of the PclDialogFragment shown in the activity or one of its fragments. */
    static void confirmDialog(FragmentActivity a) throws InterruptedException {
        PclDialogFragment[] found = new PclDialogFragment[1];
        StandIn.waitFor(() -> (found[0] = dialog(a.getSupportFragmentManager())) != null);
        found[0].requireView().findViewById(R.id.btn_positive).performClick();
    }

    private static PclDialogFragment dialog(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof PclDialogFragment && f.getView() != null) return (PclDialogFragment) f;
            PclDialogFragment inner = f.isAdded() ? dialog(f.getChildFragmentManager()) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** The registration form with the stand-in customer's HKID, date of birth and phone, confirmed. */
    static void fillForm(FragmentActivity a) throws InterruptedException {
        RegistrationFragment form = screen(a, RegistrationFragment.class);
        ((PclSpinner) form.requireView().findViewById(R.id.inputWorkingCountry)).selectIndex(0, true); // Hong Kong
        type(form, R.id.et_id, "W1234563");
        ((PclDatePicker) form.requireView().findViewById(R.id.dp_dob)).setDate(day(1990, 1, 15));
        type(form, R.id.et_phone, "91234567");
        // the form's click guard drops a click within 1 s of the clock's start (a phone's clock is long past that)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        click(form, R.id.btn_submit);
        confirmDialog(a);
    }

    /** Enters the code the stand-in sent. */
    static void otp(FragmentActivity a, String code) throws InterruptedException {
        OtpFragment otp = screen(a, OtpFragment.class);
        type(otp, R.id.et_otp, code);
        click(otp, R.id.btn_submit);
    }

    /** Sets a new password (and its confirmation) and submits it. */
    static PasswordSetupFragment newPassword(FragmentActivity a, String password) throws InterruptedException {
        PasswordSetupFragment set = screen(a, PasswordSetupFragment.class);
        type(set, R.id.et_password, password);
        type(set, R.id.et_confirm_password, password);
        click(set, R.id.btn_submit);
        return set;
    }

    /** Form -> OTP -> password: the registration steps every sign-up flow shares. */
    static void registerThrough(FragmentActivity a, BankServer server, String password) throws InterruptedException {
        fillForm(a);
        screen(a, OtpFragment.class);
        otp(a, server.lastOtp());
        newPassword(a, password);
    }

    /** The stored password (PREF_0012), opened with the key store key it was sealed with. */
    static String storedPassword() {
        return CryptoUtils.decrypt("KEYSTORE_ALIAS_P", PrefHelper.getString2(RuntimeEnvironment.getApplication(), "PREF_0012"));
    }

    /** A device registered earlier: user id and password stored as registration stores them. */
    static void registeredDevice() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        CryptoUtils.createKey(c, "KEYSTORE_ALIAS_U");
        CryptoUtils.createKey(c, "KEYSTORE_ALIAS_P");
        PrefHelper.putString(c, "PREF_0004", CryptoUtils.encrypt("KEYSTORE_ALIAS_U", "demo01"));
        PrefHelper.putString(c, "PREF_0012", CryptoUtils.encrypt("KEYSTORE_ALIAS_P", PASSWORD));
    }

    /** The login screen as MainActivity's toolbar opens it. */
    static LoginActivity loginScreen() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("functionId", "LOGIN");
        return Robolectric.buildActivity(LoginActivity.class, i).setup().get();
    }

    /** Signs in with the password through the login screen; returns the intent it opens next. */
    static Intent signIn() throws Exception {
        LoginActivity login = loginScreen();
        ((PclInput) login.findViewById(R.id.et_password)).setValue(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        return StandIn.nextStarted(login);
    }

    static String text(Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    static String text(Fragment f, int id) {
        return ((android.widget.TextView) f.requireView().findViewById(id)).getText().toString();
    }

    static boolean enabled(Fragment f, int id) {
        View v = f.requireView().findViewById(id);
        return v.isEnabled();
    }
}
