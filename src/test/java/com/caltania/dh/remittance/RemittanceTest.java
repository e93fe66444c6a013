package com.caltania.dh.remittance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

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

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class RemittanceTest {
    private final BankServer[] s = new BankServer[1];

    /** Job 8: with its flag set, the main screen shows the Toast instruction page; its button asks, then opens Toast. */
    @Test
    public void instructionOnReturnToMain() throws Exception {
        Intent start = Screens.boot(s);
        Context ctx = RuntimeEnvironment.getApplication();
        org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, start).setup();
        MainActivity main = c.get();
        PrefHelper.putBoolean(ctx, "PREF_0018", true);       // as the remittance flow leaves it
        c.pause().resume();
        Screens.waitShows(main, "How to send money");
        assertTrue(StandIn.describe(main).contains("Pick a friend, enter the amount"));
        main.findViewById(R.id.iv_button).performClick();
        assertTrue(Screens.dialogText().contains(main.getString(R.string.remittance_instruction_leave_app)));
        Screens.answer("Yes");
        assertTrue(StandIn.nextStarted(main).getDataString().contains("com.toastme"));
    }

    /** Job 8: from RemittanceProcessActivity's start: confirm -> OTP -> result; the card carries the cash advance. */
    @Test
    public void processConfirmOtpResult() throws Exception {
        Screens.boot(s);
        Screens.signIn();
        JsonObject card = s[0].data.getAsJsonArray("creditCards").get(0).getAsJsonObject();
        BigDecimal before = card.get("osBalance").getAsBigDecimal();
        Instalment form = new Instalment();
        form.setCardNo(card.get("cardNo").getAsBigDecimal());
        form.setLoanAmount(new BigDecimal("3000"));
        form.setHandlingFee(new BigDecimal("60"));
        form.setInterestRate(new BigDecimal("0.05"));
        Activity a = Robolectric.buildActivity(RemittanceProcessActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RemittanceProcessActivity.class).putExtra("remittanceForm", form)).setup().get();
        assertTrue(StandIn.describe(a), StandIn.describe(a).contains("3,000"));
        a.findViewById(R.id.btn_confirm).performClick();

        StandIn.waitFor(() -> a.findViewById(R.id.et_otp) != null);
        ((PclInput) a.findViewById(R.id.et_otp)).setValue(s[0].lastOtp());
        a.findViewById(R.id.btn_submit).performClick();
        StandIn.waitFor(() -> a.findViewById(R.id.tv_ref_no) != null);
        assertTrue(((android.widget.TextView) a.findViewById(R.id.tv_ref_no)).getText().length() > 0);
        assertTrue(card.get("osBalance").getAsBigDecimal().compareTo(before) > 0);
        a.findViewById(R.id.btn_finish).performClick();
        Screens.answer("No");
        assertTrue(a.isFinishing());
        assertTrue(PrefHelper.getBoolean2(a, "PREF_0018", false));
    }
}
