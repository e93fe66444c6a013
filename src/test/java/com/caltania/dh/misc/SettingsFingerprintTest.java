/*
 * Checks the fingerprint sign-in switch in settings for a signed-in user with an enrolled
 * fingerprint. Switching on must show the biometric prompt, and true is stored under PREF_0011
 * only after the finger is recognised; switching off clears it at once. Last, the holders of the
 * two switch rows are bound to each other's positions, to check that rebinding alone starts no
 * prompt and no dialog.
 */
package com.caltania.dh.misc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.caltania.dh.R;
import com.caltania.dh.StandIn;
import com.caltania.dh.common.managers.PrefHelper;
import com.caltania.dh.login.CryptoBiometricPrompt;
import com.caltania.dh.misc.settings.SettingActivity;
import com.caltania.stub.BankServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsFingerprintTest {
    /** Signed in with a fingerprint enrolled, fingerprint sign-in is switched on (prompt) and off. */
    @Test
    @Config(shadows = CryptoBiometricPrompt.class)
    public void fingerprintSignInOnAndOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Screens.boot(new BankServer[1]);
        Screens.signIn();
        // Enrolment happens after sign-in and before SettingActivity is built, and the asserts
        // below then expect the row's switch to be enabled and unchecked.
        CryptoBiometricPrompt.enrol(app);
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_main);
        String label = a.getString(R.string.settings_allowFingerPrintLabel);
        CompoundButton sw = rowOf(rv, label).findViewById(R.id.switch_toggle);
        assertTrue(sw.isEnabled());
        assertFalse(sw.isChecked());

        sw.setChecked(true);
        // The prompt appears through posted work, so the looper is idled inside the condition on
        // every check.
        StandIn.waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            return CryptoBiometricPrompt.showing();
        });
        // Read with default false, so this passes only while nothing true has been stored yet.
        assertFalse("stored only after the finger", PrefHelper.getBoolean2(app, "PREF_0011", false));
        CryptoBiometricPrompt.recognise();
        StandIn.waitFor(() -> PrefHelper.getBoolean2(app, "PREF_0011", false));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The row is looked up again after the idle, so the switch checked is the one now bound to
        // the fingerprint row.
        sw = rowOf(rv, label).findViewById(R.id.switch_toggle);
        assertTrue("the switch shows on", sw.isChecked());

        sw.setChecked(false);
        // Read with default true, so this passes only if false was actually stored.
        assertFalse(PrefHelper.getBoolean2(app, "PREF_0011", true));

        // a holder recycled between the two switch rows fires neither row's listener
        RecyclerView.ViewHolder fingerprint = rv.getChildViewHolder(rowOf(rv, label));
        RecyclerView.ViewHolder promotion = rv.getChildViewHolder(rowOf(rv, a.getString(R.string.settings_promotion)));
        int fingerprintRow = fingerprint.getBindingAdapterPosition(), dialogs = ShadowDialog.getShownDialogs().size();
        // Each holder is bound to the other row's position, as recycling would do. The switch
        // states change during binding, and that change must reach neither row's listener.
        rv.getAdapter().bindViewHolder(fingerprint, promotion.getBindingAdapterPosition());
        rv.getAdapter().bindViewHolder(promotion, fingerprintRow);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse("no fingerprint prompt", CryptoBiometricPrompt.showing());
        // Compared with the count taken before rebinding, so dialogs shown earlier in the test do
        // not matter.
        assertEquals("no promotion question", dialogs, ShadowDialog.getShownDialogs().size());
    }

    private static View rowOf(RecyclerView rv, String title) {
        View row = Screens.find(rv, title);
        while (row.getParent() != rv) row = (View) row.getParent();
        return row;
    }
}
