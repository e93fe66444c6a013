/*
 * Drives the repayment screens under Robolectric against the BankServer that SignIn.signIn
 * returns. An activity is built for a repayment type and a group or option row of its expandable
 * method list is tapped. The intent that starts is replayed into a RepaymentDetailActivity, and
 * the test waits on that screen's views. setUp wraps the server's FPS QR handler so the qrPayload
 * of each response is kept in lastQr. qr() clears lastQr before building the detail screen and
 * returns it afterwards, so each QR check sees only its own screen's payload.
 */
package com.caltania.dh.repayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.caltania.dh.R;
import com.caltania.dh.StandIn;
import com.caltania.dh.mobilebanking.SignIn;
import com.caltania.stub.BankServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp") // a tall screen: the whole method list is laid out
public class RepaymentTest {
    private BankServer server;
    /**
     * Payload of the most recent FPS QR response, or null when that response had no qrPayload;
     * written by the wrapped handler and reset by qr().
     */
    private String lastQr;

    /**
     * Signs in afresh for each test and wraps the requestFpsQrc handler. The original is fetched
     * before put, so the lambda calls the captured original rather than itself; without that the
     * wrapper would recurse.
     */
    @Before
    public void setUp() throws Exception {
        server = SignIn.signIn();
        BankServer.Handler fpsQrc = server.service.get("mobilebanking/requestFpsQrc");
        server.service.put("mobilebanking/requestFpsQrc", (s, r) -> {
            JsonObject res = fpsQrc.handle(s, r);
            lastQr = res.has("qrPayload") ? res.get("qrPayload").getAsString() : null;
            return res;
        });
    }

    /**
     * Builds a RepaymentActivity with the given repayment_type extra and runs it through setup
     * (create, start, resume), so its list is ready for taps.
     */
    static RepaymentActivity choose(String type) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RepaymentActivity.class).putExtra("repayment_type", type);
        return Robolectric.buildActivity(RepaymentActivity.class, i).setup().get();
    }

    /** Taps a group (0 FPS, 1 7-Eleven) of the method list. */
    static ExpandableListView tapGroup(Activity a, int group) throws Exception {
        ExpandableListView list = a.findViewById(R.id.expandableListViewRepayment);
        // Group 1 is clicked on each call, since barcode() expects the click to start the next
        // screen. Group 0 is clicked only while collapsed, because a second click on an expanded
        // group would collapse it and remove the option rows that tapOption reads.
        if (group == 1 || !list.isGroupExpanded(group)) {
            list.performItemClick(list.getChildAt(group), list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame: the list lays out its rows
        return list;
    }

    /** The FPS option row at the index (after the group row), with the custom amount typed when given, arrow tapped. */
    static View tapOption(RepaymentActivity a, int option, String typed) throws Exception {
        ExpandableListView list = tapGroup(a, 0);
        // Child 0 is the group row, so option n is child 1 + n. For the card, option 0 is the full
        // amount, 1 the minimum and 2 the custom amount.
        View row = list.getChildAt(1 + option);
        // Only the custom row takes typed text; null leaves the field as it is.
        if (typed != null) ((EditText) row.findViewById(R.id.et_list_item_repayment_subtitle)).setText(typed);
        row.findViewById(R.id.iv_list_item_repayment_arrow).performClick();
        return row;
    }

    /** The QR screen the option leads to: the amount shown, the stand-in's payload drawn, save enabled. */
    String qr(RepaymentActivity a, int option, String typed, String amountShown) throws Exception {
        tapOption(a, option, typed);
        // Robolectric records started activities without launching them, so the intent from the
        // arrow tap is built into a detail activity by hand.
        Intent next = StandIn.nextStarted(a);
        lastQr = null;
        RepaymentDetailActivity d = Robolectric.buildActivity(RepaymentDetailActivity.class, next).setup().get();
        // The wait covers the asynchronous QR request; lastQr is only asserted non-null after both
        // the save button and the drawable are ready.
        StandIn.waitFor(() -> d.findViewById(R.id.btn_save).isEnabled() && ((ImageView) d.findViewById(R.id.iv_fps_barcode)).getDrawable() != null);
        // The shown amount carries an HK prefix before the formatted value, e.g. "$3,250.40" is
        // expected as "HK$3,250.40".
        assertEquals("HK" + amountShown, ((TextView) d.findViewById(R.id.tv_amount)).getText().toString());
        assertNotNull(lastQr);
        return lastQr;
    }

    /**
     * Opens the given type, taps the second group, and returns the code text shown under the
     * barcode once its image is drawn.
     */
    String barcode(String type) throws Exception {
        RepaymentActivity a = choose(type);
        tapGroup(a, 1);
        RepaymentDetailActivity d = Robolectric.buildActivity(RepaymentDetailActivity.class, StandIn.nextStarted(a)).setup().get();
        StandIn.waitFor(() -> ((ImageView) d.findViewById(R.id.imageView_repayment_711_barcode)).getDrawable() != null);
        return ((TextView) d.findViewById(R.id.textView_repayment_711_barcode_code)).getText().toString();
    }

    /** FPS full / minimum / custom for the card, full for the loan, custom for the wallet -> the QR, saved; 7-Eleven -> the barcode. */
    @Test
    public void fpsQrAndSevenElevenBarcode() throws Exception {
        RepaymentActivity card = choose("repayment_credit_card");
        // Full, minimum and a typed 150.50 on the same card activity, each expected both on screen
        // and inside the QR payload.
        String full = qr(card, 0, null, "$3,250.40");
        assertTrue(full, full.contains("0316" + "4123450000001234") && full.contains("54073250.40") && full.contains("0504FULL"));
        assertTrue(qr(card, 1, null, "$220.00").contains("5406220.00"));
        assertTrue(qr(card, 2, "150.50", "$150.50").contains("5406150.50"));

        // Saving goes through MediaStore: the read permission is granted, Gallery answers the
        // insert with id 1, and the stream registered for that id collects the written bytes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), saved);
        // This detail screen is built straight from extras (custom 500) rather than through the
        // list, so the save step does not depend on the QR screens above.
        Activity detail = Robolectric.buildActivity(RepaymentDetailActivity.class, new Intent(card, RepaymentDetailActivity.class)
                .putExtra("repayment_method", "fps").putExtra("repayment_type", "repayment_credit_card")
                .putExtra("repayment_fps_amount", new BigDecimal("500")).putExtra("repayment_fps_option", "CUSTOM")).setup().get();
        StandIn.waitFor(() -> detail.findViewById(R.id.btn_save).isEnabled());
        detail.findViewById(R.id.btn_save).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> true);
        assertEquals(detail.getString(R.string.repayment_711_imageSaved), ShadowToast.getTextOfLatestToast());
        byte[] jpeg = saved.toByteArray();
        // A JPEG starts with the bytes 0xFF 0xD8; the length check rules out a near-empty write.
        assertTrue(jpeg.length > 100 && (jpeg[0] & 0xff) == 0xff && (jpeg[1] & 0xff) == 0xd8);

        // Loan full amount and wallet custom 500 each use a fresh activity for their type; each
        // payload must carry that type's reference and amount.
        String loan = qr(choose("repayment_instalment_loan"), 0, null, "$2,850.00");
        assertTrue(loan, loan.contains("0312" + "01PL55000123") && loan.contains("54072850.00"));
        String wallet = qr(choose("repayment_primepay"), 0, "500", "$500.00");
        assertTrue(wallet, wallet.contains("0201T0308W0001234") && wallet.contains("5406500.00"));

        // Each repayment type must map to its own barcode code.
        assertEquals("7110000001234", barcode("repayment_credit_card"));
        assertEquals("7110055000123", barcode("repayment_instalment_loan"));
        assertEquals("7110080001234", barcode("repayment_primepay"));
    }

    /** The phone's media store, as far as saving an image goes: the row and its pending flag (the bytes: a registered stream). */
    public static class Gallery extends ContentProvider {

        @Override public boolean onCreate() { return true; }
        /**
         * Every insert returns id 1, which is the URI the test registered its output stream for.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 1); }
        /**
         * Update reports one changed row whatever values it gets.
         */
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 1; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
    }

    /** Custom amounts: above the bound -> set to the bound, below -> the minimum, finer than the step -> cut to it; none goes on. */
    @Test
    public void customAmountIsBoundedAndStepped() throws Exception {
        // Each case types into the custom row of one activity and taps the arrow; the field must
        // be rewritten: 99999 becomes the full 3,250.40, 50 becomes 100.00, and 150.25 is cut to
        // 150.20.
        RepaymentActivity card = choose("repayment_credit_card");
        String[][] cases = {{"99999", "3,250.40"}, {"50", "100.00"}, {"150.25", "150.20"}};
        for (String[] c : cases) {
            View row = tapOption(card, 2, c[0]);
            assertEquals(c[1], ((EditText) row.findViewById(R.id.et_list_item_repayment_subtitle)).getText().toString());
            StandIn.waitFor(() -> true);
            // No detail screen may start for a corrected amount; getNextStartedActivity also
            // removes what it returns, so each pass checks only its own tap.
            assertNull(shadowOf(card).getNextStartedActivity());
        }
    }
}
