package com.caltania.dh.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.caltania.dh.R;
import com.caltania.dh.StandIn;
import com.caltania.dh.common.managers.PrefHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstStartShowsTermsThenTheMainScreen() throws Exception {
        StandIn.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent terms = StandIn.nextStarted(splash);
        assertEquals(MainTermsAndConditionsActivity.class.getName(), terms.getComponent().getClassName());
        MainTermsAndConditionsActivity termsScreen = Robolectric.buildActivity(MainTermsAndConditionsActivity.class, terms).setup().get();
        System.out.println(StandIn.describe(termsScreen));
        termsScreen.findViewById(R.id.btn_agree).performClick();
        shadowOf(splash).receiveResult(terms, shadowOf(termsScreen).getResultCode(), shadowOf(termsScreen).getResultIntent());

        Intent next = StandIn.nextStarted(splash);
        assertFalse(PrefHelper.getString2(splash, "PREF_0022").isEmpty());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println(StandIn.describe(main));
    }
}
