/*
 * Checks the contact-us tab of MainActivity: the branch list and its reordering by location,
 * dialling from the branch page and both hotlines, leaving for Facebook, and the enquiry form.
 * open taps a row by its string resource and returns the Intent that row started. Each screen is
 * then built from that Intent with Robolectric. Screens.boot fills s[0] with the BankServer, so
 * the enquiry test can count the enquiries it has received.
 */
package com.caltania.dh.contactus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.caltania.dh.R;
import com.caltania.dh.StandIn;
import com.caltania.dh.common.views.PclInput;
import com.caltania.dh.common.views.PclSpinner;
import com.caltania.dh.contactus.fragments.BranchListFragment;
import com.caltania.dh.main.MainActivity;
import com.caltania.dh.misc.Screens;
import com.caltania.stub.BankServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {
    private final BankServer[] s = new BankServer[1];

    /**
     * The Intent is read from the activity's shadow, so the row's Intent is returned and not
     * started for real.
     */
    private Intent open(Activity main, int row) throws Exception {
        Screens.tap(main, main.getString(row));
        return StandIn.nextStarted(main);
    }

    /** The contact-us tab's branch locator, both hotlines and the Facebook link. */
    @Test
    public void branchesHotlinesAndFacebook() throws Exception {
        Intent start = Screens.boot(s);
        // Call and location permissions are granted first, so dialling and location updates run
        // without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        Screens.tap(main, "Contact Us");

        // branch locator: district tabs, each branch with address, phones, hours; sorted once a location is known
        FragmentActivity branches = Robolectric.buildActivity(BranchActivity.class, open(main, R.string.contact_us_title_branch_info)).setup().get();
        String shown = StandIn.describe(branches);
        assertTrue(shown, shown.contains("[" + branches.getString(R.string.common_kln) + "]"));
        BranchListFragment all = null;
        // The branch lists sit inside child fragment managers, so two levels are searched. The
        // first BranchListFragment found is kept.
        for (Fragment f : branches.getSupportFragmentManager().getFragments()) {
            for (Fragment p : f.getChildFragmentManager().getFragments()) {
                if (p instanceof BranchListFragment && all == null) all = (BranchListFragment) p;
            }
        }
        View page = all.getView();
        // With no location known, Central is listed before Mong Kok.
        assertTrue(Screens.describe(page), Screens.describe(page).indexOf("[Central branch]") < Screens.describe(page).indexOf("[Mong Kok branch]"));
        Location mongKok = new Location("gps");
        mongKok.setLatitude(22.3190);
        mongKok.setLongitude(114.1690);
        // Reporting a location at Mong Kok's coordinates (22.3190, 114.1690) should move the
        // nearer branch to the top, and the wait allows for the re-sort being posted.
        all.onLocationChanged(mongKok);
        StandIn.waitFor(() -> Screens.describe(page).indexOf("[Mong Kok branch]") < Screens.describe(page).indexOf("[Central branch]"));
        Screens.tap(page, "Mong Kok branch");
        shown = Screens.describe(page);
        assertTrue(shown, shown.contains("[1 Nathan Road, Kowloon]") && shown.contains("[Mon-Sun 10:00-20:00]"));
        assertTrue(page.findViewById(R.id.mapView) != null);
        Screens.tap(page, "55550111");
        // The shown number "55550111" is dialled with +852 in front, giving "tel:+85255550111".
        assertEquals("tel:+85255550111", StandIn.nextStarted(branches).getDataString());

        // card and PrimePay hotlines dial their numbers
        Activity card = Robolectric.buildActivity(CreditCardHotlineActivity.class, open(main, R.string.contact_us_title_credit_card_hotlin)).setup().get();
        Screens.tap(card, "Hotline");
        assertEquals("tel:+85255550100", StandIn.nextStarted(card).getDataString());
        // The PrimePay hotline uses the same activity class, and the Intent from its own row
        // decides which hotline it shows.
        Activity pay = Robolectric.buildActivity(CreditCardHotlineActivity.class, open(main, R.string.contact_us_title_primepay_hotlin)).setup().get();
        Screens.tap(pay, "Prime Pay hotline");
        assertEquals("tel:+85255550200", StandIn.nextStarted(pay).getDataString());

        // Facebook: asks first, then opens the page
        Screens.tap(main, "Facebook");
        // The app asks before leaving, and only the "Yes" answer starts the VIEW Intent.
        assertTrue(Screens.dialogText().contains(main.getString(R.string.contact_us_leave_app_to_facebook)));
        Screens.answer("Yes");
        Intent fb = StandIn.nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, fb.getAction());
        assertTrue(fb.getDataString(), fb.getDataString().contains("caltania"));
    }

    /** The enquiry box sends only when valid; the stand-in records it; the result page follows. */
    @Test
    public void enquiryBox() throws Exception {
        Intent start = Screens.boot(s);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        Screens.tap(main, "Contact Us");
        Activity box = Robolectric.buildActivity(EnquiryBoxActivity.class, open(main, R.string.contact_us_title_enquiry_box)).setup().get();
        // Counting first lets the test find the newly recorded enquiry at index before.
        int before = s[0].data.getAsJsonArray("enquiries").size();

        ((PclSpinner) box.findViewById(R.id.sp_category)).onItemClick(null, null, 0, 0);
        ((PclInput) box.findViewById(R.id.et_name)).setValue("Ana Cruz");
        ((PclInput) box.findViewById(R.id.et_tel)).setValue("1234 5678");
        EditText message = box.findViewById(R.id.et_message);
        message.setText("x".repeat(250));
        // 250 characters are cut to 200, so the message field keeps at most 200.
        assertEquals(200, message.getText().length());
        // Each disabled check changes one field at a time, so the failing rule is known: first the
        // phone, then a malformed e-mail.
        assertFalse(box.findViewById(R.id.btn_send).isEnabled());      // phone not valid
        ((PclInput) box.findViewById(R.id.et_tel)).setValue("9123 4567");
        ((PclInput) box.findViewById(R.id.et_email)).setValue("ana@");
        assertFalse(box.findViewById(R.id.btn_send).isEnabled());      // e-mail given but not valid
        ((PclInput) box.findViewById(R.id.et_email)).setValue("");
        message.setText("Please call me about a loan.");
        assertTrue(box.findViewById(R.id.btn_send).isEnabled());       // e-mail is optional
        box.findViewById(R.id.btn_send).performClick();

        Screens.waitShows(box, box.getString(R.string.enquiry_box_result_content));
        assertEquals(before + 1, s[0].data.getAsJsonArray("enquiries").size());
        JsonObject sent = s[0].data.getAsJsonArray("enquiries").get(before).getAsJsonObject();
        assertEquals("LOAN", sent.get("category").getAsString());
        // The name typed as "Ana Cruz" is sent in upper case.
        assertEquals("ANA CRUZ", sent.get("fullName").getAsString());
        Screens.tap(box, box.getString(R.string.common_result_page_button_title));
        // The result page's button closes the whole enquiry activity.
        assertTrue(box.isFinishing());
    }
}
