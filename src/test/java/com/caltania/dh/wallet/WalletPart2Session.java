package com.caltania.dh.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.caltania.dh.R;
import com.caltania.dh.StandIn;
import com.caltania.dh.common.views.PclInput;
import com.caltania.dh.common.views.WalletTransferSelection;
import com.caltania.dh.login.LoginActivity;
import com.caltania.dh.main.MainActivity;
import com.caltania.dh.main.MainTermsAndConditionsActivity;
import com.caltania.dh.main.SplashActivity;
import com.caltania.stub.BankServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** Wallet part 2 tests: the app started as a phone starts it and signed in through its own login call. */
final class WalletPart2Session {
    static BankServer server;

    private WalletPart2Session() {
    }

    /** Splash, terms, then LoginActivity.login: the account and wallet summaries and the code tables are loaded. */
    static ActivityController<MainActivity> signIn() throws Exception {
        server = StandIn.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent terms = StandIn.nextStarted(splash);
        MainTermsAndConditionsActivity termsScreen = Robolectric.buildActivity(MainTermsAndConditionsActivity.class, terms).setup().get();
        termsScreen.findViewById(R.id.btn_agree).performClick();
        shadowOf(splash).receiveResult(terms, shadowOf(termsScreen).getResultCode(), shadowOf(termsScreen).getResultIntent());
        StandIn.nextStarted(splash);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.login(false, "Abcd1234");
        return Robolectric.buildActivity(MainActivity.class, StandIn.nextStarted(login)).setup();
    }

    /** A tap as a person makes it: some time after the last one (the app's safe click listener drops quick repeats). */
    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    static void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        if (!view.isEnabled()) throw new AssertionError("disabled: " + view.getResources().getResourceEntryName(view.getId()));
        view.performClick();
    }

    static void type(Activity activity, int id, String text) {
        PclInput input = activity.findViewById(id);
        input.getEt_value().setText(text);
    }

    /** Opens the selection's list and picks the item, as the person's tap on the dialog does. */
    static void pick(WalletTransferSelection selection, int which) {
        tap(selection.findViewById(R.id.transferSelectionLayout));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, which, which);
    }

    /** Types the six PIN digits into the payment PIN dialog the fragment shows; the sixth digit submits. */
    static void enterPin(Fragment host) throws InterruptedException {
        String tag = WalletPaymentPinDialogFragment.class.getCanonicalName();
        StandIn.waitFor(() -> host.getChildFragmentManager().findFragmentByTag(tag) != null
                && host.getChildFragmentManager().findFragmentByTag(tag).getView() != null);
        EditText pin = host.getChildFragmentManager().findFragmentByTag(tag).requireView().findViewById(R.id.walletPaymentPin);
        pin.setText("123456");
    }

    /** Waits until the screen shows the text; on time-out the message is what it shows. */
    static void waitShown(Activity activity, String text) throws InterruptedException {
        try {
            StandIn.waitFor(() -> StandIn.describe(activity).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("no [" + text + "] in " + StandIn.describe(activity));
        }
    }

    /** A phone with a back camera, as the QR reader needs. */
    static void withCamera() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    /** The fragment in the activity's container. */
    static Fragment current(androidx.fragment.app.FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_root);
    }
}
