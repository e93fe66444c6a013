/*
 * Drives the loan-application verification flow end to end under Robolectric against the
 * BankServer that appStarted returns: the ID and date-of-birth form, a selfie from a faked camera
 * result, the offer screen with its two terms boxes, the disbursement screen and the completion
 * notice. Each step first calls Screens.screen, which waits until frame_root holds a fragment of
 * the expected type, so the steps follow the order in which the activity swaps fragments. The test
 * ends by reading the server's data: the offer must be marked completed and one instalment loan
 * added.
 */
package com.caltania.dh.login;

import static com.caltania.dh.StandIn.tap;
import static com.caltania.dh.login.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.caltania.dh.R;
import com.caltania.dh.StandIn;
import com.caltania.dh.common.contracts.NoticeFragment;
import com.caltania.dh.common.views.PclDatePicker;
import com.caltania.dh.common.views.PclSpinner;
import com.caltania.dh.common.views.PclTncCheckBox;
import com.caltania.dh.login.fragments.RegistrationFragment;
import com.caltania.dh.login.fragments.SelfieVerifyFragment;
import com.caltania.dh.login.fragments.VerifyApplicationConfirmFragment;
import com.caltania.dh.login.fragments.VerifyApplicationDisbursementFragment;
import com.caltania.stub.BankServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class VerifyApplicationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** ID and dob -> selfie from the camera -> offer with both T&C ticks -> disbursement -> completion. */
    @Test
    public void verifiesApplicationThroughSelfieOfferAndDisbursement() throws Exception {
        BankServer server = appStarted();
        // The loan count is read before the flow starts, so the last assertion checks for exactly
        // one new loan whatever the server data starts with.
        int loans = server.data.getAsJsonArray("instalmentLoans").size();
        RegisterAndForgotPWActivity a = Robolectric.buildActivity(RegisterAndForgotPWActivity.class, flow("VERIFY_APPLICATION")).setup().get();
        RegistrationFragment form = screen(a, RegistrationFragment.class);
        ((PclSpinner) form.requireView().findViewById(R.id.inputWorkingCountry)).selectIndex(0, true); // Hong Kong
        type(form, R.id.et_id, "W1234563");
        ((PclDatePicker) form.requireView().findViewById(R.id.dp_dob)).setDate(day(1990, 1, 15));
        // Unlike Screens.fillForm, no phone number is typed and no confirmation dialog is
        // answered; the next line expects the selfie step directly.
        tap(form.requireView().findViewById(R.id.btn_submit));

        SelfieVerifyFragment selfie = screen(a, SelfieVerifyFragment.class);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        while (shadowOf(a).getNextStartedActivityForResult() != null) continue; // the start's screens
        tap(selfie.requireView().findViewById(R.id.verifyApplicationSelfieCameraBtn));
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // The one-element array lets the lambda keep the intent it polled, because the lambda
        // cannot assign a local variable.
        StandIn.waitFor(() -> (started[0] = shadowOf(a).getNextStartedActivityForResult()) != null);
        ShadowActivity.IntentForResult camera = started[0];
        // The intent's own text is the failure message, so a wrong intent shows what was started
        // instead.
        assertEquals(camera.intent.toString(), MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 160, 140));
        // the camera app writes the photo where the app's file provider uri points (its files folder)
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file name is the output uri's last path segment, placed in the app's files folder,
        // where the camera would have written the photo.
        try (OutputStream out = new FileOutputStream(new File(app.getFilesDir(), output.getLastPathSegment()))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data intent; the photo exists only in the file written above.
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The next button becomes enabled once the photo has been taken in, which can happen after
        // receiveResult returns, so the test polls for it.
        StandIn.waitFor(() -> selfie.requireView().findViewById(R.id.verifyApplicationSelfieNextBtn).isEnabled());
        tap(selfie.requireView().findViewById(R.id.verifyApplicationSelfieNextBtn));

        VerifyApplicationConfirmFragment offer = screen(a, VerifyApplicationConfirmFragment.class);
        // A tenor of 12 shows the offer has loaded; only then are the amount and the disabled
        // accept button checked.
        StandIn.waitFor(() -> text(offer, R.id.verifyApplicationConfirmTenor).equals("12"));
        assertTrue(text(offer, R.id.verifyApplicationConfirmApprovedAmount).contains("30,000"));
        assertFalse(enabled(offer, R.id.verifyApplicationConfirmAcceptBtn));
        // Ticking each box starts a terms screen for a result, which the test answers with
        // RESULT_OK before the next box; only after both does the accept button have to be
        // enabled.
        for (int box : new int[] {R.id.verifyApplicationConfirmTncGeneral, R.id.verifyApplicationConfirmTncCr}) {
            ((PclTncCheckBox) offer.requireView().findViewById(box)).checkBox.performClick();
            Intent terms = shadowOf(a).getNextStartedActivityForResult().intent;
            shadowOf(a).receiveResult(terms, Activity.RESULT_OK, null);
        }
        assertTrue(enabled(offer, R.id.verifyApplicationConfirmAcceptBtn));
        tap(offer.requireView().findViewById(R.id.verifyApplicationConfirmAcceptBtn));

        VerifyApplicationDisbursementFragment pay = screen(a, VerifyApplicationDisbursementFragment.class);
        assertEquals("8000001234", text(pay, R.id.verifyApplicationDisbursementWalletId));
        tap(pay.requireView().findViewById(R.id.verifyApplicationDisbursementAcceptBtn));
        // The completion text is searched in StandIn.describe's output, which also serves as the
        // failure message.
        screen(a, NoticeFragment.class);
        assertTrue(StandIn.describe(a), StandIn.describe(a).contains(app.getString(R.string.verify_application_complete_result_msg_sub_title)));
        JsonObject o = server.data.getAsJsonObject("loanOffer");
        assertTrue(o.get("_completed").getAsBoolean());
        assertEquals(loans + 1, server.data.getAsJsonArray("instalmentLoans").size());
    }

    /** The app drops a click within 1 s of the last one: a person's taps are further apart. */}
