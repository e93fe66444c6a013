/*
 * Tests wallet-to-wallet QR transfers, remittance to a bank account and cash withdrawal on
 * Robolectric. Every test signs in through WalletSession, drives a screen through its fragment
 * steps with current(), and ends with enterPin and a NoticeFragment. wallet() exposes the server's
 * live JSON, so one test edits the friend list before the screen loads it, and every test reads
 * balances and transactions back from it after paying. Amounts are compared with compareTo so that
 * scale differences do not matter.
 */
package com.caltania.dh.wallet;

import static com.caltania.dh.wallet.WalletSession.current;
import static com.caltania.dh.wallet.WalletSession.enterPin;
import static com.caltania.dh.wallet.WalletSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.caltania.dh.R;
import com.caltania.dh.StandIn;
import com.caltania.dh.common.contracts.NoticeFragment;
import com.caltania.dh.common.views.PclInput;
import com.caltania.dh.common.views.PclSpinner;
import com.caltania.dh.common.views.PclTncCheckBox;
import com.caltania.dh.main.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class WalletTransfersTest {

    /**
     * Returns the server's own object, not a copy: writes to it change what the server serves, and
     * reads after a payment see its updates.
     */
    static JsonObject wallet() {
        return WalletSession.server.data.getAsJsonObject("wallet");
    }

    static BigDecimal balance(JsonObject holder) {
        return holder.get("balance").getAsBigDecimal();
    }

    /**
     * Calls the spinner's item-click handler directly with the index as both position and id,
     * without opening a popup.
     */
    static void choose(android.app.Activity a, int id, int index) {
        PclSpinner spinner = a.findViewById(id);
        spinner.onItemClick(null, null, index, index); // as the spinner's popup reports a tap
    }

    static void type(android.app.Activity a, int id, String text) {
        WalletSession.type(a, id, text);
    }

    /** Types a destination amount, taps Done and waits for its quote. */
    static void quote(android.app.Activity a, String amount) throws InterruptedException {
        PclInput input = a.findViewById(R.id.walletTransferDetailDestEditText);
        input.getEt_value().setText(amount);
        input.getEt_value().onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Done triggers the quote; a non-empty total is taken as the sign that the quote has
        // arrived.
        StandIn.waitFor(() -> ((TextView) a.findViewById(R.id.walletTransferDetailTotalAmountEditText)).getText().length() > 0);
    }

    static WalletQRScanFragment scanPage(WalletQRCodeActivity qr) {
        // The scan page is a child of the base fragment, found under the tag "f0".
        Fragment base = qr.getSupportFragmentManager().findFragmentByTag(WalletQrBaseFragment.class.getCanonicalName());
        return (WalletQRScanFragment) base.getChildFragmentManager().findFragmentByTag("f0");
    }

    @Test
    public void myQrShowsTheWalletNumberAndAScannedWalletReceivesTheTransferAndBecomesAFriend() throws Exception {
        ActivityController<MainActivity> main = WalletSession.signIn();
        WalletSession.withCamera();
        JsonArray friends = wallet().getAsJsonArray("friendList");
        JsonObject other = wallet().getAsJsonArray("others").get(0).getAsJsonObject();
        BigDecimal mine = balance(wallet().getAsJsonObject("creditCard")), theirs = balance(other);
        // The scanned wallet is no friend yet: the screen offers to save it.
        JsonArray others = new JsonArray();
        // Keeps every friend entry whose JSON text does not contain the other wallet's number, so
        // that wallet shows as new and the save-friend option appears.
        for (JsonElement f : friends) if (!f.toString().contains(other.get("walletNo").getAsString())) others.add(f);
        wallet().add("friendList", others);
        WalletQRCodeActivity qr = Robolectric.buildActivity(WalletQRCodeActivity.class, new Intent(main.get(), WalletQRCodeActivity.class)).setup().get();
        StandIn.waitFor(() -> qr.findViewById(R.id.walletQRDetailId) != null
                && ((TextView) qr.findViewById(R.id.walletQRDetailId)).getText().length() > 0);
        assertEquals(wallet().get("walletNo").getAsString(), ((TextView) qr.findViewById(R.id.walletQRDetailId)).getText().toString());

        StandIn.waitFor(() -> scanPage(qr) != null && scanPage(qr).getView() != null);
        // Calls the reader callback directly with the other wallet's payload in place of a camera
        // frame.
        scanPage(qr).onQRCodeRead(other.get("qrPayload").getAsString(), null); // the camera reader's callback
        StandIn.waitFor(() -> current(qr) instanceof WalletQRConfirmFragment && current(qr).getView() != null);
        assertTrue(StandIn.describe(qr), StandIn.describe(qr).contains(other.get("holder").getAsString()));
        assertEquals(View.VISIBLE, qr.findViewById(R.id.walletQRConfirmSaveFriend).getVisibility());

        // 600 lies inside the 500 to 10,000 bounds, so the button can be enabled.
        type(qr, R.id.walletQRConfirmTransactionAmount, "600"); // the QR page checks the top-up bounds (500 - 10,000)
        type(qr, R.id.walletQRConfirmRemark, "Lunch");
        type(qr, R.id.walletQRConfirmSaveFriendName, "Siti QR");
        ((PclTncCheckBox) qr.findViewById(R.id.walletQRConfirmTnc)).setChecked(true);
        tap(qr, R.id.walletQRConfirmButton);
        enterPin(current(qr));
        StandIn.waitFor(() -> current(qr) instanceof NoticeFragment && current(qr).getView() != null);
        assertTrue(StandIn.describe(qr), StandIn.describe(qr).contains(qr.getString(R.string.wallet_money_transfer_done_title)));
        // Worked: both sides move by 600, with no fee; the payer is compared to mine minus 600 and
        // the payee to theirs plus 600.
        assertEquals(0, mine.subtract(new BigDecimal(600)).compareTo(balance(wallet().getAsJsonObject("creditCard"))));
        assertEquals(0, theirs.add(new BigDecimal(600)).compareTo(balance(other)));
        assertEquals("Lunch", other.getAsJsonArray("walletTransactions").get(0).getAsJsonObject().get("remark").getAsString());
        String saved = wallet().getAsJsonArray("friendList").toString();
        // Lower-cased so the check holds however the saved name is cased.
        assertTrue(saved, saved.toLowerCase().contains("siti qr"));
    }

    @Test
    public void aPickedFriendNeedsNoSavingAndAmountsOutsideTheBalanceOrLimitsAreRefused() throws Exception {
        ActivityController<MainActivity> main = WalletSession.signIn();
        WalletSession.withCamera();
        WalletQRCodeActivity qr = Robolectric.buildActivity(WalletQRCodeActivity.class, new Intent(main.get(), WalletQRCodeActivity.class)).setup().get();
        StandIn.waitFor(() -> scanPage(qr) != null && scanPage(qr).getView() != null && !scanPage(qr).getFriends().isEmpty());
        // A friend picked from the list is already saved, so the save-friend row stays hidden.
        scanPage(qr).onFriendClicked(scanPage(qr).getFriends().get(0));
        StandIn.waitFor(() -> current(qr) instanceof WalletQRConfirmFragment && current(qr).getView() != null);
        assertEquals(View.GONE, qr.findViewById(R.id.walletQRConfirmSaveFriend).getVisibility());
        ((PclTncCheckBox) qr.findViewById(R.id.walletQRConfirmTnc)).setChecked(true);
        View button = qr.findViewById(R.id.walletQRConfirmButton), error = qr.findViewById(R.id.walletQRConfirmTransactionAmountErrorEditText);
        // T&C is checked first, so the button state now depends only on the amount.
        type(qr, R.id.walletQRConfirmTransactionAmount, balance(wallet().getAsJsonObject("creditCard")).add(BigDecimal.ONE).toPlainString());
        assertFalse(button.isEnabled());
        assertEquals(View.VISIBLE, error.getVisibility());
        type(qr, R.id.walletQRConfirmTransactionAmount, "499"); // under the minimum the page checks (the top-up one, 500)
        assertFalse(button.isEnabled());
        // 500 is the lowest accepted amount; 499 fails just below it.
        type(qr, R.id.walletQRConfirmTransactionAmount, "500");
        assertTrue(button.isEnabled());
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void remittanceToAFriendsBankAccountIsQuotedConfirmedAndPaid() throws Exception {
        ActivityController<MainActivity> main = WalletSession.signIn();
        BigDecimal before = balance(wallet().getAsJsonObject("creditCard"));
        Intent intent = new Intent(main.get(), WalletRemittanceWithdrawActivity.class).putExtra("pageType", WalletTransferFragment.PageType.Remittance.ordinal());
        WalletRemittanceWithdrawActivity rm = Robolectric.buildActivity(WalletRemittanceWithdrawActivity.class, intent).setup().get();
        StandIn.waitFor(() -> ((TextView) rm.findViewById(R.id.walletTransferDetailRate)).getText().length() > 0);
        View underMinimum = rm.findViewById(R.id.walletTransferDetailMinErrorEditText), overBalance = rm.findViewById(R.id.walletTransferDetailTotalAmountErrorEditText);
        // The IDR amount is passed as each assertion's message, so a failure names the case.
        // 150000 must show only the minimum error, and 60000000 only the over-balance error.
        for (String idr : new String[] {"150000", "60000000", "150000"}) { // under HKD 100 before the fee, over the balance, under again
            quote(rm, idr);
            // Running 150000 again after the over-balance case checks that the errors switch back
            // and do not stay set.
            assertEquals(idr, idr.equals("150000") ? View.VISIBLE : View.GONE, underMinimum.getVisibility());
            assertEquals(idr, idr.equals("150000") ? View.GONE : View.VISIBLE, overBalance.getVisibility());
        }
        quote(rm, "1025250"); // IDR, the first destination currency
        assertTrue(rm.findViewById(R.id.walletTransferDetailStartButton).isEnabled());
        // This total is the full HKD debit; the balance check below subtracts exactly 515.
        assertEquals("515.00", ((TextView) rm.findViewById(R.id.walletTransferDetailTotalAmountEditText)).getText().toString().replace("HKD", "").trim());
        tap(rm, R.id.walletTransferDetailStartButton);

        StandIn.waitFor(() -> current(rm) instanceof WalletRemittanceFormFragment && current(rm).getView() != null
                && ((PclSpinner) rm.findViewById(R.id.walletRemittanceFormMobileNoCountryCode)).getSelectedCode() != null);
        assertEquals("+62", ((PclSpinner) rm.findViewById(R.id.walletRemittanceFormMobileNoCountryCode)).getSelectedItem());
        assertEquals(View.GONE, rm.findViewById(R.id.walletRemittanceFormFamilyName).getVisibility()); // IDR: one name field
        PclSpinner contacts = rm.findViewById(R.id.walletRemittanceFormContactList);
        // Picking the contact fills the bank fields; the test waits for BCA and the account number
        // instead of choosing them.
        choose(rm, R.id.walletRemittanceFormContactList, contacts.getItems().indexOf("Mum"));
        choose(rm, R.id.walletRemittanceFormPaymentChannel, 0); // bank
        assertEquals(View.VISIBLE, rm.findViewById(R.id.walletRemittanceFormBankLayout).getVisibility());
        StandIn.waitFor(() -> "BCA".equals(((PclSpinner) rm.findViewById(R.id.walletRemittanceFormBankName)).getSelectedCode()));
        assertEquals("1234567890", ((PclInput) rm.findViewById(R.id.walletRemittanceFormBankAccountNo)).getValue());
        choose(rm, R.id.walletRemittanceFormGender, 1);
        type(rm, R.id.walletRemittanceFormAddressStreet, "JALAN MAWAR");
        choose(rm, R.id.walletRemittanceFormFundSource, 0);
        choose(rm, R.id.walletRemittanceFormPurpose, 0);
        choose(rm, R.id.walletRemittanceFormSaveFriend, 1);
        tap(rm, R.id.walletRemittanceFormNextButton);

        StandIn.waitFor(() -> current(rm) instanceof WalletRemittanceConfirmFragment && current(rm).getView() != null);
        // The confirm page must show the recipient's name from the chosen contact before T&C is
        // ticked.
        WalletSession.waitShown(rm, "SRI WAHYUNI");
        assertFalse(rm.findViewById(R.id.walletRemittanceConfirmButton).isEnabled()); // T&C first
        ((PclTncCheckBox) rm.findViewById(R.id.walletRemittanceConfirmTnc)).setChecked(true);
        tap(rm, R.id.walletRemittanceConfirmButton);
        enterPin(current(rm));
        StandIn.waitFor(() -> current(rm) instanceof NoticeFragment && current(rm).getView() != null);
        assertTrue(StandIn.describe(rm), StandIn.describe(rm).contains(rm.getString(R.string.wallet_remittance_done_title)));
        assertEquals(0, before.subtract(new BigDecimal(515)).compareTo(balance(wallet().getAsJsonObject("creditCard"))));
        // The newest transaction is at index 0; its recipient bank code and fund source must match
        // the form.
        JsonObject sent = wallet().getAsJsonArray("walletTransactions").get(0).getAsJsonObject().getAsJsonObject("remittanceTransaction");
        assertEquals("BCA", sent.getAsJsonObject("recipient").getAsJsonObject("bankInfo").get("tsBankCode").getAsString());
        assertEquals("SAL", sent.get("sourceOfFund").getAsString());
    }

    @Test
    public void withdrawalGivesAPickUpCodeAndAnAmountOverTheBalanceIsRefusedOnScreen() throws Exception {
        ActivityController<MainActivity> main = WalletSession.signIn();
        BigDecimal before = balance(wallet().getAsJsonObject("creditCard"));
        Intent intent = new Intent(main.get(), WalletRemittanceWithdrawActivity.class).putExtra("pageType", WalletTransferFragment.PageType.Withdraw.ordinal());
        WalletRemittanceWithdrawActivity wd = Robolectric.buildActivity(WalletRemittanceWithdrawActivity.class, intent).setup().get();
        StandIn.waitFor(() -> wd.findViewById(R.id.walletTransferDetailPickUpChannel) != null
                && ((com.caltania.dh.common.views.WalletTransferSelection) wd.findViewById(R.id.walletTransferDetailPickUpChannel)).getSelectedObject() != null);
        assertEquals("HKG", ((com.caltania.dh.common.views.WalletTransferSelection) wd.findViewById(R.id.walletTransferDetailPickUpCountry)).getSelectedObject().getCode());
        assertEquals("711", ((com.caltania.dh.common.views.WalletTransferSelection) wd.findViewById(R.id.walletTransferDetailPickUpChannel)).getSelectedObject().getCode());

        // Worked: a balance of 1234.56 plus 10 is 1244.56, rounded up to 1245, which is over the
        // balance whatever its cents.
        type(wd, R.id.walletTransferDetailDestEditText, before.add(BigDecimal.TEN).setScale(0, java.math.RoundingMode.UP).toPlainString());
        assertFalse(wd.findViewById(R.id.walletTransferDetailStartButton).isEnabled());
        assertEquals(View.VISIBLE, wd.findViewById(R.id.walletTransferDetailDestErrorEditText).getVisibility());

        type(wd, R.id.walletTransferDetailDestEditText, "200");
        tap(wd, R.id.walletTransferDetailStartButton);
        StandIn.waitFor(() -> current(wd) instanceof WalletRemittanceConfirmFragment && current(wd).getView() != null);
        ((PclTncCheckBox) wd.findViewById(R.id.walletRemittanceConfirmTnc)).setChecked(true);
        tap(wd, R.id.walletRemittanceConfirmButton);
        enterPin(current(wd));
        StandIn.waitFor(() -> current(wd) instanceof NoticeFragment && current(wd).getView() != null);
        JsonObject txn = wallet().getAsJsonArray("walletTransactions").get(0).getAsJsonObject();
        // The pick-up code the server stored must be the one shown on the done screen.
        String code = txn.getAsJsonObject("remittanceTransaction").get("customerRefNo").getAsString();
        String screen = StandIn.describe(wd);
        assertTrue(screen, screen.contains(wd.getString(R.string.wallet_withdraw_done_title)) && screen.contains(code));
        // Withdrawal takes exactly the 200 typed, with no fee added.
        assertEquals(0, before.subtract(new BigDecimal(200)).compareTo(balance(wallet().getAsJsonObject("creditCard"))));
    }
}
