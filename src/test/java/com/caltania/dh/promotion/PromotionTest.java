/*
 * Checks the promotions tab and the main screen's action references. The banner test waits for
 * both CMS rows, then taps banners: one opens its link at once, and another opens the loan
 * application only after its prompt is accepted. The second test calls onActionRef before and
 * after Screens.signIn. It checks which actions start a screen by looking at the next started
 * activity, which is null when nothing started.
 */
package com.caltania.dh.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.caltania.dh.StandIn;
import com.caltania.dh.login.RegisterAndForgotPWActivity;
import com.caltania.dh.main.MainActivity;
import com.caltania.dh.misc.customernotice.CustomerNoticeActivity;
import com.caltania.dh.misc.Screens;
import com.caltania.dh.application.PreAppActivity;
import com.caltania.stub.BankServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

    /** The promotions tab shows both CMS banner rows; a tap runs the banner's action, after its prompt if it has one. */
    @Test
    public void bannerRowsRunTheirActions() throws Exception {
        Intent start = Screens.boot(new BankServer[1]);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        // Both rows must render before any tap, so the taps hit loaded banners.
        Screens.waitShows(main, "Cash for the summer");
        Screens.waitShows(main, "Send money home");

        Screens.tap(main, "Prime Visa cashback");          // no prompt: straight to the link
        Intent link = StandIn.nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // A plain view intent carrying the banner's link.
        assertEquals("http://127.0.0.1/cashback", link.getDataString());

        Screens.tap(main, "Cash for the summer");          // asks first
        // The prompt text comes from the banner's data, and accepting it runs the action.
        assertTrue(Screens.dialogText().contains("Open the loan application?"));
        Screens.answer(main.getString(com.caltania.dh.R.string.common_ok));
        Intent apply = StandIn.nextStarted(main);
        assertEquals(PreAppActivity.class.getName(), apply.getComponent().getClassName());
        // The loan application opens on the pre-application screen with the loan function id.
        assertEquals("LOAN_PRE_APP", apply.getStringExtra("functionId"));
    }

    /** ActionRefHelper's signed-in checks: notices only when signed in, registration only when unregistered, login only when registered. */
    @Test
    public void actionRefsFollowTheSignInState() throws Exception {
        Intent start = Screens.boot(new BankServer[1]);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        // Signed out and unregistered, neither call may start anything.
        main.onActionRef("ACTION_CUSTOMER_NOTICE", "");
        main.onActionRef("ACTION_LOGIN", "");
        assertNull(shadowOf(main).getNextStartedActivity());               // unregistered: neither
        main.onActionRef("ACTION_REGISTRATION", "");
        // Registration is the one action an unregistered user can reach.
        assertEquals(RegisterAndForgotPWActivity.class.getName(), StandIn.nextStarted(main).getComponent().getClassName());

        Screens.signIn();
        main.onActionRef("ACTION_REGISTRATION", "");
        main.onActionRef("ACTION_LOGIN", "");
        assertNull(shadowOf(main).getNextStartedActivity());               // signed in: neither
        // Customer notices open only once signed in.
        main.onActionRef("ACTION_CUSTOMER_NOTICE", "");
        assertEquals(CustomerNoticeActivity.class.getName(), StandIn.nextStarted(main).getComponent().getClassName());
    }
}
