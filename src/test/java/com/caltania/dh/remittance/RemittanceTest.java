/*
 * Checks the remittance screens against a BankServer read from the slot that Screens.boot fills.
 * One test checks the instruction page that main shows when PREF_0018 is set, and how its button
 * hands off. Another runs RemittanceProcessActivity from a prepared Instalment form through
 * confirm, OTP and result, and expects the card balance to grow and the flag to be left set. The
 * last checks the flow's refusals: an amount out of bounds sends no code, and three wrong codes
 * end on the fail page with the balance unchanged.
 */
package com.caltania.dh.remittance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.caltania.dh.R;
import com.caltania.dh.StandIn;
import com.caltania.dh.common.managers.PrefHelper;
import com.caltania.dh.common.views.PclInput;
import com.caltania.dh.main.MainActivity;
import com.caltania.dh.misc.Screens;
import com.caltania.dh.mobilebanking.creditcard.models.Instalment;
import com.caltania.stub.BankServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class RemittanceTest {
    /**
     * JUnit 4 makes a new instance per test, so each test starts with an empty slot. After boot,
     * s[0] is read as the running server.
     */
    private final BankServer[] s = new BankServer[1];

    /** With its flag set, the main screen shows the Toast instruction page; its button asks, then opens Toast. */
    @Test
    public void instructionOnReturnToMain() throws Exception {
        Intent start = Screens.boot(s);
        Context ctx = RuntimeEnvironment.getApplication();
        org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, start).setup();
        MainActivity main = c.get();
        // The flag is set after setup, so main picks it up on the resume that follows, not at
        // creation.
        PrefHelper.putBoolean(ctx, "PREF_0018", true);       // as the remittance flow leaves it
        c.pause().resume();
        Screens.waitShows(main, "How to send money");
        assertTrue(StandIn.describe(main).contains("Pick a friend, enter the amount"));
        main.findViewById(R.id.iv_button).performClick();
        assertTrue(Screens.dialogText().contains(main.getString(R.string.remittance_instruction_leave_app)));
        Screens.answer("Yes");
        // Accepting the prompt starts an intent whose data names the Toast app.
        assertTrue(StandIn.nextStarted(main).getDataString().contains("com.toastme"));
    }

    /** From RemittanceProcessActivity's start: confirm -> OTP -> result; the card carries the cash advance. */
    @Test
    public void processConfirmOtpResult() throws Exception {
        Screens.boot(s);
        Screens.signIn();
        JsonObject card = s[0].data.getAsJsonArray("creditCards").get(0).getAsJsonObject();
        // Saved so the test can show that the cash advance raised the balance.
        BigDecimal before = card.get("osBalance").getAsBigDecimal();
        Instalment form = new Instalment();
        form.setCardNo(card.get("cardNo").getAsBigDecimal());
        form.setLoanAmount(new BigDecimal("3000"));
        form.setHandlingFee(new BigDecimal("60"));
        form.setInterestRate(new BigDecimal("0.05"));
        Activity a = Robolectric.buildActivity(RemittanceProcessActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RemittanceProcessActivity.class).putExtra("remittanceForm", form)).setup().get();
        // The 3000 loan amount must show with grouping, as "3,000".
        assertTrue(StandIn.describe(a), StandIn.describe(a).contains("3,000"));
        a.findViewById(R.id.btn_confirm).performClick();

        // The OTP field exists only once confirm has succeeded.
        StandIn.waitFor(() -> a.findViewById(R.id.et_otp) != null);
        ((PclInput) a.findViewById(R.id.et_otp)).setValue(s[0].lastOtp());
        a.findViewById(R.id.btn_submit).performClick();
        StandIn.waitFor(() -> a.findViewById(R.id.tv_ref_no) != null);
        assertTrue(((android.widget.TextView) a.findViewById(R.id.tv_ref_no)).getText().length() > 0);
        // A higher outstanding balance shows that the advance was booked on the card.
        assertTrue(card.get("osBalance").getAsBigDecimal().compareTo(before) > 0);
        a.findViewById(R.id.btn_finish).performClick();
        // Declining the prompt on finish still closes the screen and leaves the flag set for main.
        Screens.answer("No");
        assertTrue(a.isFinishing());
        assertTrue(PrefHelper.getBoolean2(a, "PREF_0018", false));
    }

    /**
     * Builds the process screen from a form with only a card number and an amount; the fee and
     * rate stay unset.
     */
    private Activity process(JsonObject card, String amount) {
        Instalment form = new Instalment();
        form.setCardNo(card.get("cardNo").getAsBigDecimal());
        form.setLoanAmount(new BigDecimal(amount));
        return Robolectric.buildActivity(RemittanceProcessActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RemittanceProcessActivity.class).putExtra("remittanceForm", form)).setup().get();
    }

    /** Flow rules: an amount outside the card's bounds is refused (no code sent); a wrong code is refused, the third ends on the fail page. */
    @Test
    public void refusedAmountAndWrongCodes() throws Exception {
        Screens.boot(s);
        Screens.signIn();
        JsonObject card = s[0].data.getAsJsonArray("creditCards").get(0).getAsJsonObject();
        BigDecimal before = card.get("osBalance").getAsBigDecimal();

        // 5100 lies outside this card's bounds. The refusal shows as a toast, and no OTP field
        // appears.
        Activity over = process(card, "5100");
        over.findViewById(R.id.btn_confirm).performClick();
        StandIn.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertNull(over.findViewById(R.id.et_otp));

        Activity a = process(card, "3000");
        a.findViewById(R.id.btn_confirm).performClick();
        StandIn.waitFor(() -> a.findViewById(R.id.et_otp) != null);
        // Picks a code that is sure to differ from the issued one.
        String wrong = "000000".equals(s[0].lastOtp()) ? "111111" : "000000";
        for (int i = 1; i <= 3; i++) {
            ((PclInput) a.findViewById(R.id.et_otp)).setValue(wrong);
            a.findViewById(R.id.btn_submit).performClick();
            // After each of the first two wrong codes, the label is cleared. The next wait then
            // sees it set again by the new refusal and not left over from the last one.
            if (i < 3) {
                StandIn.waitFor(() -> a.getString(R.string.sms_wrongCodeLabel).contentEquals(((TextView) a.findViewById(R.id.tv_error)).getText()));
                ((TextView) a.findViewById(R.id.tv_error)).setText("");
            }
        }
        // The third wrong code ends on the fail page.
        Screens.waitShows(a, a.getString(R.string.otp_wrong));
        // compareTo is used because BigDecimal.equals also compares scale; zero means no advance
        // was booked.
        assertEquals(0, card.get("osBalance").getAsBigDecimal().compareTo(before));
    }
}
