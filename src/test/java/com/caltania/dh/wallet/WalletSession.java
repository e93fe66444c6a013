package com.caltania.dh.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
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

/** Wallet tests: the app started as a phone starts it and signed in through its own login call. */
final class WalletSession {
    static BankServer server;

    private WalletSession() {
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

    /** Taps the activity's view (StandIn.tap). */
    static void tap(Activity activity, int id) {
        StandIn.tap(activity.findViewById(id));
    }

    static void type(Activity activity, int id, String text) {
        PclInput input = activity.findViewById(id);
        input.getEt_value().setText(text);
    }

    /** Opens the selection's list and picks the item, as the person's tap on the dialog does. */
    static void pick(WalletTransferSelection selection, int which) {
        StandIn.tap(selection.findViewById(R.id.transferSelectionLayout));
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

    /** A phone with a back camera the app may use, as the QR reader looks for it. */
    static void withCamera() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
    }

    /** The fragment in the activity's container. */
    static Fragment current(androidx.fragment.app.FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_root);
    }
}
