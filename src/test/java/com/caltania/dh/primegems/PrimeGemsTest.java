/*
 * Drives the loyalty screens end to end under Robolectric against a BankServer whose JSON data
 * each test reads and edits in place. The tests cover the summary tab signed out and in, the level
 * page, the gift and repayment picker, the redemption confirmation and the redemption history.
 * Each test gets a fresh server from start(), reaches its screen through Steps, and acts on views.
 * It then checks the rendered text from StandIn.describe or the server's loyalty object. Expected
 * values come from that same object through points() and month(), so the assertions follow
 * whatever data the server holds. The Bucket singleton carries picked gifts and repayments from
 * the picker to RedemptionActivity.
 */
package com.caltania.dh.primegems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.caltania.dh.R;
import com.caltania.dh.StandIn;
import com.caltania.dh.cms.content.CmsManager;
import com.caltania.dh.common.views.PclSlider;
import com.caltania.dh.common.views.PclSpinner;
import com.caltania.dh.common.views.PclStepper;
import com.caltania.dh.common.views.PclTncCheckBox;
import com.caltania.dh.main.MainActivity;
import com.caltania.dh.main.MainTermsAndConditionsActivity;
import com.caltania.dh.primegems.models.Bucket;
import com.caltania.dh.primegems.models.RedemptionItem;
import com.caltania.stub.BankServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PrimeGemsTest {
    /**
     * Replaced before every test. Tests change server.data directly, so later reads through
     * loyalty() see those changes.
     */
    private BankServer server;

    @Before
    public void start() throws Exception {
        server = StandIn.start();
    }

    /**
     * Gson returns the member object itself, so edits made through this method change what the
     * server serves.
     */
    private JsonObject loyalty() {
        return server.data.getAsJsonObject("loyalty");
    }

    private String points() {
        // Formats the total as the summary shows it: whole points, grouped with commas in English.
        // For example, 12345 becomes "12,345", and any fraction is dropped by intValue. Callers
        // look for the result inside brackets, as describe prints it.
        return String.format(Locale.ENGLISH, "%,d", loyalty().get("totalPoints").getAsBigDecimal().intValue());
    }

    private static String month(JsonObject line) {
        // Turns a history line's yyyy/MM/dd date into the month header text. For example,
        // "2029/12/31" gives "Dec 2029". A date in any other shape throws DateTimeParseException.
        return LocalDate.parse(line.get("transactionDate").getAsString(), DateTimeFormatter.ofPattern("yyyy/MM/dd"))
                .format(DateTimeFormatter.ofPattern("MMM yyyy", Locale.ENGLISH));
    }

    private static void settle() throws InterruptedException {
        // Waits through StandIn, then moves the main looper's clock on by 300 ms so that posts
        // delayed up to then run. The 300 ms leaves a margin above the delay noted below.
        StandIn.waitFor(() -> true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the first group opens after 200 ms
    }

    private MainActivity summaryTab() throws Exception {
        // Signs in, switches to the loyalty tab and settles, leaving the summary rendered with its
        // first month group open.
        MainActivity main = Steps.signedIn().get();
        Steps.tab(main, R.id.mi_prime_gems);
        settle();
        return main;
    }

    /**
     * Signed out, the tab shows only the terms row, whose button opens the loyalty club terms.
     * Signed in, it shows the level, points, expiry and the history grouped by month. A pull to
     * refresh then picks up changes made on the server.
     */
    @Test
    public void summaryTabSignedOutAndSignedIn() throws Exception {
        MainActivity out = Steps.startToMain().get();
        Steps.tab(out, R.id.mi_prime_gems);
        assertTrue(out.findViewById(R.id.ll_tnc).isShown());
        out.findViewById(R.id.ib_tnc).performClick();
        Intent tnc = StandIn.nextStarted(out);
        assertEquals(MainTermsAndConditionsActivity.class.getName(), tnc.getComponent().getClassName());
        assertEquals("LOYALTY_CLUB_TNC", tnc.getStringExtra("INTENT_KEY_FUNCTION_ID"));

        MainActivity main = summaryTab();
        JsonArray history = loyalty().getAsJsonArray("pointHistory");
        // Element 0 is the line whose month the summary opens.
        JsonObject first = history.get(0).getAsJsonObject(), last = history.get(history.size() - 1).getAsJsonObject();
        String screen = StandIn.describe(main);
        assertTrue(screen, screen.contains(main.getString(R.string.prime_gems_level_emerald)));
        assertTrue(screen, screen.contains("[" + points() + "]"));
        assertTrue(screen, screen.contains("31 Dec 2029"));
        assertTrue(screen, screen.contains(month(first)));
        assertTrue(screen, screen.contains(first.get("description").getAsString())); // first month open
        // Counts the distinct months and the lines in the first month. With months holding 2, 1
        // and 4 lines, the list has 1 + 3 + 2 = 6 rows.
        java.util.Set<String> months = new java.util.HashSet<>();
        int firstMonthLines = 0;
        for (int i = 0; i < history.size(); i++) {
            months.add(month(history.get(i).getAsJsonObject()));
            if (month(history.get(i).getAsJsonObject()).equals(month(first))) firstMonthLines++;
        }
        // Needs at least two months, or the count could not tell open groups from closed ones.
        assertTrue(months.size() > 1);
        // the summary row, one header per month, the lines of the first month only (the others closed)
        assertEquals(1 + months.size() + firstMonthLines,
                ((androidx.recyclerview.widget.RecyclerView) main.findViewById(R.id.rv_main)).getAdapter().getItemCount());

        // pull to refresh: the stand-in has a new line meanwhile
        JsonObject line = JsonParser.parseString("{\"transactionDate\":\"" + BankServer.day(LocalDate.now())
                + "\",\"description\":\"Refresh bonus\",\"pointChange\":10,\"sign\":\"+\"}").getAsJsonObject();
        // Puts the new line in front of a copy of the history and raises the total by the same 10
        // points while holding the server's monitor. A reader that locks the same object therefore
        // sees both changes or neither.
        synchronized (server) {
            JsonArray list = new JsonArray();
            list.add(line);
            list.addAll(history);
            loyalty().add("pointHistory", list);
            loyalty().addProperty("totalPoints", loyalty().get("totalPoints").getAsInt() + 10);
        }
        SwipeRefreshLayout srl = main.findViewById(R.id.srl_main);
        // SwipeRefreshLayout has no public call that fires its listener, and setRefreshing does
        // not fire it. So the private mListener field is read by reflection and onRefresh is
        // called as a swipe would. This depends on the library keeping that field name.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(srl)).onRefresh();
        // The raised total appears only after the reload, so it marks the point at which the new
        // line can be looked for.
        StandIn.waitFor(() -> StandIn.describe(main).contains("[" + points() + "]"));
        settle();
        assertTrue(StandIn.describe(main).contains("Refresh bonus"));
        // The layout's spinner must be off once the refresh is done.
        assertFalse(srl.isRefreshing());
    }

    /**
     * Opens the level page from the summary row. The description must be the resource template
     * filled with the current level name, the CMS value and the next level's name, and both level
     * images must be set.
     */
    @Test
    public void levelPageShowsCurrentAndNextLevelFromTheCms() throws Exception {
        MainActivity main = summaryTab();
        main.findViewById(R.id.listitem_loyalty_level).performClick();
        LoyaltyLevelActivity level = Steps.open(StandIn.nextStarted(main), LoyaltyLevelActivity.class).get();
        assertEquals(String.format(level.getString(R.string.prime_gems_loyalty_level_desc_1), "Emerald member", "6", "Ruby member"),
                ((TextView) level.findViewById(R.id.tv_level_desc)).getText().toString());
        assertNotNull(((ImageView) level.findViewById(R.id.iv_level)).getDrawable());
        assertNotNull(((ImageView) level.findViewById(R.id.iv_level_detail)).getDrawable());
        level.findViewById(R.id.ib_tnc).performClick();
        // The terms button on this page passes its own function id.
        assertEquals("LOYALTY_LEVEL", StandIn.nextStarted(level).getStringExtra("INTENT_KEY_FUNCTION_ID"));
    }

    /**
     * Covers the gift picker in order: the stepper stops at the gift's maximum, and a typed
     * quantity above the held points is rejected. Then the loan slider adds to the total, a row
     * opens the gift detail, and confirm leads through a prompt to RedemptionActivity.
     */
    @Test
    public void giftsAndPointRepayments() throws Exception {
        MainActivity main = summaryTab();
        main.findViewById(R.id.btn_redeem).performClick();
        ActivityController<PrimeGemsGiftActivity> c = Steps.open(StandIn.nextStarted(main), PrimeGemsGiftActivity.class);
        PrimeGemsGiftActivity gifts = c.get();
        StandIn.waitFor(() -> StandIn.describe(gifts).contains("Supermarket voucher"));
        // Nothing is picked yet, so confirm starts disabled.
        assertFalse(gifts.findViewById(R.id.btn_confirm).isEnabled());

        // Five taps on plus, more than the maximum of 3, show that the extra taps are ignored.
        for (int i = 0; i < 5; i++) {
            StandIn.waitFor(() -> true);
            ((PclStepper) gifts.findViewById(R.id.stepper)).findViewById(R.id.ib_plus).performClick();
        }
        PclStepper stepper = gifts.findViewById(R.id.stepper);
        assertEquals(3, stepper.getValue()); // the CMS maximum for this gift
        // 3 units at 100 points each give 300.
        assertEquals("300", ((TextView) gifts.findViewById(R.id.tv_points)).getText().toString());
        assertTrue(gifts.findViewById(R.id.btn_confirm).isEnabled());

        EditText qty = stepper.findViewById(R.id.et_qty);
        qty.requestFocus(); // a person taps the field before typing
        qty.setText("999"); // 99,900 points: more than held
        // The over-limit dialog must appear, and the stepper keeps its previous value.
        Steps.dialog(gifts, gifts.getString(R.string.prime_gems_gift_point_exceed_title));
        assertEquals(3, stepper.getValue());

        // loan repayment tab: 500 points on the slider
        ViewPager pager = gifts.findViewById(R.id.viewPager);
        // Page 1 must be current and laid out before findSlider looks, because ViewPager keeps
        // only nearby pages as children.
        pager.setCurrentItem(1);
        StandIn.waitFor(() -> true);
        PclSlider slider = findSlider(pager, 1);
        SeekBar bar = slider.findViewById(R.id.seekBar);
        // Start and stop tracking wrap setProgress as a real drag would, so the slider's listener
        // sees the whole gesture.
        slider.onStartTrackingTouch(bar);
        bar.setProgress(5); // interval 100
        slider.onStopTrackingTouch(bar);
        // Progress 5 at an interval of 100 is 500 points, which is added to the gifts' 300 for a
        // total of 800.
        StandIn.waitFor(() -> "800".equals(((TextView) gifts.findViewById(R.id.tv_points)).getText().toString()));
        // The slider's value is stored in the Bucket singleton on the item of type L.
        assertEquals(new BigDecimal(500), Bucket.getInstance().getItems().get(Bucket.getInstance().findRepaymentIndex("L")).getLoanRepaymentAmount());

        // gift detail opens from the list
        pager.setCurrentItem(0);
        StandIn.waitFor(() -> true);
        // findViewById returns the first cl_root in the tree, which is the first gift row.
        gifts.findViewById(R.id.cl_root).performClick();
        GiftDetailActivity detail = Steps.open(StandIn.nextStarted(gifts), GiftDetailActivity.class).get();
        StandIn.waitFor(() -> StandIn.describe(detail).contains("Supermarket voucher"));

        // confirm: the repayment prompt, then the confirmation screen
        gifts.findViewById(R.id.btn_confirm).performClick();
        // The prompt must mention the 500-point repayment. The positive answer goes straight to
        // the activity's dialog callback instead of through a button.
        Steps.dialog(gifts, "500");
        gifts.onPclDialogPositiveClicked(100);
        assertEquals(RedemptionActivity.class.getName(), StandIn.nextStarted(gifts).getComponent().getClassName());
    }

    /**
     * Returns the slider on the page whose title matches: page 1 is the loan repayment, and any
     * other value is the Prime Visa cash rebate. Only attached children are searched, so a page
     * not yet created ends in the AssertionError.
     */
    private static PclSlider findSlider(ViewPager pager, int page) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            android.view.View v = pager.getChildAt(i);
            TextView title = v.findViewById(R.id.pageTitle);
            if (title != null && title.getText().toString().equals(pager.getContext().getString(
                    page == 1 ? R.string.prime_gems_loan_repayment : R.string.prime_gems_prime_visa_cash_rebate))) {
                return v.findViewById(R.id.slider);
            }
        }
        throw new AssertionError("no repayment page " + page);
    }

    /**
     * Fills the Bucket directly and confirms on RedemptionActivity. The first submit is refused
     * because the points ran short, and the second succeeds once the total is restored. The
     * summary then reloads showing the new history line.
     */
    @Test
    public void redemptionSubmitsAndTheSummaryShowsIt() throws Exception {
        ActivityController<MainActivity> mainController = Steps.signedIn();
        MainActivity main = mainController.get();
        Steps.tab(main, R.id.mi_prime_gems);
        settle();
        // Baseline read after the summary loads, used for the 400-point debit checked below.
        int before = loyalty().get("totalPoints").getAsInt();
        // Takes the first gift of the G1 group from the CMS and asks for 2. Together with the 200
        // loan repayment, the screen must total 400.
        RedemptionItem voucher = new RedemptionItem(CmsManager.getInstance().getGifts("REF_GIFT_GIFT", "G1").get(0));
        voucher.setQuantity(new BigDecimal(2));
        Bucket.getInstance().updateBucket(voucher);
        RedemptionItem loan = new RedemptionItem();
        loan.setRedemptionType("L");
        loan.setLoanRepaymentAmount(new BigDecimal(200));
        Bucket.getInstance().updateBucket(loan);

        RedemptionActivity redeem = Steps.open(new Intent(main, RedemptionActivity.class), RedemptionActivity.class).get();
        assertTrue(StandIn.describe(redeem).contains("Supermarket voucher"));
        assertTrue(StandIn.describe(redeem).contains("[400]"));
        redeem.findViewById(R.id.ib_tnc).performClick();
        assertEquals("GIFT_REDEEM", StandIn.nextStarted(redeem).getStringExtra("INTENT_KEY_FUNCTION_ID"));
        // Confirm stays off until a processing branch is chosen and the terms box is ticked.
        assertFalse(redeem.findViewById(R.id.btn_confirm).isEnabled());
        ((PclSpinner) redeem.findViewById(R.id.sp_processing_branch)).onItemClick(null, null, 0, 0);
        ((PclTncCheckBox) redeem.findViewById(R.id.cb_tnc)).setChecked(true);
        assertTrue(redeem.findViewById(R.id.btn_confirm).isEnabled());

        // refused: the points were spent elsewhere meanwhile
        loyalty().addProperty("totalPoints", 50);
        // The server total was just cut to 50, so this submit is refused with both counts in the
        // message. Restoring the saved total afterwards lets the next submit succeed.
        redeem.findViewById(R.id.btn_confirm).performClick();
        Steps.dialog(redeem, "Not enough points: 400 needed, 50 held");
        loyalty().addProperty("totalPoints", before);

        redeem.findViewById(R.id.btn_confirm).performClick();
        // The shown reference number marks a completed redemption. The newest history line, at
        // index 0, must carry it.
        StandIn.waitFor(() -> redeem.findViewById(R.id.tv_ref_no) != null && redeem.findViewById(R.id.tv_ref_no).isShown());
        String ref = ((TextView) redeem.findViewById(R.id.tv_ref_no)).getText().toString();
        assertEquals("Redemption " + ref, loyalty().getAsJsonArray("pointHistory").get(0).getAsJsonObject().get("description").getAsString());
        assertEquals(before - 400, loyalty().get("totalPoints").getAsInt());

        // The same controller is paused and resumed because main was never destroyed.
        mainController.pause().resume(); // back on the summary: it reloads after a redemption
        StandIn.waitFor(() -> StandIn.describe(main).contains("[" + points() + "]"));
        settle();
        assertTrue(StandIn.describe(main).contains("Redemption " + ref));
    }

    /**
     * Puts four redemptions of types G, L, C and E, all dated today, on the server before sign-in.
     * The history screen must show one of them on each of its tabs, in that order.
     */
    @Test
    public void redemptionHistoryShowsItsFourPages() throws Exception {
        synchronized (server) {
            String today = BankServer.day(LocalDate.now());
            loyalty().add("redemptionHistory", JsonParser.parseString("["
                    + "{\"redemptionType\":\"G\",\"status\":\"E\",\"giftCode\":\"G001\",\"quantity\":2,\"redemptionCentreCode\":\"RC01\",\"redemptionDate\":\"" + today + "\",\"entitlementDate\":\"" + today + "\",\"redemptionExpiryDate\":\"2099/12/31\"},"
                    + "{\"redemptionType\":\"L\",\"status\":\"R\",\"loanRepaymentAmount\":300,\"redemptionDate\":\"" + today + "\",\"entitlementDate\":\"" + today + "\"},"
                    + "{\"redemptionType\":\"C\",\"status\":\"R\",\"cardRepaymentAmount\":400,\"redemptionDate\":\"" + today + "\",\"entitlementDate\":\"" + today + "\"},"
                    + "{\"redemptionType\":\"E\",\"status\":\"E\",\"giftCode\":\"E001\",\"quantity\":1,\"redemptionCentreCode\":\"RC99\",\"redemptionDate\":\"" + today + "\",\"entitlementDate\":\"" + today + "\",\"redemptionExpiryDate\":\"2099/12/31\"}]"));
        }
        MainActivity main = summaryTab();
        assertEquals("02", ((TextView) main.findViewById(R.id.btn_right)).getText().toString()); // two entitled, not yet collected
        main.findViewById(R.id.btn_right).performClick();
        RedemptionHistoryActivity history = Steps.open(StandIn.nextStarted(main), RedemptionHistoryActivity.class).get();
        ViewPager pager = history.findViewById(R.id.viewPager);
        String[] expected = {"Supermarket voucher", history.getString(R.string.redemption_history_repayment_loan),
                history.getString(R.string.redemption_history_repayment_prime_visa), "Event umbrella"};
        for (int page = 0; page < 4; page++) {
            pager.setCurrentItem(page);
            // A copy of the loop index, because a lambda may only capture effectively final
            // locals.
            int p = page;
            StandIn.waitFor(() -> StandIn.describe(history).contains(expected[p]));
        }
    }
}
