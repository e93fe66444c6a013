/*
 * Covers credit-card activation through OTP and on to registration, and the chat URL opened from a
 * signed-in screen. The Screens helpers, imported statically, start the app, build flow Intents
 * and drive fragments. In the chat test, appStarted, registeredDevice and signIn run in that order
 * before the login handler is wrapped.
 */
package com.caltania.dh.login;

import static com.caltania.dh.login.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.caltania.dh.R;
import com.caltania.dh.StandIn;
import com.caltania.dh.common.views.PclDatePicker;
import com.caltania.dh.login.fragments.CardActivationFragment;
import com.caltania.dh.login.fragments.CardActivationResultFragment;
import com.caltania.dh.login.fragments.PasswordSetupFragment;
import com.caltania.dh.main.MainActivity;
import com.caltania.dh.main.MainApplication;
import com.caltania.dh.main.WebViewActivity;
import com.caltania.dh.misc.sms.otp.OtpFragment;
import com.caltania.dh.omnichannel.OmniChannel;
import com.caltania.stub.BankServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class CardAndChatTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Card, expiry, CVV, ID, phone, dob -> OTP -> activated; an unregistered customer goes on to registration. */
    @Test
    public void activatesCardThenRegistersDirectly() throws Exception {
        BankServer server = appStarted();
        RegisterAndForgotPWActivity a = Robolectric.buildActivity(RegisterAndForgotPWActivity.class, flow("CARD_ACTIVATION")).setup().get();
        CardActivationFragment form = screen(a, CardActivationFragment.class);
        type(form, R.id.et_card_no, "4123450000001234");
        ((PclDatePicker) form.requireView().findViewById(R.id.dp_expiry_date)).setDate(day(2028, 8, 1));
        type(form, R.id.et_cvv, "123");
        type(form, R.id.et_id, "W1234563");
        type(form, R.id.et_phone, "91234567");
        ((PclDatePicker) form.requireView().findViewById(R.id.dp_dob)).setDate(day(1990, 1, 15));
        click(form, R.id.btn_submit);
        screen(a, OtpFragment.class);
        // The code the server last issued is entered, so the OTP step always passes.
        otp(a, server.lastOtp());
        CardActivationResultFragment result = screen(a, CardActivationResultFragment.class);
        assertEquals(app.getString(R.string.card_activation_result_success_message), text(result, R.id.tv_message));
        JsonObject card = server.data.getAsJsonArray("creditCards").get(0).getAsJsonObject();
        // The server records the activation date as today, formatted by BankServer.day, on the
        // first card.
        assertEquals(BankServer.day(LocalDate.now()), card.get("cardActivationDate").getAsString());
        assertEquals(app.getString(R.string.card_activation_result_to_registration), text(result, R.id.btn_cancel));
        // On the success page, the cancel button leads on to registration, shown as
        // PasswordSetupFragment in the same activity.
        click(result, R.id.btn_cancel);
        screen(a, PasswordSetupFragment.class);
    }

    /** The chat from a signed-in screen carries the token the server issued. */
    @Test
    public void chatUrlCarriesTheIssuedToken() throws Exception {
        BankServer server = appStarted();
        registeredDevice();
        signIn();
        BankServer.Handler real = server.service.get("account/initAuthentication");
        String[] token = new String[1];
        // Wraps initAuthentication so the access token it returns is kept for the URL check.
        server.service.put("account/initAuthentication", (s, r) -> {
            JsonObject res = real.handle(s, r);
            token[0] = res.has("accessToken") ? res.get("accessToken").getAsString() : null;
            return res;
        });
        // The finally block stops the session timer started by signing in, so it does not outlive
        // the test.
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            OmniChannel.openChatbotForActivity(main, "primeVisa");
            // peek leaves the Intent in place, and the get on the next line takes it.
            StandIn.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent chat = shadowOf(app).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), chat.getComponent().getClassName());
            String url = chat.getStringExtra("URL");
            assertTrue(url, token[0] != null && url.startsWith("http://127.0.0.1/chat") && url.contains("token=" + token[0])
                    && url.contains("loggedin=true") && url.contains("topic=primeVisa"));
        } finally {
            ((MainApplication) app).cancelTimer();
        }
    }
}
