/*
 * Tests turning the overseas ATM service on and off, and the My account buttons that hand on to
 * other screens. The on/off test wraps the server's change handler to record each overseasAtm flag
 * the app sends. It walks the form (switch, limit slider, dates), confirms, and checks the server
 * data, the cached summary and the recorded flags. The buttons test turns the pager with page and
 * taps with tap, which also builds each started screen, and names screens with screen. It then
 * changes the loan data, refreshes, and checks that the loan number leads to a refinance
 * application.
 */
package com.caltania.dh.mobilebanking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.caltania.dh.R;
import com.caltania.dh.StandIn;
import com.caltania.dh.common.views.PclDatePicker;
import com.caltania.dh.common.views.PclSlider;
import com.caltania.dh.common.views.PclTncCheckBox;
import com.caltania.dh.mobilebanking.account.MyAccountWalletFragment;
import com.caltania.dh.mobilebanking.creditcard.CreditCardOverseasAtmActivity;
import com.caltania.dh.mobilebanking.creditcard.overseasatm.CreditCardFragment;
import com.caltania.dh.mobilebanking.loan.ui.InstalmentLoanFragment;
import com.caltania.dh.mobilebanking.managers.AccountSummaryManager;
import com.caltania.stub.BankServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class OverseasAtmAndButtonsTest {

    static Date inDays(int days) {
        // Counts days on the device calendar from now: inDays(10) on the 1st of a month gives the
        // 11th, and a negative count goes back.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    static void confirm(Activity a) throws Exception {
        Button confirm = a.findViewById(R.id.btn_confirm);
        // Confirm stays disabled until the T&C box is ticked; the wait ends when the result page
        // text appears.
        assertFalse(confirm.isEnabled());
        ((PclTncCheckBox) a.findViewById(R.id.cb_tnc)).checkBox.setChecked(true);
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        StandIn.waitFor(() -> StandIn.describe(a).contains(a.getString(R.string.overseas_atm_resultpage_content)));
    }

    /** On with a limit and dates inside the card's bounds, T&C, confirm, result; the summary shows it; off from the confirm page. */
    @Test
    public void overseasAtmOnThenOff() throws Exception {
        BankServer server = SignIn.signIn();
        List<String> sent = new CopyOnWriteArrayList<>(); // the flag as the app writes it (Y/N)
        BankServer.Handler change = server.service.get("creditcard/changeOverseasAtmStatus");
        // The handler already registered is kept and called after recording, so the server data
        // still changes as before.
        server.service.put("creditcard/changeOverseasAtmStatus", (s, r) -> { sent.add(BankServer.str(r.body, "overseasAtm")); return change.handle(s, r); });
        CreditCardOverseasAtmActivity a = Robolectric.buildActivity(CreditCardOverseasAtmActivity.class).setup().get();
        Button next = a.findViewById(R.id.btn_next);
        ((SwitchCompat) a.findViewById(R.id.sw_status)).setChecked(true);
        StandIn.waitFor(() -> true);
        assertFalse("no dates yet", next.isEnabled());

        PclSlider slider = a.findViewById(R.id.slider);
        SeekBar bar = slider.findViewById(R.id.seekBar);
        slider.onStartTrackingTouch(bar);
        // Progress 3 is set between the start and stop touch callbacks, as a drag would; the
        // confirm page later shows $2,000.00 as the limit for that step.
        bar.setProgress(3, false);
        slider.onStopTrackingTouch(bar);
        ((PclDatePicker) a.findViewById(R.id.dp_start_date)).setDate(inDays(10));
        ((PclDatePicker) a.findViewById(R.id.dp_end_date)).setDate(inDays(2));
        StandIn.waitFor(() -> true);
        // An end date 2 days ahead is before the start date 10 days ahead, so Next stays disabled.
        assertFalse("end before start", next.isEnabled());
        ((PclDatePicker) a.findViewById(R.id.dp_end_date)).setDate(inDays(20));
        // With the end at 20 days after a start at 10, the range is valid and Next enables.
        StandIn.waitFor(next::isEnabled);
        next.performClick();
        StandIn.waitFor(() -> a.findViewById(R.id.btn_confirm) != null);
        assertTrue(StandIn.describe(a), StandIn.describe(a).contains("$2,000.00"));
        confirm(a);

        JsonObject status = server.data.getAsJsonArray("creditCards").get(0).getAsJsonObject().getAsJsonObject("overseasAtmStatus");
        assertEquals("Y", status.get("overseasAtm").getAsString());
        // compareTo rather than equals, because BigDecimal equals also compares scale and 2000
        // would differ from 2000.00.
        assertEquals(0, new BigDecimal("2000").compareTo(status.get("overseasAtmLimit").getAsBigDecimal()));
        // The cached summary is updated too, not only the server data.
        assertTrue(AccountSummaryManager.getDhCreditCard().getOverseasAtmStatus().getOverseasAtm());

        // A new activity reads the status that is now on, so its switch starts checked.
        CreditCardOverseasAtmActivity b = Robolectric.buildActivity(CreditCardOverseasAtmActivity.class).setup().get();
        SwitchCompat on = b.findViewById(R.id.sw_status);
        assertTrue(on.isChecked());
        on.setChecked(false);
        // Switching off goes straight to the confirm page, with no limit or dates to fill in.
        confirm(b);
        assertEquals("N", server.data.getAsJsonArray("creditCards").get(0).getAsJsonObject()
                .getAsJsonObject("overseasAtmStatus").get("overseasAtm").getAsString());
        assertFalse(AccountSummaryManager.getDhCreditCard().getOverseasAtmStatus().getOverseasAtm());
        // One request per change, in order: Y when turned on, N when turned off.
        assertEquals(List.of("Y", "N"), sent);
    }

    /** Turns the pager to the page and returns its fragment's view. */
    static View page(MobileBankingActivity a, int index, Class<?> type) throws Exception {
        ((ViewPager2) a.findViewById(R.id.viewPager2)).setCurrentItem(index, false);
        // One-slot array so the lambda can hand back the view it found.
        View[] found = new View[1];
        StandIn.waitFor(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
                // Only a resumed fragment counts, so the page on screen is taken and not a
                // neighbouring page that is kept created off screen.
                if (type.isInstance(f) && f.isResumed()) found[0] = f.requireView();
            }
            return found[0] != null;
        });
        return found[0];
    }

    static Intent tap(MobileBankingActivity a, View view) throws Exception {
        StandIn.tap(view);
        Intent next = StandIn.nextStarted(a);
        // Building the started activity makes a screen that cannot set up from its intent fail
        // here. The class comes from the intent's component name, hence the unchecked cast.
        Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
        return next;
    }

    static String screen(Intent i) {
        // Drops everything up to the last dot: ".loan.PreAppActivity" gives "PreAppActivity".
        return i.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /** The buttons of My account hand on to top-up, wallet repayment, application and loyalty points. */
    @Test
    public void myAccountButtonsHandOn() throws Exception {
        BankServer server = SignIn.signIn();
        MobileBankingActivity a = Robolectric.buildActivity(MobileBankingActivity.class).setup().get();
        View card = page(a, 1, CreditCardFragment.class);
        assertEquals("WalletTopUpActivity", screen(tap(a, card.findViewById(R.id.btnTransferMoneyToWallet))));
        Intent repay = tap(a, card.findViewById(R.id.btnPrimeVisaRepayment));
        // Screen name and extra are joined so that one assert checks both.
        assertEquals("WalletRepaymentActivity CreditCard", screen(repay) + " " + repay.getStringExtra("param_repayment_type"));
        View wallet = page(a, 2, MyAccountWalletFragment.class);
        Intent fps = tap(a, wallet.findViewById(R.id.btn_pay_with_fps_711));
        assertEquals("RepaymentActivity repayment_primepay", screen(fps) + " " + fps.getStringExtra("repayment_type"));
        View loan = page(a, 0, InstalmentLoanFragment.class);
        repay = tap(a, loan.findViewById(R.id.btnLoanRepayment));
        assertEquals("WalletRepaymentActivity Loan", screen(repay) + " " + repay.getStringExtra("param_repayment_type"));
        // While showAgreementInd holds, the loan number opens the agreement PDF.
        assertEquals("CreditCardStatementPdfViewerActivity", screen(tap(a, loan.findViewById(R.id.listitem_first_loan_acct_no))));

        JsonObject l = server.data.getAsJsonArray("instalmentLoans").get(0).getAsJsonObject();
        // The server's loan is edited and then refreshed; the wait ends once the cached summary
        // carries the new flag.
        l.addProperty("showAgreementInd", false);
        MyAccountTest.pull(loan, R.id.srl);
        StandIn.waitFor(() -> !AccountSummaryManager.getAccountSummary().getInstalmentLoans().get(0).getShowAgreementInd());
        Intent apply = tap(a, loan.findViewById(R.id.listitem_first_loan_acct_no));
        // Without the agreement, the same tap starts a refinance application instead.
        assertEquals("PreAppActivity REFINANCE_PRE_APP", screen(apply) + " " + apply.getStringExtra("functionId"));

        loan.findViewById(R.id.btn_pay_with_points).performClick();
        // Pay with points finishes My account with RESULT_OK and hands back instalment_amount 2850
        // to its caller.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(0, new BigDecimal("2850").compareTo((BigDecimal) shadowOf(a).getResultIntent().getSerializableExtra("instalment_amount")));
    }
}
