/*
 * Signs in as a device that already holds a keystore key under "KEYSTORE_ALIAS_U" and the stored
 * value PREF_0004. It goes through the splash, takes the terms screen only if the splash opens it,
 * then types a password on LoginActivity and taps login. open() builds and sets up any activity
 * from an Intent, for tests that need screens beyond MainActivity.
 */
package com.caltania.dh.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.caltania.dh.R;
import com.caltania.dh.StandIn;
import com.caltania.dh.common.managers.PrefHelper;
import com.caltania.dh.common.utils.CryptoUtils;
import com.caltania.dh.common.views.PclInput;
import com.caltania.dh.login.LoginActivity;
import com.caltania.dh.main.MainActivity;
import com.caltania.dh.main.MainTermsAndConditionsActivity;
import com.caltania.dh.main.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: a registered device starts the app (start-up, CMS, code tables, terms) and signs in through LoginActivity. */
final class WalletRegisteredDeviceSession {
    private WalletRegisteredDeviceSession() {
    }

    static MainActivity signIn() throws Exception {
        StandIn.start();
        Context ctx = RuntimeEnvironment.getApplication();
        // The key and preference are written before any activity is built, so the splash and login
        // screens read them from their first start.
        CryptoUtils.createKey(ctx, "KEYSTORE_ALIAS_U");
        PrefHelper.putString(ctx, "PREF_0004", "A1234567");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = StandIn.nextStarted(splash);
        // The terms screen is optional here. When the splash opens it, agreeing and feeding its
        // result back to the splash lets start-up continue, and the splash's next start is then
        // consumed.
        if (next.getComponent().getClassName().equals(MainTermsAndConditionsActivity.class.getName())) {
            Activity terms = Robolectric.buildActivity(MainTermsAndConditionsActivity.class, next).setup().get();
            terms.findViewById(R.id.btn_agree).performClick();
            shadowOf(splash).receiveResult(next, shadowOf(terms).getResultCode(), shadowOf(terms).getResultIntent());
            StandIn.nextStarted(splash);
        }
        // Unlike WalletSession.signIn, the password is typed and the button tapped, and the
        // activity built from login's next Intent is returned as an activity, not a controller.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(ctx, LoginActivity.class)).setup().get();
        ((PclInput) login.findViewById(R.id.et_password)).setValue("Abcd1357");
        StandIn.tap(login.findViewById(R.id.btn_login));
        Intent main = StandIn.nextStarted(login);
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    static <T extends Activity> T open(Intent intent, Class<T> type) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
