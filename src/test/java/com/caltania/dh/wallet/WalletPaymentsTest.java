/*
 * Exercises the wallet's top-up and repayment screens on Robolectric. Each test signs in through
 * WalletSession.signIn, which starts a fresh bank server. It then builds a screen activity, fills
 * it in through the shared helpers, and follows the fragment steps (details, confirm, PIN dialog,
 * notice) by polling current(). Results are checked both on screen and against the server's JSON
 * data through walletBalance, so a balance change shows that the server handled the request. One
 * test replaces the server's top-up handler to return a refused PIN.
 */
package com.caltania.dh.wallet;

import static com.caltania.dh.wallet.WalletSession.current;
import static com.caltania.dh.wallet.WalletSession.enterPin;
import static com.caltania.dh.wallet.WalletSession.pick;
import static com.caltania.dh.wallet.WalletSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltania.dh.R;
import com.caltania.dh.common.utils.CommonFormatter;
import com.caltania.dh.StandIn;
import com.caltania.dh.common.contracts.NoticeFragment;
import com.caltania.dh.common.views.PclInput;
import com.caltania.dh.common.views.PclTncCheckBox;
import com.caltania.dh.common.views.WalletTransferSelection;
import com.caltania.dh.main.MainActivity;
import com.caltania.dh.mobilebanking.managers.AccountSummaryManager;
import com.caltania.dh.repayment.RepaymentActivity;
import com.caltania.stub.BankServer;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowToast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class WalletPaymentsTest {

    /**
     * Reads the live JSON held by the server from the latest signIn. A call made after a
     * transaction returns the updated value, so each test takes its "before" copy first.
     */
    static BigDecimal walletBalance() {
        return WalletSession.server.data.getAsJsonObject("wallet").getAsJsonObject("creditCard").get("balance").getAsBigDecimal();
    }

    @Test
    public void topUpFromTheCardShowsTheResultThenTheNewBalanceAtHome() throws Exception {
        ActivityController<MainActivity> main = WalletSession.signIn();
        BigDecimal before = walletBalance();
        WalletTopUpActivity topUp = Robolectric.buildActivity(WalletTopUpActivity.class, new Intent(main.get(), WalletTopUpActivity.class)).setup().get();
        WalletTransferSelection channel = topUp.findViewById(R.id.spinner_top_up_method);
        // The channel list fills in after setup, so the default is read only once a selection
        // exists.
        StandIn.waitFor(() -> channel.getSelectedObject() != null);
        assertEquals("PCV", channel.getSelectedObject().getCode());

        assertFalse(topUp.findViewById(R.id.walletTopUpNextButton).isEnabled()); // no amount yet
        PclInput amount = topUp.findViewById(R.id.walletTopUpDetailPaymentAmount);
        // Typing a value and then clearing it checks that the button turns off again, not only
        // that it starts off.
        amount.getEt_value().setText("500");
        amount.getEt_value().setText("");
        assertFalse(topUp.findViewById(R.id.walletTopUpNextButton).isEnabled()); // a cleared amount can't go on
        amount.getEt_value().setText("1234");
        amount.applyTransform(); // leaving the field rounds down to the card's step of 100
        // The regex strips currency and grouping, then a zero fraction: "HKD1,200.00" becomes
        // "1200.00" and then "1200".
        assertEquals("1200", amount.getValue().replaceAll("[^0-9.]", "").replaceAll("\\.0+$", ""));
        tap(topUp, R.id.walletTopUpNextButton);
        StandIn.waitFor(() -> current(topUp) instanceof TopUpConfirmFragment && current(topUp).getView() != null);
        assertEquals("HKD1,200.00", ((TextView) topUp.findViewById(R.id.walletTopUpConfirmAmount)).getText().toString());
        // Worked: 3.5% of 1200 is 42, which is under the minimum, so the fee shown is 50.
        assertEquals("HKD50.00", ((TextView) topUp.findViewById(R.id.walletTopUpConfirmFee)).getText().toString()); // 3.5%, at least 50

        assertFalse(topUp.findViewById(R.id.walletTopUpConfirmNextButton).isEnabled()); // T&C first
        ((PclTncCheckBox) topUp.findViewById(R.id.walletTopUpConfirmTnc)).setChecked(true);
        tap(topUp, R.id.walletTopUpConfirmNextButton);
        // enterPin waits for the PIN dialog inside the confirm fragment and sets all six digits at
        // once; the sixth digit submits.
        enterPin(current(topUp));
        StandIn.waitFor(() -> current(topUp) instanceof NoticeFragment && current(topUp).getView() != null);
        // The screen's description is passed as the assertion message, so a failure shows what was
        // on screen.
        String result = StandIn.describe(topUp);
        assertTrue(result, result.contains(topUp.getString(R.string.wallet_top_up_done_title)));
        // The wallet rises by the 1,200 amount alone; the 50 fee is not part of the rise.
        assertEquals(before.add(new BigDecimal(1200)), walletBalance());

        // The wallet home shows the new balance and, in its first transaction row, the top-up.
        main.get().findViewById(R.id.mi_wallet).performClick();
        // The formatted amount must appear on the wallet page before its list is read, so the list
        // holds the refreshed data.
        WalletSession.waitShown(main.get(), CommonFormatter.formatHkd(before.add(new BigDecimal(1200)), true));
        RecyclerView list = main.get().findViewById(R.id.walletMainRecyclerView);
        // The row is created and bound by hand at adapter position 2 rather than read from the
        // laid-out children. As the note above says, position 2 is the first transaction row.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(2));
        list.getAdapter().bindViewHolder(row, 2);
        String shown = ((TextView) row.itemView.findViewById(R.id.walletMainTxnTitle)).getText() + " "
                + ((TextView) row.itemView.findViewById(R.id.walletMainTxnStatusTitle)).getText();
        assertTrue(shown, shown.startsWith("Top up from card ending") && shown.contains("1,200.00"));
    }

    @Test
    public void theSevenElevenChannelShowsItsBarcodeAndFpsOpensTheWalletRepaymentScreen() throws Exception {
        ActivityController<MainActivity> main = WalletSession.signIn();
        WalletTopUpActivity topUp = Robolectric.buildActivity(WalletTopUpActivity.class, new Intent(main.get(), WalletTopUpActivity.class)).setup().get();
        WalletTransferSelection channel = topUp.findViewById(R.id.spinner_top_up_method);
        StandIn.waitFor(() -> channel.getSelectedObject() != null);

        // Index 2 of the method list is the 7-Eleven channel. Picking it hides the card group and
        // shows a barcode whose text must equal the server's barCode711.
        pick(channel, 2);
        StandIn.waitFor(() -> topUp.findViewById(R.id.walletTopUpBarcode).getVisibility() == View.VISIBLE);
        assertEquals(WalletSession.server.data.getAsJsonObject("wallet").get("barCode711").getAsString(),
                ((TextView) topUp.findViewById(R.id.walletTopUpBarcodeText)).getText().toString());
        assertEquals(View.GONE, topUp.findViewById(R.id.walletTopUpCardGroup).getVisibility());

        // Picking index 1 (FPS) starts RepaymentActivity instead of changing the form. The
        // selection is then expected to fall back to PCV.
        pick(channel, 1);
        Intent fps = StandIn.nextStarted(topUp);
        assertEquals(RepaymentActivity.class.getName(), fps.getComponent().getClassName());
        assertEquals("repayment_primepay", fps.getStringExtra("repayment_type"));
        assertEquals("PCV", channel.getSelectedObject().getCode());
    }

    @Test
    public void walletRepaysTheCardAndTheAccountSummaryShowsTheLowerBalance() throws Exception {
        ActivityController<MainActivity> main = WalletSession.signIn();
        // The owed balance is read from the summary cached at sign-in; it is refreshed below to
        // compare.
        BigDecimal before = walletBalance(), owed = AccountSummaryManager.getDhCreditCard().getOsBalance();
        WalletRepaymentActivity repay = Robolectric.buildActivity(WalletRepaymentActivity.class, new Intent(main.get(), WalletRepaymentActivity.class)).setup().get();
        WalletTransferSelection category = repay.findViewById(R.id.walletRepaymentPaymentCategorySelection);
        // The wait also requires the disabled line to be hidden, so the form is known to be usable
        // before picking.
        StandIn.waitFor(() -> category.getSelectedObject() != null && repay.findViewById(R.id.walletRepaymentDisabledTitle).getVisibility() == View.GONE);
        assertEquals("LOAN", category.getSelectedObject().getCode());
        pick(category, 1);
        assertEquals("CARD", category.getSelectedObject().getCode());

        WalletSession.type(repay, R.id.walletRepaymentDetailPaymentAmount, "200");
        tap(repay, R.id.walletRepaymentNextButton);
        StandIn.waitFor(() -> current(repay) instanceof RepaymentConfirmFragment && current(repay).getView() != null);
        assertTrue(StandIn.describe(repay), StandIn.describe(repay).contains("200.00"));
        ((PclTncCheckBox) repay.findViewById(R.id.walletRepaymentConfirmTnc)).setChecked(true);
        tap(repay, R.id.walletRepaymentConfirmButton);
        enterPin(current(repay));
        StandIn.waitFor(() -> current(repay) instanceof NoticeFragment && current(repay).getView() != null);
        assertTrue(StandIn.describe(repay), StandIn.describe(repay).contains(repay.getString(R.string.wallet_repayment_done_title)));
        assertEquals(before.subtract(new BigDecimal(200)), walletBalance());

        // A one-element array lets the callback lambda record the result, since a captured local
        // must be effectively final.
        boolean[] loaded = {false};
        AccountSummaryManager.getInstance(repay).loadAccountSummary("KEY_REQUEST_UPDATE_SUMMARY", ok -> loaded[0] = ok);
        StandIn.waitFor(() -> loaded[0]);
        // compareTo ignores scale, so a value such as 800 equals 800.00, where equals would not.
        assertEquals(0, owed.subtract(new BigDecimal(200)).compareTo(AccountSummaryManager.getDhCreditCard().getOsBalance()));
    }

    @Test
    public void repaymentAmountsOverTheLoanTheBalanceOrUnderTheMinimumAreRefusedOnScreen() throws Exception {
        ActivityController<MainActivity> main = WalletSession.signIn();
        WalletRepaymentActivity repay = Robolectric.buildActivity(WalletRepaymentActivity.class, new Intent(main.get(), WalletRepaymentActivity.class)).setup().get();
        // the loan's summary and permission have arrived (the disabled line is hidden by default)
        StandIn.waitFor(() -> repay.getString(R.string.wallet_repayment_detail_payment_category_desc_loan)
                .equals(((TextView) repay.findViewById(R.id.walletRepaymentPaymentCatDesc)).getText().toString())
                && repay.findViewById(R.id.walletRepaymentDisabledTitle).getVisibility() == View.GONE);
        TextView error = repay.findViewById(R.id.walletRepaymentDetailPaymentAmountErrorEditText);
        View next = repay.findViewById(R.id.walletRepaymentNextButton);
        // Each type() changes the text, and the checks that follow run at once; this assumes
        // validation runs as the text changes.
        WalletSession.type(repay, R.id.walletRepaymentDetailPaymentAmount, "99999"); // over the loan's settlement amount
        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(!next.isEnabled());
        // One more than the wallet balance: for example, 3000.50 becomes 3001.50. It must give the
        // general amount error.
        WalletSession.type(repay, R.id.walletRepaymentDetailPaymentAmount, walletBalance().add(BigDecimal.ONE).toPlainString());
        assertEquals(repay.getString(R.string.wallet_repayment_detail_payment_amount_error), error.getText().toString());
        assertTrue(!next.isEnabled());
        WalletSession.type(repay, R.id.walletRepaymentDetailPaymentAmount, "50"); // under the loan minimum of 100
        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(!next.isEnabled());
        // 100 is the boundary: it clears the error and enables Next.
        WalletSession.type(repay, R.id.walletRepaymentDetailPaymentAmount, "100");
        assertEquals(View.GONE, error.getVisibility());
        assertTrue(next.isEnabled());
        WalletSession.type(repay, R.id.walletRepaymentDetailPaymentAmount, ""); // cleared: nothing to repay
        assertTrue(!next.isEnabled());
    }

    @Test
    public void aRefusedPinKeepsTheConfirmStepWhileRetriesRemainAndEndsTheTopUpWhenNoneRemain() throws Exception {
        ActivityController<MainActivity> main = WalletSession.signIn();
        BigDecimal before = walletBalance();
        WalletTopUpActivity topUp = Robolectric.buildActivity(WalletTopUpActivity.class, new Intent(main.get(), WalletTopUpActivity.class)).setup().get();
        StandIn.waitFor(() -> ((WalletTransferSelection) topUp.findViewById(R.id.spinner_top_up_method)).getSelectedObject() != null);
        WalletSession.type(topUp, R.id.walletTopUpDetailPaymentAmount, "500");
        tap(topUp, R.id.walletTopUpNextButton);
        StandIn.waitFor(() -> current(topUp) instanceof TopUpConfirmFragment && current(topUp).getView() != null);
        ((PclTncCheckBox) topUp.findViewById(R.id.walletTopUpConfirmTnc)).setChecked(true);

        // This is the server created by this test's signIn. Replacing the handler affects only the
        // calls made from here on.
        BankServer server = WalletSession.server;
        boolean[] retry = {true};
        // The handler reads retry[0] on every call, so flipping it below changes the second answer
        // without registering the handler again.
        server.service.put("wallet/topupFromCard", (s, r) -> {
            JsonObject refused = s.status("3", "Invalid payment PIN"); // the sealed PIN is checked by the bank
            refused.addProperty("retryAllowed", retry[0]);
            return refused;
        });
        tap(topUp, R.id.walletTopUpConfirmNextButton);
        enterPin(current(topUp));
        StandIn.waitFor(() -> topUp.getString(R.string.wallet_forget_payment_pin_incorrect_error).equals(ShadowToast.getTextOfLatestToast()));
        // While retries remain, the refused PIN only shows a toast, and the confirm step stays
        // current for another try.
        assertTrue(current(topUp) instanceof TopUpConfirmFragment);

        retry[0] = false;
        tap(topUp, R.id.walletTopUpConfirmNextButton);
        enterPin(current(topUp));
        // With retryAllowed false, the flow ends on a notice carrying the exceed-limit message.
        StandIn.waitFor(() -> current(topUp) instanceof NoticeFragment && current(topUp).getView() != null);
        WalletSession.waitShown(topUp, topUp.getString(R.string.wallet_payment_pin_fail_exceed_limit));
        // Both attempts were refused by the handler, so the wallet balance must be unchanged.
        assertEquals(before, walletBalance());
    }
}
