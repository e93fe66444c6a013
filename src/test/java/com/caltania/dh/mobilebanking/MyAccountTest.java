/*
 * Drives My account end to end: the loan, credit card and wallet pages of the pager,
 * pull-to-refresh, card transaction history, statement PDFs and the loan agreement PDF. Each test
 * signs in through SignIn, builds real activities with Robolectric and waits on StandIn.describe
 * for the figures the server data holds. openStatement and showsAndShares check that the viewer
 * cached a PDF, drew its page, and shares bytes holding the same text. pull and pages are also
 * used by the other mobilebanking tests.
 */
package com.caltania.dh.mobilebanking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.caltania.dh.R;
import com.caltania.dh.StandIn;
import com.caltania.dh.mobilebanking.creditcard.CreditCardStatementPdfViewerActivity;
import com.caltania.dh.mobilebanking.creditcard.CreditCardTransactionHistoryActivity;
import com.caltania.dh.mobilebanking.creditcard.StatementListActivity;
import com.caltania.dh.mobilebanking.creditcard.overseasatm.CreditCardFragment;
import com.caltania.dh.mobilebanking.managers.AccountSummaryManager;
import com.caltania.stub.BankServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {

    static void pull(View root, int srlId) throws Exception {
        // SwipeRefreshLayout keeps its listener in the private field mListener. Reading it by
        // reflection and calling onRefresh runs the same refresh a pull gesture would, without
        // simulating the gesture; this breaks if the library renames the field.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(root.findViewById(srlId))).onRefresh();
    }

    /** Loan, card and wallet pages with the stand-in's figures; the loan page first; pull to refresh. */
    @Test
    public void myAccountShowsLoanCardAndWalletPages() throws Exception {
        BankServer server = SignIn.signIn();
        // With the cached summary cleared, the activity cannot start from the summary left over
        // from sign-in.
        AccountSummaryManager.setAccountSummary(null);
        MobileBankingActivity a = Robolectric.buildActivity(MobileBankingActivity.class).setup().get();
        StandIn.waitFor(() -> StandIn.describe(a).contains("PL-55000123"));
        ViewPager2 pager = a.findViewById(R.id.viewPager2);
        // With a loan in the data, the loan page (index 0) comes first.
        assertEquals(0, pager.getCurrentItem());
        assertTrue(StandIn.describe(a), StandIn.describe(a).contains("15 Jun 2024"));

        pager.setCurrentItem(1, false);
        StandIn.waitFor(() -> StandIn.describe(a).contains("****-****-****-1234"));
        // Each assert's message is the whole screen text, so a failure shows what was actually on
        // screen.
        assertTrue(StandIn.describe(a), StandIn.describe(a).contains("$20,000.00") && StandIn.describe(a).contains("$3,250.40") && StandIn.describe(a).contains("$220.00"));

        // card is a live object in the server data: the raised limit is served on the next
        // request, but the screen shows it only after a refresh.
        JsonObject card = server.data.getAsJsonArray("creditCards").get(0).getAsJsonObject();
        card.addProperty("creditLimit", 25000);
        // The pager's pages are child fragments of the activity's first fragment; the card page is
        // picked from them by type.
        Fragment page = a.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CreditCardFragment).findFirst().get();
        pull(page.requireView(), R.id.srl);
        // A limit of 25000 shown as $25,000.00 proves the refresh fetched fresh data.
        StandIn.waitFor(() -> StandIn.describe(a).contains("$25,000.00"));

        pager.setCurrentItem(2, false);
        StandIn.waitFor(() -> StandIn.describe(a).contains("****-****-****-5678"));
        assertTrue(StandIn.describe(a), StandIn.describe(a).contains("$1,520.50"));
    }

    /** Transactions by month; statements of the card and of the wallet card open as PDFs and are shared; the loan agreement too. */
    @Test
    public void transactionsStatementsAndAgreement() throws Exception {
        SignIn.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);

        CreditCardTransactionHistoryActivity history = Robolectric.buildActivity(CreditCardTransactionHistoryActivity.class).setup().get();
        // Both month headers must have loaded before the first one is tapped.
        StandIn.waitFor(() -> StandIn.describe(history).contains("May 2024") && StandIn.describe(history).contains("Apr 2024"));
        RecyclerView rows = history.findViewById(R.id.rv_main);
        // Tapping the first month's header expands its transaction rows.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_header).performClick();
        StandIn.waitFor(() -> StandIn.describe(history).contains("SUPERMARKET HK") && StandIn.describe(history).contains("ELECTRONICS STORE"));
        // After the expand, a PAYMENT - THANK YOU row must not be among the shown rows.
        assertFalse(StandIn.describe(history), StandIn.describe(history).contains("PAYMENT - THANK YOU"));

        // DH and DV are the product codes given to the statement list. Each expected string is
        // text that must appear in that card's PDF.
        assertTrue(openStatement("DH", "Card ending 1234   Statement date 2024/05/31"));
        assertTrue(openStatement("DV", "Card ending 5678   Statement date 2024/05/31"));

        // The viewer gets the first instalment loan of the summary loaded at sign-in, not a
        // statement from a list.
        Intent agreement = new Intent(RuntimeEnvironment.getApplication(), CreditCardStatementPdfViewerActivity.class)
                .putExtra("loan", AccountSummaryManager.getAccountSummary().getInstalmentLoans().get(0));
        CreditCardStatementPdfViewerActivity viewer = Robolectric.buildActivity(CreditCardStatementPdfViewerActivity.class, agreement).setup().get();
        // The agreement is cached as load_agreement.pdf, while statements use statement.pdf.
        assertTrue(showsAndShares(viewer, "load_agreement.pdf", "Loan no. 55000123  type PL"));
    }

    /** Opens the list for the product, taps the newest statement and checks what the viewer shows and shares. */
    static boolean openStatement(String productCode, String expected) throws Exception {
        Intent list = new Intent(RuntimeEnvironment.getApplication(), StatementListActivity.class).putExtra("productCode", productCode);
        StatementListActivity statements = Robolectric.buildActivity(StatementListActivity.class, list).setup().get();
        // Read straight after setup with no wait, so both months must already be shown by then.
        assertTrue(StandIn.describe(statements), StandIn.describe(statements).contains("May 2024") && StandIn.describe(statements).contains("Apr 2024"));
        RecyclerView rv = statements.findViewById(R.id.rv_main);
        // Clicking position 0, the newest statement, starts the viewer.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = StandIn.nextStarted(statements);
        // Robolectric records the started intent without launching it, so the viewer is built from
        // that intent here.
        CreditCardStatementPdfViewerActivity viewer = Robolectric.buildActivity(CreditCardStatementPdfViewerActivity.class, open).setup().get();
        return showsAndShares(viewer, "statement.pdf", expected);
    }

    /** The viewer wrote the PDF to its cache file and shows its one page; Share is enabled and shares that file. */
    static boolean showsAndShares(Activity viewer, String file, String expected) throws Exception {
        File pdf = new File(viewer.getCacheDir(), "statement/" + file);
        // Waits for both a non-empty file and a drawn page, so neither check below reads a
        // half-loaded state.
        StandIn.waitFor(() -> pdf.length() > 0 && pages(viewer.findViewById(R.id.pdfview_statement)) > 0);
        assertEquals(1, pages(viewer.findViewById(R.id.pdfview_statement)));
        // ISO-8859-1 maps each byte to one char, so the binary PDF becomes a searchable string
        // without loss.
        String body = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        // The expected text is found only if it sits in the file as plain bytes.
        assertTrue(body, body.startsWith("%PDF") && body.contains(expected));
        assertTrue(viewer.findViewById(R.id.btn_statement_share).isEnabled());
        StandIn.tap(viewer.findViewById(R.id.btn_statement_share));
        Intent chooser = StandIn.nextStarted(viewer);
        // Share starts a chooser; the SEND intent it wraps carries the file as an EXTRA_STREAM
        // URI.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("application/pdf", send.getType());
        byte[] shared = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri).readAllBytes();
        // Returns whether the bytes read back through the URI hold the same text, so the caller
        // fails if Share sent a different file.
        return new String(shared, StandardCharsets.ISO_8859_1).contains(expected);
    }

    /** The pages a PDF view shows: the images drawn under it. */
    static int pages(View view) {
        // An ImageView counts as a page only once it has a drawable: three images of which two are
        // drawn give 2.
        if (view instanceof ImageView) return ((ImageView) view).getDrawable() != null ? 1 : 0;
        int n = 0;
        // The instanceof test sits in the loop condition, so a view that is not a group ends the
        // loop at once and counts 0.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) n += pages(((ViewGroup) view).getChildAt(i));
        return n;
    }
}
