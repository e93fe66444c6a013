/*
 * Runs one Robolectric scenario: a fingerprint is enrolled through the CryptoBiometricPrompt
 * shadow, the device signs in, a payment PIN is replaced and bound to the fingerprint, and then a
 * card-details screen's PIN dialog is answered by the finger. Every biometric step keeps one
 * order: tap the control, wait in prompted() until the shadow shows its prompt, then call
 * recognise() to deliver a match. PREF_0044 is read before and after binding, so the test can show
 * that the binding is what sets it.
 */
package com.caltania.dh.wallet;

import static com.caltania.dh.StandIn.tap;
import static com.caltania.dh.wallet.WalletAccountTest.type;
import static com.caltania.dh.wallet.WalletAccountTest.waitText;
import static com.caltania.dh.wallet.WalletRegisteredDeviceSession.open;
import static com.caltania.dh.wallet.WalletSession.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.caltania.dh.R;
import com.caltania.dh.StandIn;
import com.caltania.dh.common.managers.PrefHelper;
import com.caltania.dh.common.managers.WalletManager;
import com.caltania.dh.login.CryptoBiometricPrompt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class WalletBiometricTest {
    /** With a fingerprint enrolled, a new PIN is bound to it; the PIN dialog is then answered by the finger. */
    @Test
    @Config(shadows = CryptoBiometricPrompt.class)
    public void biometricUnlockOfPaymentPin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandIn.start();
        CryptoBiometricPrompt.enrol(app);   // before sign-in: the login screen readies the fingerprint key
        WalletRegisteredDeviceSession.signIn();
        PrefHelper.putBoolean(app, "PREF_0011", true);   // fingerprint sign-in on (Settings)

        // This flag is cleared before the PIN activity is built, so the flow below starts by
        // asking for the current PIN and then asks for the new one twice.
        WalletManager.getWalletSummary().getPermissions().setNeedSetupPaymentPin(false);
        WalletPaymentPinActivity a = open(new Intent(app, WalletPaymentPinActivity.class)
                .putExtra("pageType", WalletPaymentPinActivity.PageType.Verify.ordinal()), WalletPaymentPinActivity.class);
        type(a, R.id.walletPaymentPinInput, "135792");
        tap(a.findViewById(R.id.walletPaymentPinNextBtn));
        // Each waitText waits for the next step's heading, so the following type() fills that
        // step's input and not the previous one.
        waitText(a, a.getString(R.string.wallet_reset_payment_pin_new_1));
        type(a, R.id.walletPaymentPinInput, "246813");
        tap(a.findViewById(R.id.walletPaymentPinNextBtn));
        waitText(a, a.getString(R.string.wallet_reset_payment_pin_new_again));
        type(a, R.id.walletPaymentPinInput, "246813");
        tap(a.findViewById(R.id.walletPaymentPinNextBtn));
        waitText(a, a.getString(R.string.wallet_reset_payment_pin_use_bio_auth_title));
        // With a default of true, this passes only if a false value is actually stored, not merely
        // if the key is missing.
        assertFalse(PrefHelper.getBoolean2(app, "PREF_0044", true));
        tap(a.findViewById(R.id.walletPaymentPinUseBioAuthBtn));
        // recognise() is called only once the prompt is showing, so the match has a prompt to
        // answer.
        prompted();
        CryptoBiometricPrompt.recognise();
        waitText(a, a.getString(R.string.wallet_reset_payment_pin_done_msg));
        // With a default of false, this passes only if the bio binding stored true.
        assertTrue(PrefHelper.getBoolean2(app, "PREF_0044", false));

        WalletCardInfoActivity c = open(new Intent(app, WalletCardInfoActivity.class), WalletCardInfoActivity.class);
        tap(c.findViewById(R.id.walletCardInfoViewButton));
        // The PIN dialog is added as a child of the current fragment. The wait checks every child,
        // but the cast below takes get(0), so it relies on the dialog being the first child.
        StandIn.waitFor(() -> current(c).getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof WalletPaymentPinDialogFragment));
        WalletPaymentPinDialogFragment d = (WalletPaymentPinDialogFragment) current(c).getChildFragmentManager().getFragments().get(0);
        View finger = d.requireView().findViewById(R.id.walletPaymentPinFingerprintTitle);
        assertEquals(View.VISIBLE, finger.getVisibility());
        tap(finger);
        prompted();
        CryptoBiometricPrompt.recognise();
        // The customer name on the card details is awaited as the sign that the fingerprint answer
        // was accepted.
        waitText(c, "DEMO CUSTOMER");
        assertFalse("the finger answered the dialog, no digit typed", d.isAdded());
    }

    /**
     * The main looper is idled on each poll so that work posted by the tap, such as showing the
     * prompt, runs before showing() is checked.
     */
    private static void prompted() throws InterruptedException {
        StandIn.waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            return CryptoBiometricPrompt.showing();
        });
    }
}
