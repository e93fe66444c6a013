/*
 * Runs the secondary screens under Robolectric against the test server's JSON data: customer
 * notices signed in and out, the settings list, the language switch that restarts the main screen,
 * and the about and useful-information pages. The tests change that data, by adding a notice or
 * failing a service. They also read it back to check what the screens sent, and they find text on
 * screen through StandIn.describe and the Screens helpers.
 */
package com.caltania.dh.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.caltania.dh.R;
import com.caltania.dh.StandIn;
import com.caltania.dh.common.managers.LocaleManager;
import com.caltania.dh.common.managers.PrefHelper;
import com.caltania.dh.common.managers.SessionManager;
import com.caltania.dh.common.views.PclInput;
import com.caltania.dh.login.RegisterAndForgotPWActivity;
import com.caltania.dh.main.MainActivity;
import com.caltania.dh.main.MainTermsAndConditionsActivity;
import com.caltania.dh.misc.aboutus.AboutThisAppActivity;
import com.caltania.dh.misc.aboutus.AboutUsActivity;
import com.caltania.dh.misc.customernotice.CustomerNoticeActivity;
import com.caltania.dh.misc.customernotice.models.CustomerNoticeManager;
import com.caltania.dh.misc.settings.SettingActivity;
import com.caltania.dh.misc.usefulinformation.UsefulInformationActivity;
import com.caltania.stub.BankServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MiscJobsTest {
    /**
     * s[0] is read as the server only after Screens.boot(s) has run in the test.
     */
    private final BankServer[] s = new BankServer[1];

    /**
     * Scans the server's customerNotices for a matching noticeId and returns that JSON object
     * itself, so edits to it reach the server data; null when none matches, which is how the
     * deletion is checked.
     */
    private JsonObject notice(String id) {
        for (var n : s[0].data.getAsJsonArray("customerNotices")) {
            if (id.equals(n.getAsJsonObject().get("noticeId").getAsString())) return n.getAsJsonObject();
        }
        return null;
    }

    /** List with unread count, delete one, pull to refresh, open one (read, body shown). */
    @Test
    public void customerNotices() throws Exception {
        Screens.boot(s);
        Screens.signIn();
        assertEquals(SessionManager.SessionState.LOGGEDIN, SessionManager.getLoginState());
        CustomerNoticeActivity a = Robolectric.buildActivity(CustomerNoticeActivity.class).setup().get();
        Screens.waitShows(a, "Your statement is ready");
        assertTrue(StandIn.describe(a).contains("[Service hours]"));
        // Two notices start unread; the count comes from CustomerNoticeManager, not from the
        // list's rows.
        assertEquals(2, CustomerNoticeManager.getInstance(a).getUnreadCount());
        assertEquals(View.GONE, a.findViewById(R.id.tv_read_more).getVisibility());

        // delete the deletable one through its popup
        JsonObject n2Copy = notice("N2").deepCopy(); // the notice pulled in below is one like it
        RecyclerView rv = a.findViewById(R.id.rv_messages);
        View row = Screens.find(rv, "Your statement is ready");
        while (row.getParent() != rv) row = (View) row.getParent();
        row.findViewById(R.id.ib_more).performClick();
        // The delete button sits in the popup window the more button opened, so it is found
        // through the application's latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ib_delete).performClick();
        Screens.answer("Yes");
        StandIn.waitFor(() -> !StandIn.describe(a).contains("[Your statement is ready]"));
        assertEquals(null, notice("N2"));

        // a new notice on the server appears on pull to refresh
        n2Copy.addProperty("noticeId", "N3");
        // The copy gets a new id, type, title and content before it is added, so it counts as a
        // separate notice on the server.
        n2Copy.addProperty("noticeType", "U");
        n2Copy.addProperty("engNoticeTitle", "New fees");
        n2Copy.addProperty("engNoticeContent", "http://127.0.0.1/fees");
        s[0].data.getAsJsonArray("customerNotices").add(n2Copy);
        SwipeRefreshLayout srl = a.findViewById(R.id.srl_main);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(srl, "mListener")).onRefresh();
        StandIn.waitFor(() -> StandIn.describe(a).contains("[New fees]"));

        // open the unread text notice: it turns read and its text is shown
        Screens.tap(a, "Service hours");
        StandIn.waitFor(() -> a.findViewById(R.id.wv_content) != null);
        assertTrue(notice("N1").get("read").getAsBoolean());
        assertTrue(shadowOf((WebView) a.findViewById(R.id.wv_content)).getLastLoadDataWithBaseURL().data.contains("Our hotline is open"));
        // Opening the text notice marks it read on the server, and the unread count then ends at
        // 1.
        assertEquals(1, CustomerNoticeManager.getInstance(a).getUnreadCount());
    }

    /** Signed out: notices that need a login are hidden behind "read more", which leads to sign-up. */
    @Test
    public void signedOutNoticesHideBehindReadMore() throws Exception {
        Screens.boot(s);
        CustomerNoticeActivity a = Robolectric.buildActivity(CustomerNoticeActivity.class).setup().get();
        // The wait is on the notice that needs no login; the one that needs a login must not
        // appear while signed out.
        StandIn.waitFor(() -> StandIn.describe(a).contains("[Service hours]"));
        assertFalse(StandIn.describe(a).contains("[Your statement is ready]"));
        a.findViewById(R.id.tv_read_more).performClick();
        Intent next = StandIn.nextStarted(a);
        assertEquals(RegisterAndForgotPWActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("REGISTRATION", next.getStringExtra("functionId"));
    }

    /** Language (main restarts in it), fingerprint, promotion, nickname, reset password, change user. */
    @Test
    public void settings() throws Exception {
        Screens.boot(s);
        Screens.signIn();
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // no fingerprint on this device: the switch is off and can't be turned on
        RecyclerView rv = a.findViewById(R.id.rv_main);
        View fp = Screens.find(rv, a.getString(R.string.settings_allowFingerPrintLabel));
        while (fp.getParent() != rv) fp = (View) fp.getParent();
        assertFalse(fp.findViewById(R.id.switch_toggle).isEnabled());

        // promotion messages: off (asked first), then on again
        View promo = Screens.find(rv, a.getString(R.string.settings_promotion));
        while (promo.getParent() != rv) promo = (View) promo.getParent();
        CompoundButton sw = promo.findViewById(R.id.switch_toggle);
        JsonObject profile = s[0].data.getAsJsonObject("profile");
        assertTrue(sw.isChecked());
        sw.setChecked(false);
        // Turning promotions off asks first; after the answer No, the server's promotionEnabled is
        // still expected to turn false.
        Screens.answer("No");
        StandIn.waitFor(() -> !profile.get("promotionEnabled").getAsBoolean());
        sw.setChecked(true);
        StandIn.waitFor(() -> profile.get("promotionEnabled").getAsBoolean());
        // the server can't be reached: the setting and the switch go back to on
        s[0].service.put("account/updatePromotionSetting", (srv, r) -> { throw new IllegalStateException("offline"); });
        sw.setChecked(false);
        Screens.answer("No");
        StandIn.waitFor(() -> PrefHelper.getBoolean2(a, "PREF_0026", false));
        // The row is searched for again instead of reusing promo, so the check reads the switch as
        // the list now shows it.
        promo = Screens.find(rv, a.getString(R.string.settings_promotion));
        while (promo.getParent() != rv) promo = (View) promo.getParent();
        assertTrue(((CompoundButton) promo.findViewById(R.id.switch_toggle)).isChecked());

        // new nickname
        Screens.tap(a, "Reset nickname");
        String nickname = "Nick as the customer likes to be greeted here";
        ((PclInput) a.findViewById(R.id.et_nickname)).setValue(nickname);
        a.findViewById(R.id.btn_confirm).performClick();
        // displayName is read from the server's customer data, so the wait ends only once the new
        // nickname has been sent.
        StandIn.waitFor(() -> nickname.equals(s[0].data.getAsJsonObject("customer").get("displayName").getAsString()));

        // reset password opens the sign-in area's flow
        StandIn.waitFor(() -> Screens.find(a.getWindow().getDecorView(), "Reset Password") != null);
        Screens.tap(a, "Reset Password");
        Intent reset = StandIn.nextStarted(a);
        assertEquals(RegisterAndForgotPWActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals("RESET_PASSWORD", reset.getStringExtra("functionId"));

        // change user: deregister, back to unregistered
        Screens.tap(a, "Change user");
        // btn_yes confirms the change of user; the screen then finishes and the state drops to
        // UNREGISTERED.
        a.findViewById(R.id.btn_yes).performClick();
        StandIn.waitFor(a::isFinishing);
        assertEquals(SessionManager.SessionState.UNREGISTERED, SessionManager.getLoginState());
    }

    /** Switching the language finishes settings with recreate and the main screen restarts in it. */
    @Test
    public void languageRestartsMainScreen() throws Exception {
        Intent mainIntent = Screens.boot(s);
        // With the recreate extra, the main screen starts settings at once, and that intent is
        // used to build SettingActivity.
        Activity main = Robolectric.buildActivity(MainActivity.class, mainIntent.putExtra("recreate", true)).setup().get();
        Intent settings = StandIn.nextStarted(main);
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        // Tapping the language labelled settings_language_id sets the language code to id and
        // finishes settings.
        Screens.tap(a, a.getString(R.string.settings_language_id));
        assertTrue(a.isFinishing());
        assertEquals("id", LocaleManager.getLanguageCode(a));
        // The settings result is handed to the main screen with receiveResult; main must then
        // finish and start itself again with recreate set.
        shadowOf(main).receiveResult(settings, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        assertTrue(main.isFinishing());
        Intent restarted = StandIn.nextStarted(main);
        assertEquals(MainActivity.class.getName(), restarted.getComponent().getClassName());
        assertTrue(restarted.getBooleanExtra("recreate", false));
    }

    /** Important notes and licences open in the terms screen, About shows the version; useful information asks, then opens. */
    @Test
    public void aboutAndUsefulInformation() throws Exception {
        Screens.boot(s);
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        Screens.tap(about, "Loyalty club");
        Intent page = StandIn.nextStarted(about);
        assertEquals(MainTermsAndConditionsActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("REF_PAGE_LOYALTY_CLUB", page.getStringExtra("INTENT_KEY_FUNCTION_ID"));
        Activity terms = Robolectric.buildActivity(MainTermsAndConditionsActivity.class, page).setup().get();
        // The description passed as the first argument is shown only when the assertion fails.
        assertTrue(StandIn.describe(terms), StandIn.describe(terms).contains("Loyalty club"));

        Screens.tap(about, about.getString(R.string.about_app_title));
        Intent info = StandIn.nextStarted(about);
        AboutThisAppActivity app = Robolectric.buildActivity(AboutThisAppActivity.class, info).setup().get();
        assertTrue(StandIn.describe(app).contains("1.5.2"));
        app.findViewById(R.id.btn_license).performClick();
        assertEquals(MainTermsAndConditionsActivity.class.getName(), StandIn.nextStarted(app).getComponent().getClassName());

        UsefulInformationActivity useful = Robolectric.buildActivity(UsefulInformationActivity.class).setup().get();
        Screens.tap(useful, "Fees");
        // Useful information asks before leaving; Yes leads to an ACTION_VIEW intent for the fees
        // address from the server data.
        Screens.answer("Yes");
        Intent view = StandIn.nextStarted(useful);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/fees", view.getDataString());
    }
}
