/*
 * Runs the wallet screens under Robolectric against the BankServer from StandIn.start. Before
 * sign-in, the tests edit the server's JSON data to choose a case (wallet opened or not, its
 * status, PIN set, permissions), and afterwards they read it to check what the app sent. Screens
 * open either from MainActivity's wallet tab, by following the intent it starts, or directly
 * through open(). Progress is awaited with StandIn.waitFor on text, fragments or server state.
 * Helpers drive the OTP and new-PIN steps and the PIN dialog, and read private fields by
 * reflection. Where a test needs the app to see a permission change at once, WalletManager's
 * cached summary is edited too.
 */
package com.caltania.dh.wallet;

import static com.caltania.dh.StandIn.tap;
import static com.caltania.dh.wallet.WalletSession.current;
import static com.caltania.dh.wallet.WalletSession.withCamera;
import static com.caltania.dh.wallet.WalletRegisteredDeviceSession.open;
import static com.caltania.dh.wallet.WalletRegisteredDeviceSession.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.caltania.dh.R;
import com.caltania.dh.StandIn;
import com.caltania.dh.common.managers.PrefHelper;
import com.caltania.dh.common.managers.WalletManager;
import com.caltania.dh.common.utils.CryptoUtils;
import com.caltania.dh.common.views.PclInput;
import com.caltania.dh.common.views.PclSpinner;
import com.caltania.dh.common.views.PclTncCheckBox;
import com.caltania.dh.main.MainActivity;
import com.caltania.dh.main.WebViewActivity;
import com.caltania.dh.main.models.WelcomeView;
import com.caltania.dh.wallet.models.WalletTransaction;
import com.caltania.stub.BankServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;
import java.util.function.BooleanSupplier;

/** The wallet account's jobs (apply and activate, home, payment PIN, card info, transactions, friends), each from its screen's start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WalletAccountTest {
    /**
     * Fresh for each test from start(); its data and service maps are the state the tests edit and
     * inspect.
     */
    private BankServer server;

    @Before
    public void start() throws Exception {
        server = StandIn.start();
    }

    /**
     * The wallet section of the server data; edits here change the responses given after them.
     */
    private JsonObject wallet() {
        return server.data.getAsJsonObject("wallet");
    }

    /**
     * Waits until the activity's described text contains s, so checks hold even when the text
     * appears only after an asynchronous load.
     */
    static void waitText(Activity a, String s) throws InterruptedException {
        StandIn.waitFor(() -> StandIn.describe(a).contains(s));
    }

    /**
     * setText fires the field's text watchers as typing would, which is what enables or validates
     * the screens' buttons.
     */
    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** No wallet -> apply page runs the offer's action; a wallet waiting for activation: T&C tick -> activate -> result, home follows. */
    @Test
    public void applyThenActivate() throws Exception {
        // With _opened false the wallet tab shows the apply page, whose button opens the offer in
        // WebViewActivity with its address inside the parcelable WelcomeView.
        wallet().addProperty("_opened", false);
        MainActivity main = signIn();
        tap(main.findViewById(R.id.mi_wallet));
        StandIn.waitFor(() -> main.findViewById(R.id.walletApplyButton) != null);
        tap(main.findViewById(R.id.walletApplyButton));
        Intent offer = StandIn.nextStarted(main);
        assertEquals(WebViewActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals("https://www.caltania.example/prime-pay", ((WelcomeView) offer.getParcelableExtra("KEY_INTENT_WEBVIEW_WELCOMEVIEW")).getUrl());

        // Same server, now with an opened wallet in INIT status; a new sign-in sends the wallet
        // tab to activation instead of home.
        wallet().addProperty("_opened", true);
        wallet().addProperty("walletStatus", "INIT");
        MainActivity home = signIn();
        tap(home.findViewById(R.id.mi_wallet));
        Intent activation = StandIn.nextStarted(home);
        WalletActivateActivity act = open(activation, WalletActivateActivity.class);
        View next = act.findViewById(R.id.walletActivateNextButton);
        // Next stays disabled until the T&C box is ticked, and enables as soon as it is.
        assertFalse("T&C must be ticked first", next.isEnabled());
        ((PclTncCheckBox) act.findViewById(R.id.wallet_activate_checkbox)).setChecked(true);
        assertTrue(next.isEnabled());
        tap(next);
        waitText(act, act.getString(R.string.wallet_activate_done_title));
        // The server must hold ACTV after activation, and the app's cached summary must follow
        // before the earlier home activity shows the wallet id.
        assertEquals("ACTV", wallet().get("walletStatus").getAsString());
        StandIn.waitFor(() -> "ACTV".equals(WalletManager.getWalletSummary().getWalletStatus()));
        waitText(home, home.getString(R.string.wallet_main_wallet_id, "8000001234"));
    }

    /** Wallet home: balance masked/shown, wallet id, up to 20 recent rows, pull to refresh, menu, PIN first. */
    @Test
    public void walletHome() throws Exception {
        // The data is padded to 25 transactions by copying the first, so a cap on the home list's
        // rows can show.
        JsonArray txns = wallet().getAsJsonArray("walletTransactions");
        while (txns.size() < 25) txns.add(txns.get(0).deepCopy());
        // With _paymentPinSet false the wallet tab starts PIN set-up and passes the Setup page
        // type as its ordinal.
        wallet().addProperty("_paymentPinSet", false);
        MainActivity main = signIn();
        tap(main.findViewById(R.id.mi_wallet));
        Intent pin = StandIn.nextStarted(main);
        assertEquals(WalletPaymentPinActivity.class.getName(), pin.getComponent().getClassName());
        assertEquals(WalletPaymentPinActivity.PageType.Setup.ordinal(), pin.getIntExtra("pageType", -1));

        RecyclerView list = main.findViewById(R.id.walletMainRecyclerView);
        // The adapter holds 22 items for 25 transactions, so the list does not grow with the data.
        assertEquals(22, list.getAdapter().getItemCount());
        String balance = com.caltania.dh.common.utils.CommonFormatter.formatHkd(wallet().getAsJsonObject("creditCard").get("balance").getAsBigDecimal(), true);
        waitText(main, balance);
        waitText(main, main.getString(R.string.wallet_main_wallet_id, "8000001234"));
        // The info button toggles: the first tap masks the balance as HKD****, and the second
        // shows the formatted balance again.
        tap(main.findViewById(R.id.walletMainMenuBalanceInfoBtn));
        assertEquals("HKD****", ((TextView) main.findViewById(R.id.walletMainMenuBalance)).getText().toString());
        tap(main.findViewById(R.id.walletMainMenuBalanceInfoBtn));
        assertEquals(balance, ((TextView) main.findViewById(R.id.walletMainMenuBalance)).getText().toString());

        // The server balance changes first, so 2,000.00 can only appear after a reload. The reload
        // is triggered by calling SwipeRefreshLayout's private listener by reflection rather than
        // by a swipe gesture.
        wallet().getAsJsonObject("creditCard").addProperty("balance", 2000);
        wallet().addProperty("_paymentPinSet", true);
        SwipeRefreshLayout swipe = main.findViewById(R.id.walletMainSwipeRefreshLayout);
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        waitText(main, "2,000.00");

        // Menu ids and the screens they start are paired by index; remittance and withdraw both
        // open WalletRemittanceWithdrawActivity.
        int[] menu = {R.id.walletMainMenuRemittance, R.id.walletMainMenuWithdraw, R.id.walletMainMenuTopUp, R.id.walletMainMenuTransfer,
                R.id.walletMainMenuRepayment, R.id.walletMainMenuCardInfo, R.id.walletMainViewMore, R.id.walletMainTxn};
        Class<?>[] screens = {WalletRemittanceWithdrawActivity.class, WalletRemittanceWithdrawActivity.class, WalletTopUpActivity.class,
                WalletQRCodeActivity.class, WalletRepaymentActivity.class, WalletCardInfoActivity.class,
                WalletTransactionListActivity.class, WalletTransactionActivity.class};
        for (int i = 0; i < menu.length; i++) {
            int id = menu[i];
            // The items live in the home RecyclerView: the first six are reached at position 0,
            // later ones by scrolling to i - 5, e.g. the transaction row (i = 7) to position 2.
            list.scrollToPosition(i < 6 ? 0 : i - 5);
            // Measuring and laying out on each poll makes the list bind rows at the new position,
            // so findViewById can find the item.
            StandIn.waitFor(() -> { list.measure(1080, 1920); list.layout(0, 0, 1080, 1920); return main.findViewById(id) != null; });
            tap(main.findViewById(id));
            assertEquals(screens[i].getName(), StandIn.nextStarted(main).getComponent().getClassName());
        }
    }

    /** PIN set-up (OTP first, rule, twice), change (current first), forgotten (a wrong OTP shows its error, then OTP, new one); PIN kept only key-store encrypted. */
    @Test
    public void paymentPin() throws Exception {
        wallet().addProperty("_paymentPinSet", false);
        signIn();
        Intent setup = new Intent().putExtra("pageType", WalletPaymentPinActivity.PageType.Setup.ordinal());
        WalletPaymentPinActivity a = open(setup.setClass(org.robolectric.RuntimeEnvironment.getApplication(), WalletPaymentPinActivity.class), WalletPaymentPinActivity.class);
        // The OTP sent before the tap is kept so passOtp waits for a new one rather than accepting
        // an old code.
        String before = server.lastOtp();
        tap(a.findViewById(R.id.walletPaymentPinForgetNextBtn));
        passOtp(a, before, false);
        // 111123 breaks the PIN rule, and its message must show before a valid PIN is accepted.
        type(a, R.id.walletPaymentPinInput, "111123");
        tap(a.findViewById(R.id.walletPaymentPinNextBtn));
        waitText(a, a.getString(R.string.wallet_forget_payment_pin_incorrect_rule));
        enterNewPin(a, "135792");
        assertTrue(wallet().get("_paymentPinSet").getAsBoolean());
        // The stored value under PREF_0043 differs from the PIN yet decrypts to it with the
        // KEYSTORE_ALIAS_PP key.
        String stored = PrefHelper.getString2(a, "PREF_0043");
        assertNotEquals("135792", stored);
        assertEquals("135792", CryptoUtils.decrypt("KEYSTORE_ALIAS_PP", stored));

        // The cached summary is told that set-up is no longer needed before the Verify page opens,
        // matching the server, which now has a PIN.
        WalletManager.getWalletSummary().getPermissions().setNeedSetupPaymentPin(false);
        Intent change = new Intent(a, WalletPaymentPinActivity.class).putExtra("pageType", WalletPaymentPinActivity.PageType.Verify.ordinal());
        WalletPaymentPinActivity b = open(change, WalletPaymentPinActivity.class);
        type(b, R.id.walletPaymentPinInput, "135792");
        tap(b.findViewById(R.id.walletPaymentPinNextBtn));
        waitText(b, b.getString(R.string.wallet_reset_payment_pin_new_1));
        // Typing the current PIN as the new one shows the same-password message straight away,
        // without tapping next.
        type(b, R.id.walletPaymentPinInput, "135792");
        assertTrue(StandIn.describe(b).contains(b.getString(R.string.wallet_reset_payment_pin_same_pwd_msg)));
        enterNewPin(b, "246813");
        assertEquals("246813", CryptoUtils.decrypt("KEYSTORE_ALIAS_PP", PrefHelper.getString2(b, "PREF_0043")));

        // Forget flow: passOtp sends a wrong code first, then the right one, before a new PIN is
        // entered.
        Intent forget = new Intent(b, WalletPaymentPinActivity.class).putExtra("pageType", WalletPaymentPinActivity.PageType.Forget.ordinal());
        String old = server.lastOtp();
        WalletPaymentPinActivity c = open(forget, WalletPaymentPinActivity.class);
        passOtp(c, old, true);
        enterNewPin(c, "975310");
        assertEquals("975310", CryptoUtils.decrypt("KEYSTORE_ALIAS_PP", PrefHelper.getString2(c, "PREF_0043")));
    }

    /**
     * Waits for an OTP that differs from before and for the OTP fragment with a non-empty refNo.
     * refNo is read by reflection, and any exception counts as not ready. The helper then types
     * the real OTP and taps next until the PIN fragment is current.
     */
    private void passOtp(WalletPaymentPinActivity a, String before, boolean wrongFirst) throws Exception {
        StandIn.waitFor(() -> server.lastOtp() != null && !server.lastOtp().equals(before) && current(a) instanceof PaymentPinForgetFragment);
        StandIn.waitFor(() -> { try { return !((String) field(current(a), "refNo")).isEmpty(); } catch (Exception e) { return false; } });
        View next = a.findViewById(R.id.walletPaymentPinForgetNextBtn);
        if (wrongFirst) {
            // The wrong code is 000000, or 111111 when 000000 is the real OTP, so it never
            // matches.
            type(a, R.id.walletPaymentPinForgetCodeInput, "000000".equals(server.lastOtp()) ? "111111" : "000000");
            tap(next);
            waitText(a, a.getString(R.string.wallet_forget_payment_pin_error));
        }
        type(a, R.id.walletPaymentPinForgetCodeInput, server.lastOtp());
        assertTrue(next.isEnabled());
        tap(next);
        StandIn.waitFor(() -> current(a) instanceof PaymentPinFragment);
    }

    /**
     * Enters the PIN twice: the first next must lead to the "again" prompt and the second to the
     * done message.
     */
    private void enterNewPin(WalletPaymentPinActivity a, String pin) throws Exception {
        type(a, R.id.walletPaymentPinInput, pin);
        tap(a.findViewById(R.id.walletPaymentPinNextBtn));
        waitText(a, a.getString(R.string.wallet_reset_payment_pin_new_again));
        type(a, R.id.walletPaymentPinInput, pin);
        tap(a.findViewById(R.id.walletPaymentPinNextBtn));
        waitText(a, a.getString(R.string.wallet_reset_payment_pin_done_msg));
    }

    /** Card info: View -> PIN dialog (sixth digit submits) -> details; Hide masks; a refused PIN with no retry left closes. */
    @Test
    public void cardInfo() throws Exception {
        signIn();
        WalletCardInfoActivity a = open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WalletCardInfoActivity.class), WalletCardInfoActivity.class);
        View view = a.findViewById(R.id.walletCardInfoViewButton);
        tap(view);
        enterDialogPin(a, "135792");
        waitText(a, "DEMO CUSTOMER");
        assertTrue(StandIn.describe(a).contains("789"));
        assertTrue(StandIn.describe(a).contains("12/28"));
        assertTrue(StandIn.describe(a).contains("5312"));
        // A second tap on View hides the details: the CVC and card number return to their masks.
        tap(view);
        assertEquals("***", ((TextView) a.findViewById(R.id.walletCardInfoDetailCvc)).getText().toString());
        assertEquals("****-****-****-****", ((TextView) a.findViewById(R.id.walletCardInfoDetailCardNo)).getText().toString());

        // From here every viewCardInfo call is refused with status "3". The expected dialog
        // carries the exceed-limit message, and its positive action finishes the activity.
        server.service.put("wallet/viewCardInfo", (s, r) -> s.status("3", "Wrong PIN"));
        tap(view);
        enterDialogPin(a, "975310");
        StandIn.waitFor(() -> pclDialog(a) != null);
        com.caltania.dh.common.views.PclDialogFragment d = pclDialog(a);
        assertEquals(a.getString(R.string.wallet_payment_pin_fail_exceed_limit), d.message);
        ((WalletCardInfoFragment) current(a)).onPclDialogPositiveClicked(d.requestCode);
        assertTrue(a.isFinishing());
    }

    /**
     * Searches the activity's fragments and the current fragment's children, since the dialog may
     * be added to either; returns null when neither holds a PclDialogFragment.
     */
    static com.caltania.dh.common.views.PclDialogFragment pclDialog(androidx.fragment.app.FragmentActivity a) {
        java.util.List<Fragment> all = new java.util.ArrayList<>(a.getSupportFragmentManager().getFragments());
        all.addAll(current(a).getChildFragmentManager().getFragments());
        for (Fragment f : all) if (f instanceof com.caltania.dh.common.views.PclDialogFragment) return (com.caltania.dh.common.views.PclDialogFragment) f;
        return null;
    }

    /**
     * Types five digits and checks the dialog is still added, then all six; the dialog's removal
     * shows that the sixth digit submits.
     */
    static void enterDialogPin(androidx.fragment.app.FragmentActivity a, String pin) throws Exception {
        Fragment host = current(a);
        StandIn.waitFor(() -> host.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof WalletPaymentPinDialogFragment));
        // Takes the first child fragment, which assumes the PIN dialog is the host's only child.
        WalletPaymentPinDialogFragment d = (WalletPaymentPinDialogFragment) host.getChildFragmentManager().getFragments().get(0);
        EditText input = d.requireView().findViewById(R.id.walletPaymentPin);
        input.setText(pin.substring(0, 5));
        assertTrue(d.isAdded());
        input.setText(pin);
        StandIn.waitFor(() -> !d.isAdded());
    }

    /** The full list grouped by month; a transaction's detail with extra fields; the remittance receipt dialog. */
    @Test
    public void transactions() throws Exception {
        signIn();
        WalletTransactionListActivity list = open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WalletTransactionListActivity.class), WalletTransactionListActivity.class);
        RecyclerView rv = list.findViewById(R.id.walletTransactionList);
        // Distinct month prefixes (the first seven characters of each transactionDate) in
        // first-seen order.
        java.util.Set<String> months = new java.util.LinkedHashSet<>();
        for (JsonElement e : wallet().getAsJsonArray("walletTransactions")) {
            months.add(e.getAsJsonObject().getAsJsonObject("creditCardTransaction").get("transactionDate").getAsString().substring(0, 7));
        }
        int headers = 0;
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            if (rv.getAdapter().getItemViewType(i) == TransactionListAdapter.ItemViewType.HEADER.ordinal()) headers++;
        }
        assertEquals(months.size(), headers);
        // Each month gets one header row, so the item count must equal the number of transactions
        // plus the number of months.
        assertEquals(wallet().getAsJsonArray("walletTransactions").size() + months.size(), rv.getAdapter().getItemCount());
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        // Scrolls to the last item and lays the list out on each poll until the oldest month's
        // header shows.
        StandIn.waitFor(() -> { rv.measure(1080, 1920); rv.layout(0, 0, 1080, 1920); return StandIn.describe(list).contains("May, 2024"); });

        WalletTransaction remittance = null;
        // Picks the cached transaction WT903 that has remittance details; if several match, the
        // last one wins.
        for (WalletTransaction t : WalletManager.getWalletSummary().getWalletTransactions()) {
            if (t.getRemittanceTransaction() != null && "WT903".equals(t.getTxnId())) remittance = t;
        }
        Intent detail = new Intent(list, WalletTransactionActivity.class).putExtra("walletTransaction", remittance);
        WalletTransactionActivity d = open(detail, WalletTransactionActivity.class);
        waitText(d, "Remittance to Indonesia");
        assertTrue(StandIn.describe(d).contains("WT903"));
        assertTrue(StandIn.describe(d).contains("2050.5") || StandIn.describe(d).contains("2,050.5"));
        tap(d.findViewById(R.id.walletTxnDetailViewReceipt));
        Fragment detailFragment = current(d);
        // The receipt is a child dialog fragment of the detail fragment; its message must carry
        // the recipient's name and number.
        StandIn.waitFor(() -> !detailFragment.getChildFragmentManager().getFragments().isEmpty());
        android.app.Dialog receipt = ((WalletRecipientDialogFragment) detailFragment.getChildFragmentManager().getFragments().get(0)).getDialog();
        assertTrue(receipt.isShowing());
        String msg = ((TextView) receipt.findViewById(android.R.id.message)).getText().toString();
        assertTrue(msg, msg.contains("Sri Wahyuni") && msg.contains("81299990000"));
    }

    /** Friends: list, edit, delete, add by scanning a wallet QR; a list that is not allowed alerts and closes. */
    @Test
    public void friends() throws Exception {
        withCamera();
        signIn();
        Intent start = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WalletFriendActivity.class);
        WalletFriendActivity a = open(start, WalletFriendActivity.class);
        waitText(a, "Siti");
        assertTrue(StandIn.describe(a).contains("Mum"));

        RecyclerView rv = a.findViewById(R.id.walletFriendListRecyclerView);
        // Row 1 opens the edit form; the alias field is filled from the server before it is
        // changed.
        tap(rv.getChildAt(1));
        StandIn.waitFor(() -> current(a) instanceof WalletFriendFormFragment);
        PclInput alias = a.findViewById(R.id.walletFriendFormFriendName);
        StandIn.waitFor(() -> !alias.getValue().isEmpty());
        assertTrue(alias.getValue().equalsIgnoreCase("Mum"));
        alias.setValue("Mother");
        // Mum's phone country (IDR) asks for the full address and a gender: the form stays closed until they are given
        assertFalse(a.findViewById(R.id.walletFriendFormNextButton).isEnabled());
        ((PclInput) a.findViewById(R.id.walletFriendFormAddressStreet)).setValue("Jl. Sudirman 5");
        ((PclSpinner) a.findViewById(R.id.walletFriendFormGender)).selectIndex(1, true);
        StandIn.waitFor(() -> a.findViewById(R.id.walletFriendFormNextButton).isEnabled());
        tap(a.findViewById(R.id.walletFriendFormNextButton));
        waitText(a, a.getString(R.string.wallet_friends_updated_done));
        // The server's friend F2 must then hold the new alias, compared ignoring case.
        assertTrue(friend("F2").get("friendAlias").getAsString().equalsIgnoreCase("Mother"));

        // A fresh activity reloads the list. The first row's more button opens a popup, read by
        // reflection, whose delete button must remove F1 on the server and leave one row.
        WalletFriendActivity b = open(start, WalletFriendActivity.class);
        RecyclerView list = b.findViewById(R.id.walletFriendListRecyclerView);
        StandIn.waitFor(() -> list.getChildCount() == 2);
        tap(list.getChildAt(0).findViewById(R.id.walletFriendItemMore));
        View delete = ((android.widget.PopupWindow) field(current(b), "popupWindow")).getContentView().findViewById(R.id.ib_delete);
        tap(delete);
        StandIn.waitFor(() -> friend("F1") == null);
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == 1);

        tap(b.findViewById(R.id.walletFriendListAddBtn));
        StandIn.waitFor(() -> current(b) instanceof WalletFriendFormFragment);
        tap(b.findViewById(R.id.walletFriendFormTapToScan));
        StandIn.waitFor(() -> current(b) instanceof WalletQRScanFragment);
        ((WalletQRScanFragment) current(b)).onQRCodeRead("CALTANIA-PCLW:8000005678", null);
        StandIn.waitFor(() -> current(b) instanceof WalletFriendFormFragment
                && "SITI AMINAH".equals(((PclInput) b.findViewById(R.id.walletFriendFormPclWalletName)).getValue()));
        ((PclInput) b.findViewById(R.id.walletFriendFormFriendName)).setValue("Siti A");
        ((PclInput) b.findViewById(R.id.walletFriendFormGivenName)).setValue("Siti");
        ((PclInput) b.findViewById(R.id.walletFriendFormMobileNo)).setValue("81234567");
        ((PclSpinner) b.findViewById(R.id.walletFriendFormRelationship)).selectIndex(0, true);
        ((PclSpinner) b.findViewById(R.id.walletFriendFormGender)).selectIndex(0, true);
        PclSpinner phone = b.findViewById(R.id.walletFriendFormMobileNoCountryCode);
        StandIn.waitFor(() -> phone.getCodes() != null && !phone.getCodes().isEmpty());
        // Picks the first country code whose text contains neither PHP nor IDR; IDR, as shown
        // above, asks for more fields.
        for (int i = 0; i < phone.getCodes().size(); i++) {
            String c = String.valueOf(phone.getCodes().get(i));
            if (!c.contains("PHP") && !c.contains("IDR")) { phone.selectIndex(i, true); break; }
        }
        StandIn.waitFor(() -> b.findViewById(R.id.walletFriendFormNextButton).isEnabled());
        tap(b.findViewById(R.id.walletFriendFormNextButton));
        waitText(b, b.getString(R.string.wallet_friends_added_done));
        JsonObject added = null;
        // Finds the new friend by its alias, ignoring case.
        for (JsonElement e : wallet().getAsJsonArray("friendList")) if ("Siti A".equalsIgnoreCase(e.getAsJsonObject().get("friendAlias").getAsString())) added = e.getAsJsonObject();
        assertEquals("8000005678", added.getAsJsonObject("contact").getAsJsonObject("pclWallet").get("pclWalletMemberId").getAsString());

        // Friends are disallowed both in the server data and in the cached summary. The new screen
        // must show an alert whose positive button, once the looper idles, finishes the activity.
        wallet().getAsJsonObject("permissions").addProperty("friendAllowed", false);
        WalletManager.getWalletSummary().getPermissions().setFriendAllowed(false);
        WalletFriendActivity c = open(start, WalletFriendActivity.class);
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(c.getString(R.string.wallet_disabled_friend), shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(c.isFinishing());
    }

    /** A friend added from a QR picture: the wallet QR a phone shows, saved as an image and picked. */
    @Test
    public void friendFromQrImage() throws Exception {
        withCamera();
        signIn();
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        WalletFriendActivity a = open(new Intent(app, WalletFriendActivity.class), WalletFriendActivity.class);
        tap(a.findViewById(R.id.walletFriendListAddBtn));
        StandIn.waitFor(() -> current(a) instanceof WalletFriendFormFragment);
        tap(a.findViewById(R.id.walletFriendFormTapToScan));
        StandIn.waitFor(() -> current(a) instanceof WalletQRScanFragment);
        while (shadowOf(a).getNextStartedActivityForResult() != null) continue;
        tap(a.findViewById(R.id.walletQRScanUploadBtn));
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();

        // A PNG QR of the wallet code is written to the cache directory and returned as the
        // picker's result under ImagePickerImages; the form must then fill the same wallet name as
        // a camera scan.
        java.io.File picture = new java.io.File(app.getCacheDir(), "friend-qr.png");
        try (java.io.OutputStream out = new java.io.FileOutputStream(picture)) {
            com.caltania.dh.common.utils.BitmapUtils.createQrBitmapWithCorrection(400, "CALTANIA-PCLW:8000005678")
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        java.util.ArrayList<com.caltania.imagepicker.models.SelectedImage> images = new java.util.ArrayList<>();
        images.add(new com.caltania.imagepicker.models.SelectedImage(1, picture.getPath(), picture.getName()));
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ImagePickerImages", images));
        StandIn.waitFor(() -> current(a) instanceof WalletFriendFormFragment
                && "SITI AMINAH".equals(((PclInput) a.findViewById(R.id.walletFriendFormPclWalletName)).getValue()));
    }

    /** A locked wallet (payment PIN locked) says so where a wallet screen is refused, not the screen's own reason. */
    @Test
    public void lockedWalletShowsPaymentPinMessages() throws Exception {
        // With status LOCK, card info shows the payment-PIN message as its disabled title and
        // disables View; friends alerts the same message and closes.
        wallet().addProperty("walletStatus", "LOCK");
        signIn();
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        WalletCardInfoActivity card = open(new Intent(app, WalletCardInfoActivity.class), WalletCardInfoActivity.class);
        assertEquals(app.getString(R.string.wallet_disabled_payment_pin),
                ((TextView) card.findViewById(R.id.walletCardInfoDisabledTitle)).getText().toString());
        assertFalse(card.findViewById(R.id.walletCardInfoViewButton).isEnabled());

        WalletFriendActivity friends = open(new Intent(app, WalletFriendActivity.class), WalletFriendActivity.class);
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.wallet_disabled_payment_pin), shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(friends.isFinishing());
    }

    /**
     * Returns the friendList entry with the given friendId, or null, which lets waitFor detect a
     * deletion.
     */
    private JsonObject friend(String id) {
        for (JsonElement e : wallet().getAsJsonArray("friendList")) if (id.equals(e.getAsJsonObject().get("friendId").getAsString())) return e.getAsJsonObject();
        return null;
    }

    /**
     * Reads a field declared on the object's own class; getDeclaredField does not see superclass
     * fields and throws NoSuchFieldException for them.
     */
    static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
