/*
 * Drives the main screen under Robolectric after a full splash start, using MainSteps to reach it
 * and StandIn.nextStarted to read each screen the code starts. The bottom tabs swap the fragment
 * in frame_main_root. The drawer and login button change across three states: not registered,
 * registered and signed in. The wallet popup and the chat buttons open their targets, and back
 * asks before finishing. Sign-in state is written through MainSteps, as a registration preference
 * and then the login screen, and the tests pause and resume the controller after such a change
 * before checking the screen.
 */
package com.caltania.dh.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.caltania.dh.R;
import com.caltania.dh.StandIn;
import com.caltania.dh.apptutorial.AppTutorialActivity;
import com.caltania.dh.application.PreAppActivity;
import com.caltania.dh.common.views.PclBottomMenu;
import com.caltania.dh.common.views.PclDialogFragment;
import com.caltania.dh.contactus.fragments.ContactUsFragment;
import com.caltania.dh.documentupload.UploadDocFormActivity;
import com.caltania.dh.login.LoginActivity;
import com.caltania.dh.login.RegisterAndForgotPWActivity;
import com.caltania.dh.misc.aboutus.AboutUsActivity;
import com.caltania.dh.misc.customernotice.CustomerNoticeActivity;
import com.caltania.dh.misc.settings.SettingActivity;
import com.caltania.dh.misc.usefulinformation.UsefulInformationActivity;
import com.caltania.dh.mobilebanking.MobileBankingActivity;
import com.caltania.dh.mobilebanking.creditcard.StatementListActivity;
import com.caltania.dh.primegems.fragments.PrimeGemsIntroFragment;
import com.caltania.dh.product.fragments.ProductListFragment;
import com.caltania.dh.promotion.ui.PromotionFragment;
import com.caltania.dh.wallet.WalletApplyFragment;
import com.caltania.dh.wallet.WalletFriendActivity;
import com.caltania.dh.wallet.WalletPaymentPinActivity;
import androidx.appcompat.widget.PopupMenu;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * tabs and pages are parallel arrays: selecting tabs[i] must leave an instance of exactly
     * pages[i] in frame_main_root, so both keep the same order and length; index 2, for example,
     * pairs mi_wallet with WalletApplyFragment.
     */
    @Test
    public void bottomTabsOpenTheirPages() throws Exception {
        StandIn.start();
        MainActivity main = MainSteps.startToMain().get();
        PclBottomMenu menu = main.findViewById(R.id.bottom_menu);
        int[] tabs = {R.id.mi_products, R.id.mi_prime_gems, R.id.mi_wallet, R.id.mi_contact_us, R.id.mi_promotion};
        Class<?>[] pages = {ProductListFragment.class, PrimeGemsIntroFragment.class, WalletApplyFragment.class,
                ContactUsFragment.class, PromotionFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            menu.setItemSelected(tabs[i]);
            // The fragment is read only after StandIn.waitFor returns, so the check sees the
            // container as it stands once the selection has been handled.
            StandIn.waitFor(() -> true);
            assertEquals(pages[i], main.getSupportFragmentManager().findFragmentById(R.id.frame_main_root).getClass());
        }
    }

    /**
     * The three sign-in states are checked in order on one activity, so drawer and loginButton,
     * read once here, stay the same views throughout.
     */
    @Test
    public void drawerAndToolbarFollowTheSignInState() throws Exception {
        StandIn.start();
        ActivityController<MainActivity> controller = MainSteps.startToMain();
        MainActivity main = controller.get();
        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        TextView loginButton = main.findViewById(R.id.tv_btn_login);

        // Not registered: Register, no signed-in items.
        assertEquals(main.getString(R.string.registration_register), loginButton.getText().toString());
        assertSignedInItems(drawer, false);
        // While unregistered, the login area starts registration, which is told apart from other
        // flows of that screen by the functionId extra.
        main.findViewById(R.id.ll_login).performClick();
        Intent register = StandIn.nextStarted(main);
        assertEquals(RegisterAndForgotPWActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("REGISTRATION", register.getStringExtra("functionId"));

        // Every item a signed-out customer sees opens its screen.
        int[] items = {R.id.drawer_item_card_activation, R.id.drawer_item_apply_card, R.id.drawer_item_apply_loan,
                R.id.drawer_item_setting, R.id.drawer_item_useful_information, R.id.drawer_item_app_tutorial,
                R.id.drawer_item_customer_notice, R.id.drawer_item_important_notes, R.id.drawer_item_document_upload};
        // screens[i] is the activity items[i] must start: card activation starts the registration
        // screen while signed out, and both apply items share PreAppActivity.
        Class<?>[] screens = {RegisterAndForgotPWActivity.class, PreAppActivity.class, PreAppActivity.class,
                SettingActivity.class, UsefulInformationActivity.class, AppTutorialActivity.class,
                CustomerNoticeActivity.class, AboutUsActivity.class, UploadDocFormActivity.class};
        for (int i = 0; i < items.length; i++) {
            assertEquals(screens[i].getName(), openDrawerItem(main, items[i]).getComponent().getClassName());
        }

        // Registered: Login, which signs in; then the signed-in items show and open their screens.
        MainSteps.register(main);
        // Registering only writes a preference, so the controller is paused and resumed before the
        // label is checked against the login title.
        controller.pause().resume();
        assertEquals(main.getString(R.string.login_loginTitle), loginButton.getText().toString().trim());
        main.findViewById(R.id.ll_login).performClick();
        Intent login = StandIn.nextStarted(main);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The main screen is paused while the login screen runs and resumed afterwards;
        // MainSteps.signIn(login) enters the password, taps login, waits for that screen to finish
        // and takes the main screen it starts.
        controller.pause();
        MainSteps.signIn(login);
        controller.resume();
        // Once signed in, the login area is GONE, the three signed-in drawer items are visible and
        // the drawer header shows the customer's name.
        assertEquals(View.GONE, main.findViewById(R.id.ll_login).getVisibility());
        assertSignedInItems(drawer, true);
        assertEquals("Demo Customer", ((TextView) ((NavigationView) main.findViewById(R.id.nav_view))
                .getHeaderView(0).findViewById(R.id.tv_username)).getText().toString());
        assertEquals(MobileBankingActivity.class.getName(), openDrawerItem(main, R.id.drawer_item_my_account).getComponent().getClassName());
        Intent statements = openDrawerItem(main, R.id.drawer_item_statement);
        assertEquals(StatementListActivity.class.getName(), statements.getComponent().getClassName());
        assertEquals("DH", statements.getStringExtra("productCode"));
    }

    @Test
    public void walletMenuOffersItsFourItems() throws Exception {
        StandIn.start();
        MainActivity main = MainSteps.startToMain().get();
        // The wallet tab is selected only after sign-in; on that tab the test expects
        // btn_wallet_menu to be visible.
        MainSteps.signIn(main);
        ((PclBottomMenu) main.findViewById(R.id.bottom_menu)).setItemSelected(R.id.mi_wallet);
        StandIn.waitFor(() -> true);
        View walletMenu = main.findViewById(R.id.btn_wallet_menu);
        assertEquals(View.VISIBLE, walletMenu.getVisibility());
        walletMenu.performClick();

        // The popup is held in MainActivity's private walletPopupMenu field, so it is read by
        // reflection after the click.
        java.lang.reflect.Field field = MainActivity.class.getDeclaredField("walletPopupMenu");
        field.setAccessible(true);
        PopupMenu popup = (PopupMenu) field.get(main);
        Class<?>[] screens = {WalletFriendActivity.class, StatementListActivity.class, WalletPaymentPinActivity.class,
                MainTermsAndConditionsActivity.class};
        assertEquals(4, popup.getMenu().size());
        for (int i = 0; i < 4; i++) {
            // Item ids are taken to run 1 to 4 in the order of screens: i = 0 runs id 1 and
            // expects WalletFriendActivity, and i = 3 runs id 4 and expects
            // MainTermsAndConditionsActivity.
            popup.getMenu().performIdentifierAction(i + 1, 0);
            Intent next = StandIn.nextStarted(main);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void floatingChatButtonOpensItsThreeChannels() throws Exception {
        StandIn.start();
        MainActivity main = MainSteps.startToMain().get();

        main.findViewById(R.id.fabOption_whatsApp).performClick();
        assertEquals("https://wa.me/85255550100", StandIn.nextStarted(main).getDataString());
        main.findViewById(R.id.fabOption_facebook).performClick();
        assertEquals("https://facebook.com/caltania", StandIn.nextStarted(main).getDataString());
        main.findViewById(R.id.fabOption_webChat).performClick();
        Intent chat = StandIn.nextStarted(main);
        assertEquals(WebViewActivity.class.getName(), chat.getComponent().getClassName());
        // No one is signed in here, so the web chat address must carry loggedin=false; only its
        // start is compared, which leaves any later query text free.
        assertTrue(chat.getStringExtra("URL").startsWith("http://127.0.0.1/chat?loggedin=false"));
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        StandIn.start();
        MainActivity main = MainSteps.startToMain().get();

        main.onBackPressed();
        // MainSteps.dialog waits until a PclDialogFragment with this request code is among the
        // activity's fragments, then returns it.
        PclDialogFragment ask = MainSteps.dialog(main, 20000001);
        assertEquals(main.getString(R.string.common_exit), ask.title);
        // Answering No must leave the activity running.
        MainSteps.press(ask, main.getString(R.string.common_no));
        assertFalse(main.isFinishing());

        // The second back press must raise the same dialog code again, and this time Yes finishes
        // the activity.
        main.onBackPressed();
        MainSteps.press(MainSteps.dialog(main, 20000001), main.getString(R.string.common_yes));
        assertTrue(main.isFinishing());
    }

    /**
     * Compares the three items shown only to a signed-in customer against one expected visibility;
     * findItem gives null for an id not in the menu, which would fail with a NullPointerException.
     */
    private static void assertSignedInItems(Menu drawer, boolean shown) {
        for (int id : new int[] {R.id.drawer_item_my_account, R.id.drawer_item_statement, R.id.drawer_item_logout}) {
            assertEquals(shown, drawer.findItem(id).isVisible());
        }
    }

    /** Taps a drawer item; its screen opens once the drawer has settled. */
    private static Intent openDrawerItem(MainActivity main, int id) throws InterruptedException {
        // tapDrawerItem runs the menu action and then reports drawer state 0 to the toggle; the
        // intent that follows is then taken from StandIn.
        MainSteps.tapDrawerItem(main, id);
        return StandIn.nextStarted(main);
    }
}
