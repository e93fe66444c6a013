/*
 * Robolectric tests that drive PreAppActivity's pre-application flows screen by screen and then
 * check both what the screen shows and the last record in the server's "applications" data.
 * apply() walks the shared path for the "LOAN_PRE_APP" and "CARD_PRE_APP" function ids, and those
 * two tests only add checks for the type and offer. repeatLoan follows the signed-in
 * "REFINANCE_PRE_APP" path, which adds an OTP step, and formRules checks field validation. The
 * static helpers write to the app's custom views directly instead of sending key events, and
 * pick() answers the image picker with a real JPEG file.
 */
package com.caltania.dh.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.caltania.dh.R;
import com.caltania.dh.StandIn;
import com.caltania.dh.common.views.PclInput;
import com.caltania.dh.common.views.PclSpinner;
import com.caltania.dh.common.views.PclTncCheckBox;
import com.caltania.dh.main.MainActivity;
import com.caltania.dh.mobilebanking.managers.AccountSummaryManager;
import com.caltania.dh.primegems.Steps;
import com.caltania.imagepicker.models.SelectedImage;
import com.caltania.stub.BankServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {
    /**
     * Set by start() before each test, and read by lastApplication() and lastOtp().
     */
    private BankServer server;

    @Before
    public void start() throws Exception {
        server = StandIn.start();
        // Granted before each test, so the document-upload steps run with the permission already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
    }

    static void type(Activity a, int id, String text) {
        ((PclInput) a.findViewById(id)).setValue(text);
    }

    /**
     * Selects position 0 of the spinner's list, whatever that entry is.
     */
    static void choose(Activity a, int id) {
        ((PclSpinner) a.findViewById(id)).onItemClick(null, null, 0, 0);
    }

    static boolean enabled(Activity a, int id) {
        // The null check comes first because the id may not be in the current screen's layout;
        // that case counts as "not enabled" and does not throw.
        return a.findViewById(id) != null && a.findViewById(id).isEnabled();
    }

    /** The picker answers with one picture it took (a real JPEG on the device's storage). */
    public static void pick(Activity a, int button, String name) throws Exception {
        // The click must start the picker, and nextStarted reads that intent back so the result
        // can be matched to it.
        a.findViewById(button).performClick();
        Intent picker = StandIn.nextStarted(a);
        assertEquals("com.caltania.imagepicker.ui.imagepicker.ImagePickerActivity", picker.getComponent().getClassName());
        File file = new File(a.getCacheDir(), name + ".jpg");
        // Writes a 40x30 black RGB image into the activity's cache dir as "<name>.jpg", so the app
        // gets a real, decodable file path.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
        ArrayList<SelectedImage> images = new ArrayList<>();
        // Masking with 0xffff keeps the low 16 bits of the name's hash, so the image id is always
        // in the range 0 to 65535 and is never negative.
        images.add(new SelectedImage(name.hashCode() & 0xffff, file.getPath(), file.getName()));
        // The result is tied to the picker intent, and the list is passed under the
        // "ImagePickerImages" extra key.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ImagePickerImages", images));
        // The condition is always true, so this call is made for the work waitFor does around its
        // check, not to wait for any state.
        StandIn.waitFor(() -> true);
    }

    JsonObject lastApplication() {
        JsonArray all = server.data.getAsJsonArray("applications");
        // This reads the newest entry. An empty array would make get(-1) throw, so call it only
        // after a submit.
        return all.get(all.size() - 1).getAsJsonObject();
    }

    /** Welcome -> personal details -> confirm -> documents -> upload -> result; returns the screen on the result. */
    private PreAppActivity apply(String functionId) throws Exception {
        MainActivity main = Steps.startToMain().get();
        PreAppActivity app = Steps.open(new Intent(main, PreAppActivity.class).putExtra("functionId", functionId), PreAppActivity.class).get();
        // Next stays disabled until a welcome gift is selected, so the test waits for it rather
        // than clicking at once.
        StandIn.waitFor(() -> enabled(app, R.id.btn_next)); // the one welcome gift is chosen
        app.findViewById(R.id.btn_next).performClick();
        StandIn.waitFor(() -> app.findViewById(R.id.et_hkid) != null);
        type(app, R.id.et_surname, "CHAN");
        type(app, R.id.et_given_name, "TAI MAN");
        type(app, R.id.et_hkid, "W7654328"); // wrong check digit
        type(app, R.id.et_tel, "91234567");
        choose(app, R.id.sp_contact_time);
        choose(app, R.id.sp_processing_branch);
        type(app, R.id.et_referral, "AB1234");
        ((PclTncCheckBox) app.findViewById(R.id.cb_tnc)).setChecked(true);
        // Every other field is valid here, so the bad HKID check digit alone keeps Next disabled.
        // Changing only the last digit below enables it.
        assertFalse(enabled(app, R.id.btn_next));
        type(app, R.id.et_hkid, "W7654327");
        assertTrue(enabled(app, R.id.btn_next));
        app.findViewById(R.id.btn_next).performClick();

        StandIn.waitFor(() -> app.findViewById(R.id.tv_hkid) != null);
        // describe() flattens the screen's text into one string, which is also used as the failure
        // message.
        String confirm = StandIn.describe(app);
        // The phone number typed as "91234567" appears grouped as "9123 4567" on the confirm page.
        assertTrue(confirm, confirm.contains("CHAN") && confirm.contains("9123 4567") && confirm.contains("AB1234"));
        assertTrue(confirm, confirm.contains("[W765432(7)]")); // shown as typed, in the HKID form (the app has no mask for it)
        app.findViewById(R.id.btn_next).performClick();

        StandIn.waitFor(() -> app.findViewById(R.id.btn_hkid) != null);
        pick(app, R.id.btn_hkid, "hkid");
        pick(app, R.id.btn_visa_contract, "income");
        pick(app, R.id.btn_addr_proof, "address");
        app.findViewById(R.id.btn_submit).performClick();
        // Waiting for isShown, and not just for the view to exist, makes sure the result screen is
        // actually visible before its reference number is compared.
        StandIn.waitFor(() -> app.findViewById(R.id.tv_ref_no) != null && app.findViewById(R.id.tv_ref_no).isShown());
        JsonObject record = lastApplication();
        assertEquals(record.get("refNo").getAsString(), ((TextView) app.findViewById(R.id.tv_ref_no)).getText().toString());
        assertEquals("W7654327", record.get("idNo").getAsString());
        // One document for each pick(): hkid, income and address.
        assertEquals(3, record.getAsJsonArray("documents").size());
        return app;
    }

    @Test
    public void loanApplication() throws Exception {
        PreAppActivity app = apply("LOAN_PRE_APP");
        assertTrue(StandIn.describe(app).contains(app.getString(R.string.preapp_loan_title)));
        assertEquals("PL", lastApplication().get("applicationType").getAsString());
        assertEquals("GIFTL1", lastApplication().get("marketingOffer").getAsString());
    }

    @Test
    public void cardApplication() throws Exception {
        PreAppActivity app = apply("CARD_PRE_APP");
        assertTrue(StandIn.describe(app).contains(app.getString(R.string.preapp_card_title)));
        assertEquals("CC", lastApplication().get("applicationType").getAsString());
        assertEquals("GIFT1", lastApplication().get("marketingOffer").getAsString());
    }

    @Test
    public void repeatLoan() throws Exception {
        // This flow starts signed in, unlike apply(), and its field ids use camelCase instead of
        // snake_case.
        MainActivity main = Steps.signedIn().get();
        Intent intent = new Intent(main, PreAppActivity.class).putExtra("functionId", "REFINANCE_PRE_APP");
        PreAppActivity app = Steps.open(intent, PreAppActivity.class).get();
        type(app, R.id.etLoanAmount, "20000");
        choose(app, R.id.spTensor);
        type(app, R.id.etContactNumber, "91234567");
        choose(app, R.id.spContactTime);
        choose(app, R.id.spProcessingBranch);
        ((PclTncCheckBox) app.findViewById(R.id.cbTnc)).setChecked(true);
        assertTrue(enabled(app, R.id.btnNext));
        app.findViewById(R.id.btnNext).performClick();
        StandIn.waitFor(() -> app.findViewById(R.id.btnConfirm) != null);
        assertTrue(StandIn.describe(app).contains("Central branch"));
        app.findViewById(R.id.btnConfirm).performClick();

        StandIn.waitFor(() -> app.findViewById(R.id.btn_hkid) != null);
        pick(app, R.id.btn_hkid, "hkid");
        app.findViewById(R.id.btn_submit).performClick();
        // Submitting the documents leads to an OTP screen, and the record already exists with
        // status "OTP" at this point.
        StandIn.waitFor(() -> app.findViewById(R.id.et_otp) != null);
        JsonObject record = lastApplication();
        assertEquals("OTP", record.get("status").getAsString());
        assertEquals("20000", record.get("loanAmount").getAsString());
        // The code comes from the server that issued it, so the test never has to know its value.
        type(app, R.id.et_otp, server.lastOtp());
        app.findViewById(R.id.btn_submit).performClick();
        StandIn.waitFor(() -> app.findViewById(R.id.tv_ref_no) != null && app.findViewById(R.id.tv_ref_no).isShown());
        assertEquals(record.get("refNo").getAsString(), ((TextView) app.findViewById(R.id.tv_ref_no)).getText().toString());
        // record was fetched before the OTP was submitted, yet it now reads "SUBMITTED". The same
        // JsonObject held in server.data is therefore updated in place.
        assertEquals("SUBMITTED", record.get("status").getAsString());
        app.findViewById(R.id.btn_ok).performClick();
        StandIn.waitFor(app::isFinishing); // after the summary is reloaded
        // Once the summary is reloaded after OK, a further loan application is not allowed.
        assertEquals(Boolean.FALSE, AccountSummaryManager.getAccountSummary().getProcessLoanApplicationAllowed());

        // a second one waits for the first: the notice instead of the form
        PreAppActivity again = Steps.open(intent, PreAppActivity.class).get();
        // With an application pending, the activity shows the notice, and the form's amount field
        // is never inflated.
        assertTrue(StandIn.describe(again).contains(again.getString(R.string.preapp_resultpage_pending_loan_content)));
        assertTrue(again.findViewById(R.id.etLoanAmount) == null);
    }

    @Test
    public void formRules() throws Exception {
        // referral number by the settings' pattern (the HKID check digit is in the loan job)
        MainActivity main = Steps.signedIn().get();
        PreAppActivity loan = Steps.open(new Intent(main, PreAppActivity.class).putExtra("functionId", "LOAN_PRE_APP"), PreAppActivity.class).get();
        // The terms button is clicked, but no activity is started.
        loan.findViewById(R.id.ib_tnc).performClick(); // the CMS has no loan terms page: nothing opens
        assertEquals(null, shadowOf(loan).getNextStartedActivity());
        loan.findViewById(R.id.btn_next).performClick();
        StandIn.waitFor(() -> loan.findViewById(R.id.et_hkid) != null);
        type(loan, R.id.et_surname, "CHAN");
        type(loan, R.id.et_given_name, "TAI MAN");
        type(loan, R.id.et_hkid, "W7654327");
        type(loan, R.id.et_tel, "91234567");
        choose(loan, R.id.sp_contact_time);
        choose(loan, R.id.sp_processing_branch);
        ((PclTncCheckBox) loan.findViewById(R.id.cb_tnc)).setChecked(true);
        type(loan, R.id.et_referral, "ab-1");
        assertFalse(enabled(loan, R.id.btn_next));
        type(loan, R.id.et_referral, "");
        // The referral field accepts an empty value, while "ab-1" fails its pattern.
        assertTrue(enabled(loan, R.id.btn_next)); // the referral is optional

        // repeat loan amount: the settings' bounds, and whole dollars kept (an interval of 1000 allows no decimal places)
        PreAppActivity rr = Steps.open(new Intent(main, PreAppActivity.class).putExtra("functionId", "REFINANCE_PRE_APP"), PreAppActivity.class).get();
        PclInput amount = rr.findViewById(R.id.etLoanAmount);
        // 4000 is below the allowed minimum and 300001 is above the maximum; both show the error.
        // 12345 falls between them.
        amount.setValue("4000");
        assertTrue(rr.findViewById(R.id.tvLoanAmountError).isShown());
        amount.setValue("300001");
        assertTrue(rr.findViewById(R.id.tvLoanAmountError).isShown());
        amount.setValue("12345");
        assertFalse(rr.findViewById(R.id.tvLoanAmountError).isShown());
        // applyTransform runs the focus-loss formatting. Commas are stripped before comparing, so
        // "12,345" still counts as 12345 with no decimals added.
        amount.applyTransform(); // as when the field loses focus
        assertEquals("12345", amount.getValue().replace(",", ""));
    }
}
