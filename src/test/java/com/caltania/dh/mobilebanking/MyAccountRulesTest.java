/*
 * Covers two refusal and empty cases of My account against a BankServer whose data and handlers
 * each test edits. The first empties the instalment loans and expects the card page as default,
 * with a loan-application entry instead of loan details. The second makes the overseas ATM change
 * handler refuse, and checks that the confirm page stays and the server flag is unchanged. It then
 * opens the statement viewer for a date with no statement and checks that nothing is cached or
 * shared.
 */
package com.caltania.dh.mobilebanking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.caltania.dh.R;
import com.caltania.dh.StandIn;
import com.caltania.dh.common.views.PclTncCheckBox;
import com.caltania.dh.mobilebanking.creditcard.CreditCardOverseasAtmActivity;
import com.caltania.dh.mobilebanking.creditcard.CreditCardStatementPdfViewerActivity;
import com.caltania.dh.mobilebanking.loan.ui.InstalmentLoanFragment;
import com.caltania.stub.BankServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MyAccountRulesTest {

    /** Without a loan the card page comes first, and the loan page offers a new loan application. */
    @Test
    public void withoutLoanTheCardPageIsTheDefault() throws Exception {
        BankServer server = StandIn.start();
        // An empty instalmentLoans array replaces the loans in the server data before sign-in
        // reads them.
        server.data.add("instalmentLoans", new JsonArray());
        SignIn.signIn();
        MobileBankingActivity a = Robolectric.buildActivity(MobileBankingActivity.class).setup().get();
        // The card number appears only once the summary has loaded, so it marks the pager as
        // ready.
        StandIn.waitFor(() -> StandIn.describe(a).contains("****-****-****-1234"));
        // Page 1 is the card page; with loans present, MyAccountTest expects page 0 instead.
        assertEquals(1, ((ViewPager2) a.findViewById(R.id.viewPager2)).getCurrentItem());
        View loan = OverseasAtmAndButtonsTest.page(a, 0, InstalmentLoanFragment.class);
        assertEquals(View.VISIBLE, loan.findViewById(R.id.layoutApplyRefinance).getVisibility());
        assertEquals(View.GONE, loan.findViewById(R.id.ll_data).getVisibility());
        // The apply button must start a screen whose functionId extra is LOAN_PRE_APP.
        Intent apply = OverseasAtmAndButtonsTest.tap(a, loan.findViewById(R.id.btnLoanApplyNow));
        assertEquals("LOAN_PRE_APP", apply.getStringExtra("functionId"));
    }

    /** Refusals: a refused overseas ATM change keeps the confirm page (toast, no result, nothing changed); a missing statement writes nothing to share. */
    @Test
    public void refusalsShowNoResult() throws Exception {
        BankServer server = StandIn.start();
        // status is a live object inside the server data, so it shows directly whether any request
        // changed it.
        JsonObject status = server.data.getAsJsonArray("creditCards").get(0).getAsJsonObject().getAsJsonObject("overseasAtmStatus");
        status.addProperty("overseasAtm", "Y");
        // From now on every change request gets status "3" with message "Refused".
        server.service.put("creditcard/changeOverseasAtmStatus", (s, r) -> s.status("3", "Refused"));
        SignIn.signIn();
        CreditCardOverseasAtmActivity a = Robolectric.buildActivity(CreditCardOverseasAtmActivity.class).setup().get();
        ((SwitchCompat) a.findViewById(R.id.sw_status)).setChecked(false);
        ((PclTncCheckBox) a.findViewById(R.id.cb_tnc)).checkBox.setChecked(true);
        Button confirm = a.findViewById(R.id.btn_confirm);
        confirm.performClick();
        // The toast is the sign that the refusal reply has arrived; the checks after it depend on
        // that.
        StandIn.waitFor(() -> ShadowToast.shownToastCount() > 0);
        // The confirm button still being on screen means the activity stayed on the confirm page.
        assertTrue(confirm.isShown());
        assertFalse(StandIn.describe(a).contains(a.getString(R.string.overseas_atm_resultpage_content)));
        // Still "Y", the value set above, so the refused request changed nothing.
        assertEquals("Y", status.get("overseasAtm").getAsString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Date(0) is the epoch, a date for which no statement is expected to exist.
        Intent none = new Intent(RuntimeEnvironment.getApplication(), CreditCardStatementPdfViewerActivity.class)
                .putExtra("filterProductCode", "DH").putExtra("date", new Date(0));
        CreditCardStatementPdfViewerActivity viewer = Robolectric.buildActivity(CreditCardStatementPdfViewerActivity.class, none).setup().get();
        // The viewer still draws a page, so waiting for it means loading has finished before the
        // file is checked.
        StandIn.waitFor(() -> MyAccountTest.pages(viewer.findViewById(R.id.pdfview_statement)) > 0);
        // No statement file in the cache means Share has nothing to send.
        assertFalse(new File(viewer.getCacheDir(), "statement/statement.pdf").exists());
        viewer.findViewById(R.id.btn_statement_share).performClick();
        assertFalse(viewer.findViewById(R.id.btn_statement_share).isEnabled());
        // Share is disabled, and the click started no activity, so no chooser opened.
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }
}
