/*
 * Checks the products tab: its pager holds three pages, and each page's Apply starts the flow for
 * that product. apply selects a page, finds that page's fragment and returns the intent its button
 * starts. After sign-in, the loan page must switch to refinance.
 */
package com.caltania.dh.product;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.caltania.dh.R;
import com.caltania.dh.StandIn;
import com.caltania.dh.main.MainActivity;
import com.caltania.dh.misc.Screens;
import com.caltania.dh.main.WebViewActivity;
import com.caltania.dh.product.fragments.ProductDetailFragment;
import com.caltania.dh.promotion.models.Promotion;
import com.caltania.stub.BankServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductTest {

    /**
     * Idling the main looper lets the selected page's fragment attach. The fragment manager can
     * hold fragments for other pages too, so the one whose private product field, read by
     * reflection, carries this page's ref is chosen. A page without a match fails with
     * AssertionError.
     */
    private static Intent apply(MainActivity main, int page) throws Exception {
        ViewPager pager = main.findViewById(R.id.viewPager);
        pager.setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        for (ProductDetailFragment f : Screens.fragments(main.getSupportFragmentManager(), ProductDetailFragment.class)) {
            if (((Promotion) ReflectionHelpers.getField(f, "product")).getRef().equals(REFS.get(page))) {
                f.getView().findViewById(R.id.ib_apply).performClick();
                return StandIn.nextStarted(main);
            }
        }
        throw new AssertionError("no page " + page);
    }

    /**
     * Indexed by pager position: 0 is card, 1 is loan, 2 is wallet.
     */
    private static final List<String> REFS = List.of("REF_POST_PRODUCT_CARD", "REF_POST_PRODUCT_LOAN", "REF_POST_PRODUCT_WALLET");

    /** The products tab pages card, loan and wallet; Apply opens that product's application (refinance when the summary allows). */
    @Test
    public void productPagesApply() throws Exception {
        // boot takes a one-slot BankServer array and returns the intent that starts main.
        Intent start = Screens.boot(new BankServer[1]);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        Screens.tap(main, "Products");
        assertEquals(3, ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals("CARD_PRE_APP", apply(main, 0).getStringExtra("functionId"));
        assertEquals("LOAN_PRE_APP", apply(main, 1).getStringExtra("functionId"));
        // The wallet page opens a web page instead of an application screen.
        assertEquals(WebViewActivity.class.getName(), apply(main, 2).getComponent().getClassName());

        Screens.signIn();                                  // the customer has a loan: the summary allows refinance
        // The same loan page, asked again after sign-in, gives a different function id.
        assertEquals("REFINANCE_PRE_APP", apply(main, 1).getStringExtra("functionId"));
    }
}
