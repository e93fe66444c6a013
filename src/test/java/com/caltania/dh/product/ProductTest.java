package com.caltania.dh.product;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.caltania.dh.R;
import com.caltania.dh.StandIn;
import com.caltania.dh.main.MainActivity;
import com.caltania.dh.misc.Screens;
import com.caltania.dh.application.PreAppActivity;
import com.caltania.dh.product.fragments.ProductDetailFragment;
import com.caltania.dh.promotion.models.Promotion;
import com.caltania.stub.BankServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductTest {

    private static String apply(MainActivity main, String ref) throws Exception {
        for (ProductDetailFragment f : Screens.fragments(main.getSupportFragmentManager(), ProductDetailFragment.class)) {
            if (ref.equals(((Promotion) ReflectionHelpers.getField(f, "product")).getRef())) {
                f.getView().findViewById(R.id.ib_apply).performClick();
                Intent next = StandIn.nextStarted(main);
                assertEquals(PreAppActivity.class.getName(), next.getComponent().getClassName());
                return next.getStringExtra("functionId");
            }
        }
        throw new AssertionError("no page for " + ref);
    }

    /** Job 7: the products tab pages card, loan and wallet; Apply opens that product's application (refinance when the summary allows). */
    @Test
    public void productPagesApply() throws Exception {
        Intent start = Screens.boot(new BankServer[1]);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        Screens.tap(main, "Products");
        List<String> refs = new ArrayList<>();
        for (ProductDetailFragment f : Screens.fragments(main.getSupportFragmentManager(), ProductDetailFragment.class)) {
            refs.add(((Promotion) ReflectionHelpers.getField(f, "product")).getRef());
        }
        assertEquals(List.of("REF_POST_PRODUCT_CARD", "REF_POST_PRODUCT_LOAN", "REF_POST_PRODUCT_WALLET"), refs);
        assertEquals("CARD_PRE_APP", apply(main, "REF_POST_PRODUCT_CARD"));
        assertEquals("LOAN_PRE_APP", apply(main, "REF_POST_PRODUCT_LOAN"));

        Screens.signIn();                                  // the customer has a loan: the summary allows refinance
        assertEquals("REFINANCE_PRE_APP", apply(main, "REF_POST_PRODUCT_LOAN"));
    }
}
