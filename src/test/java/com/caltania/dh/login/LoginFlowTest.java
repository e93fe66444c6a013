/*
 * Drives registration, password and fingerprint login, refused and locked login, forgotten and
 * reset password, the password rule and the OTP retry limit. These go through
 * RegisterAndForgotPWActivity and LoginActivity against a BankServer whose handlers are replaced
 * in some tests. The Screens helpers walk fragments and fill fields. call asks a handler directly,
 * with no request, to see what the server's current state allows.
 */
package com.caltania.dh.login;

import static com.caltania.dh.login.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.caltania.dh.R;
import com.caltania.dh.StandIn;
import com.caltania.dh.common.contracts.FailFragment;
import com.caltania.dh.common.contracts.NoticeFragment;
import com.caltania.dh.common.managers.PrefHelper;
import com.caltania.dh.common.models.GlobalResources;
import com.caltania.dh.login.fragments.FingerprintRegistrationFragment;
import com.caltania.dh.login.fragments.PasswordSetupFragment;
import com.caltania.dh.login.fragments.PasswordVerifyFragment;
import com.caltania.dh.main.MainActivity;
import com.caltania.dh.main.MainApplication;
import com.caltania.dh.misc.sms.otp.OtpFragment;
import com.caltania.dh.mobilebanking.managers.AccountSummaryManager;
import com.caltania.stub.BankServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Form -> OTP (a wrong code first) -> password -> fingerprint later -> done -> Login offered. */
    @Test
    public void registersAndMainScreenOffersLogin() throws Exception {
        BankServer server = appStarted();
        // Enrolling a biometric leads the flow to the fingerprint step after the password.
        CryptoBiometricPrompt.enrol(app);
        RegisterAndForgotPWActivity a = Robolectric.buildActivity(RegisterAndForgotPWActivity.class, flow("REGISTRATION")).setup().get();
        fillForm(a);
        OtpFragment otp = screen(a, OtpFragment.class);
        // A wrong code is chosen so it always differs from the issued one: "111111" if the issued
        // code is "000000", otherwise "000000".
        otp(a, server.lastOtp().equals("000000") ? "111111" : "000000");
        StandIn.waitFor(() -> text(otp, R.id.tv_error).equals(app.getString(R.string.sms_wrongCodeLabel)));
        otp(a, server.lastOtp());
        newPassword(a, PASSWORD);
        FingerprintRegistrationFragment fp = screen(a, FingerprintRegistrationFragment.class);
        click(fp, R.id.button_fingerPrint_registration_enable_later);
        NoticeFragment done = screen(a, NoticeFragment.class);
        assertEquals(app.getString(R.string.registration_completed), text(done, R.id.tv_message));
        assertEquals(PASSWORD, storedPassword());
        // The password is not kept in PREF_0012 as plain text, while storedPassword still gives it
        // back.
        assertNotEquals(PASSWORD, PrefHelper.getString2(app, "PREF_0012"));
        assertNotEquals("demo01", PrefHelper.getString2(app, "PREF_0004"));
        // The default passed is true, so this holds only if "enable later" wrote false.
        assertFalse(PrefHelper.getBoolean2(app, "PREF_0011", true));
        click(done, R.id.btn_ok);
        // OK on the done page starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), StandIn.nextStarted(a).getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(app.getString(R.string.login_loginTitle), text(main, R.id.tv_btn_login).trim());
    }

    /** Password login -> session (name, timer), summary and notices, MainActivity. */
    @Test
    public void logsInWithPassword() throws Exception {
        appStarted();
        registeredDevice();
        Intent next = signIn();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Demo Customer", GlobalResources.getInstance().getDisplayName());
        assertFalse(GlobalResources.getInstance().getSessionId().isEmpty());
        assertNotNull(AccountSummaryManager.getAccountSummary());
        // cancelTimer returns true only if a timer was running, and it stops that timer too.
        assertTrue("session timer running", ((MainApplication) app).cancelTimer());
    }

    /** Refused login shows the remaining attempts; a locked account (404) deregisters, then re-registers. */
    @Test
    public void refusedAndLockedLogin() throws Exception {
        BankServer server = appStarted();
        registeredDevice();
        BankServer.Handler real = server.service.get("account/login");
        // A status "1" answer with remainRetryCount 1 fills the last-attempt hint with "1".
        server.service.put("account/login", (s, r) -> {
            com.google.gson.JsonObject o = s.status("1", "Wrong password");
            o.addProperty("remainRetryCount", 1);
            return o;
        });
        LoginActivity login = loginScreen();
        ((com.caltania.dh.common.views.PclInput) login.findViewById(R.id.et_password)).setValue("wrong123");
        login.findViewById(R.id.btn_login).performClick();
        String last = String.format(app.getString(R.string.login_pw_attempt_hint_last), "1");
        StandIn.waitFor(() -> text(login, R.id.tv_password_error).equals(last));

        server.service.put("account/login", (s, r) -> {
            com.google.gson.JsonObject o = s.status("404", "Locked");
            o.addProperty("lockedReason", "F");
            o.addProperty("failedLoginCount", 5);
            return o;
        });
        ((MainApplication) app).startTimer();
        login.findViewById(R.id.btn_login).performClick();
        // The default is false, so the wait ends only once the locked answer has written true.
        StandIn.waitFor(() -> PrefHelper.getBoolean2(app, "PREF_0015", false));
        assertFalse("timer cancelled", ((MainApplication) app).cancelTimer());
        confirmDialog(login);
        Intent again = StandIn.nextStarted(login);
        assertEquals("RE_REGISTRATION", again.getStringExtra("functionId"));
        server.service.put("account/login", real);
        // The real handler is back, and a bare call answers "402", so the lock removed the
        // registration on the server side too.
        assertEquals("402", call(server, "account/login"));  // the stand-in dropped the registration

        RegisterAndForgotPWActivity rereg = Robolectric.buildActivity(RegisterAndForgotPWActivity.class, again).setup().get();
        registerThrough(rereg, server, "newpass99");
        screen(rereg, NoticeFragment.class);
        // After re-registering with "newpass99", login gives "0" again.
        assertEquals("0", call(server, "account/login"));
    }

    /** Fingerprint login where the device has one (key store cipher unlocked by the prompt). */
    @Test
    @Config(shadows = CryptoBiometricPrompt.class)
    public void logsInWithFingerprint() throws Exception {
        appStarted();
        registeredDevice();
        CryptoBiometricPrompt.enrol(app);
        PrefHelper.putBoolean(app, "PREF_0011", true);
        LoginActivity login = loginScreen();
        // Each check moves the main looper on by 200 ms, so posts the prompt is waiting on can
        // run.
        StandIn.waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            return CryptoBiometricPrompt.showing();
        });
        CryptoBiometricPrompt.recognise();
        assertEquals(MainActivity.class.getName(), StandIn.nextStarted(login).getComponent().getClassName());
        assertEquals("Demo Customer", GlobalResources.getInstance().getDisplayName());
        ((MainApplication) app).cancelTimer();
    }

    /** Forgotten password (form -> OTP -> new password), then reset from Settings (current -> new, must differ). */
    @Test
    public void forgottenAndResetPassword() throws Exception {
        BankServer server = appStarted();
        registeredDevice();
        RegisterAndForgotPWActivity forgot = Robolectric.buildActivity(RegisterAndForgotPWActivity.class, flow("FORGOT_PASSWORD")).setup().get();
        registerThrough(forgot, server, "forgot12");
        screen(forgot, NoticeFragment.class);
        // The forgotten-password flow goes through the same steps as registration and stores the
        // new password.
        assertEquals("forgot12", storedPassword());

        // Resetting needs a session, so the test signs in first.
        signIn();
        ActivityController<RegisterAndForgotPWActivity> reset = Robolectric.buildActivity(RegisterAndForgotPWActivity.class, flow("RESET_PASSWORD")).setup();
        PasswordVerifyFragment verify = screen(reset.get(), PasswordVerifyFragment.class);
        type(verify, R.id.et_verify_password, "forgot12");
        click(verify, R.id.btn_submit);
        PasswordSetupFragment set = screen(reset.get(), PasswordSetupFragment.class);
        type(set, R.id.et_password, "forgot12");
        // The old password typed as the new one is refused straight away with its own error.
        assertEquals(app.getString(R.string.set_password_createPasswordSamePasswordError), text(set, R.id.tv_password_error));
        newPassword(reset.get(), "reset123");
        // The activity finishes once the reset is saved.
        StandIn.waitFor(() -> reset.get().isFinishing());
        assertEquals("reset123", storedPassword());
        ((MainApplication) app).cancelTimer();
    }

    /** The password rule: 8 letters and digits with both; the confirmation must match. */
    @Test
    public void passwordRule() throws Exception {
        BankServer server = appStarted();
        RegisterAndForgotPWActivity a = Robolectric.buildActivity(RegisterAndForgotPWActivity.class, flow("REGISTRATION")).setup().get();
        fillForm(a);
        screen(a, OtpFragment.class);
        otp(a, server.lastOtp());
        PasswordSetupFragment set = screen(a, PasswordSetupFragment.class);
        // Letters only, digits only, seven characters, and an underscore each break the rule.
        for (String bad : new String[] {"abcdefgh", "12345678", "abc1234", "abc_1234"}) {
            type(set, R.id.et_password, bad);
            // The confirmation field stays disabled while the password is invalid.
            assertFalse(bad, enabled(set, R.id.et_confirm_password));
            assertEquals(app.getString(R.string.set_password_validation_message), text(set, R.id.tv_password_error));
        }
        type(set, R.id.et_password, PASSWORD);
        type(set, R.id.et_confirm_password, "abcd1235");
        assertFalse(enabled(set, R.id.btn_submit));
        type(set, R.id.et_confirm_password, PASSWORD);
        assertTrue(enabled(set, R.id.btn_submit));
        // Changing the password after a match disables submit again.
        type(set, R.id.et_password, "abcd1235"); // changed after the match: no longer confirmed
        assertFalse(enabled(set, R.id.btn_submit));
    }

    /** A code entered wrong three times ends the flow on the failure page; no password step follows. */
    @Test
    public void otpFailsAfterRetries() throws Exception {
        BankServer server = appStarted();
        RegisterAndForgotPWActivity a = Robolectric.buildActivity(RegisterAndForgotPWActivity.class, flow("REGISTRATION")).setup().get();
        fillForm(a);
        screen(a, OtpFragment.class);
        String wrong = server.lastOtp().equals("000000") ? "111111" : "000000";
        // Submits the wrong code MAX_OTP_FAILS times. Each round waits for the button to come back
        // or for the failure page.
        for (int i = 0; i < BankServer.MAX_OTP_FAILS; i++) {
            OtpFragment otp = screen(a, OtpFragment.class);
            type(otp, R.id.et_otp, wrong);
            android.view.View submit = otp.requireView().findViewById(R.id.btn_submit);
            submit.performClick();
            StandIn.waitFor(() -> submit.isEnabled() || a.getSupportFragmentManager().findFragmentById(R.id.frame_root) instanceof FailFragment);
        }
        screen(a, FailFragment.class);
        // After the failures the server answers "3" to createPassword, so no password can be set.
        assertEquals("3", call(server, "account/createPassword"));
    }

    /** Status of a bare call to the stand-in (what its state allows now). */
    static String call(BankServer server, String path) throws Exception {
        // Passes null as the request, so only handlers that ignore it can be asked this way.
        return server.service.get(path).handle(server, null).get("statusCode").getAsString();
    }
}
