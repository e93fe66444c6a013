/*
 * Runs the app's home screen. A bottom menu swaps the fragment in the main container, and a side
 * drawer opens other screens only after it has finished closing. The toolbar header shows a
 * register prompt, a login prompt or a tab title, depending on the session state. The fields
 * selectedMenuId, productTab, fromAction, showLogin and showRegister are shared by these parts, so
 * the header is rebuilt only after the current tab is recorded. onStart and onResume consume
 * one-shot preference flags, application fields and a stored deep-link code, then either rebuild
 * the screen on the promotion tab or just refresh the header and drawer.
 */
package com.caltania.dh.main;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.google.android.material.internal.NavigationMenuView;
import com.google.android.material.navigation.NavigationView;
import com.caltania.dh.R;
import com.caltania.dh.apptutorial.AppTutorialActivity;
import com.caltania.dh.application.PreAppActivity;
import com.caltania.dh.cms.content.CmsManager;
import com.caltania.dh.cms.models.ActionRefHelper;
import com.caltania.dh.cms.models.Page;
import com.caltania.dh.common.BaseActivity;
import com.caltania.dh.common.managers.AnalyticsTracker;
import com.caltania.dh.common.managers.GsonRequest;
import com.caltania.dh.common.managers.NetworkClient;
import com.caltania.dh.common.managers.PrefHelper;
import com.caltania.dh.common.managers.SessionManager;
import com.caltania.dh.common.managers.SessionManager.SessionState;
import com.caltania.dh.common.managers.WalletManager;
import com.caltania.dh.common.models.GlobalResources;
import com.caltania.dh.common.models.ResponseObject;
import com.caltania.dh.common.utils.ClickableTextSpans;
import com.caltania.dh.common.utils.StringUtils;
import com.caltania.dh.common.views.PclBottomMenu;
import com.caltania.dh.common.views.PclDialogFragment;
import com.caltania.dh.common.views.fab.FABManager;
import com.caltania.dh.common.views.fab.OmniChannelFAB;
import com.caltania.dh.contactus.BranchActivity;
import com.caltania.dh.contactus.CreditCardHotlineActivity;
import com.caltania.dh.contactus.EnquiryBoxActivity;
import com.caltania.dh.contactus.contract.ContactUsView;
import com.caltania.dh.contactus.fragments.ContactUsFragment;
import com.caltania.dh.documentupload.UploadDocFormActivity;
import com.caltania.dh.login.LoginActivity;
import com.caltania.dh.login.RegisterAndForgotPWActivity;
import com.caltania.dh.main.listeners.MainListener;
import com.caltania.dh.misc.aboutus.AboutUsActivity;
import com.caltania.dh.misc.customernotice.CustomerNoticeActivity;
import com.caltania.dh.misc.customernotice.models.CustomerNoticeManager;
import com.caltania.dh.misc.settings.SettingActivity;
import com.caltania.dh.misc.usefulinformation.UsefulInformationActivity;
import com.caltania.dh.mobilebanking.MobileBankingActivity;
import com.caltania.dh.mobilebanking.creditcard.StatementListActivity;
import com.caltania.dh.mobilebanking.creditcard.models.AccountSummary;
import com.caltania.dh.mobilebanking.creditcard.models.Instalment;
import com.caltania.dh.mobilebanking.managers.AccountSummaryManager;
import com.caltania.dh.omnichannel.OmniChannel;
import com.caltania.dh.primegems.LoyaltyLevelActivity;
import com.caltania.dh.primegems.PrimeGemsGiftActivity;
import com.caltania.dh.primegems.RedemptionHistoryActivity;
import com.caltania.dh.primegems.fragments.LoyaltySummaryFragment;
import com.caltania.dh.primegems.fragments.PrimeGemsIntroFragment;
import com.caltania.dh.primegems.managers.LoyaltyManager;
import com.caltania.dh.product.fragments.ProductListFragment;
import com.caltania.dh.promotion.ui.PromotionFragment;
import com.caltania.dh.remittance.RemittanceProcessActivity;
import com.caltania.dh.remittance.managers.RemittanceApi;
import com.caltania.dh.remittance.managers.RemittanceResponseListener;
import com.caltania.dh.remittance.managers.RemittanceResponseErrorListener;
import com.caltania.dh.remittance.fragments.RemittanceInstructionFragment;
import com.caltania.dh.remittance.models.RemittanceResponse;
import com.caltania.dh.wallet.WalletActivateActivity;
import com.caltania.dh.wallet.WalletApplyFragment;
import com.caltania.dh.wallet.WalletCardInfoActivity;
import com.caltania.dh.wallet.WalletFriendActivity;
import com.caltania.dh.wallet.WalletMainFragment;
import com.caltania.dh.wallet.WalletPaymentPinActivity;
import com.caltania.dh.wallet.WalletQRCodeActivity;
import com.caltania.dh.wallet.WalletRemittanceWithdrawActivity;
import com.caltania.dh.wallet.WalletRepaymentActivity;
import com.caltania.dh.wallet.WalletTopUpActivity;
import com.caltania.dh.wallet.WalletTransactionActivity;
import com.caltania.dh.wallet.WalletTransactionListActivity;
import com.caltania.dh.wallet.WalletTransferFragment;
import com.caltania.dh.wallet.models.WalletTransaction;

import java.math.BigDecimal;
import java.util.List;

/**
 * Acts as the callback target for its fragments, its dialogs and the action-reference helper, so
 * most of its public methods only open another screen or forward to BaseActivity.
 */
public class MainActivity extends BaseActivity implements ActionRefHelper.IActionRefListener, PclDialogFragment.PclDialogListener, ContactUsView, MainListener {
    DrawerLayout drawerLayout;
    /**
     * Carries the drawer item action that must wait until the drawer is idle; see pendingAction in
     * DrawerToggle.
     */
    DrawerToggle drawerToggle;
    private ImageButton drawerButton;
    /**
     * Taken again from the customer-notice drawer item on every updateDrawerMenu call, so it
     * always points at that item's current action view.
     */
    private TextView customerNoticeBadge;
    private PclBottomMenu bottomMenu;
    private NavigationView navigationView;
    /**
     * Rebuilt each time showWalletPopup runs, so item 3's label reflects the payment-PIN state at
     * the moment the popup opens.
     */
    private PopupMenu walletPopupMenu;
    /**
     * Looked up again on each updateLoginView call and hidden first, so only the loyalty-tab
     * branch there makes it visible.
     */
    private Button rightButton;
    /**
     * Also looked up and hidden on each updateLoginView call; only the logged-in wallet branch
     * shows it, and only when card activation is not needed.
     */
    private Button walletMenuButton;

    /**
     * The bottom-menu listener and onHomeClicked dereference this, so no menu selection may be
     * delivered before it is assigned in onCreate.
     */
    FABManager fabManager;

    private static final String CLASS_NAME = MainActivity.class.getName();
    private Toolbar toolbar;

    /**
     * Created first in onCreate so onActionRef has a router even when onNewIntent delivers an
     * action right after creation.
     */
    private ActionRefRouter actionRefRouter;

    /**
     * When true, the next onResume rebuilds the whole screen through refreshForState and then
     * clears it. It is set in onCreate, before the login or registration screen is launched, and
     * by the router's login and registration actions, so returning from those screens shows the
     * new session state.
     */
    boolean fromAction = false;
    /**
     * At most one of this and showLogin is true; updateLoginView sets both, and the login area's
     * click handler reads them at click time to choose between registration and login.
     */
    private boolean showRegister = false;
    private boolean showLogin = false;
    /**
     * -1 means no tab chosen yet. The bottom-menu listener compares against it to ignore a
     * reselect of the current tab, and updateLoginView and onWebChatClick read it to choose the
     * header title and chat product type.
     */
    int selectedMenuId = -1;
    /**
     * Index of the product page. It is passed to ProductListFragment and mapped by onWebChatClick,
     * where 0, 1 and 2 are the only values that name a product type; any other index sends an
     * empty type.
     */
    int productTab = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class is set up before anything else here, because everything below relies on
        // it.
        super.onCreate(savedInstanceState);

        actionRefRouter = new ActionRefRouter(this);

        // The recreate extra comes from onActivityResult case 991: settings asks for a restart,
        // this activity finishes and relaunches itself with the extra, and settings is reopened
        // here. savedInstanceState is null only on a fresh creation, so a restore after a
        // configuration change does not open settings a second time.
        boolean recreate = getIntent().getBooleanExtra("recreate", false);
        if (recreate && savedInstanceState == null) {
            startActivityForResult(new Intent(MainActivity.this, SettingActivity.class), 991);
        }

        setContentView(R.layout.activity_main);

        // Makes the first onResume take the refreshForState path, which selects the promotion tab
        // and builds the header and drawer for the current session.
        fromAction = true;

        this.toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);

        // Hide the default title in the toolbar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }

        // Without a toolbar the drawer is never wired and navigationView stays null;
        // updateDrawerMenu checks for that and returns early.
        if (toolbar != null) {
            drawerLayout = findViewById(R.id.drawer_layout);

            // Registering the toggle as a drawer listener is what lets its onDrawerStateChanged
            // see the idle state and run the deferred item action.
            drawerToggle = new DrawerToggle(this, drawerLayout, toolbar);
            drawerLayout.addDrawerListener(drawerToggle);

            drawerButton = toolbar.findViewById(R.id.btn_drawer);
            // The drawer is opened from this custom toolbar button rather than from the toggle's
            // own icon.
            drawerButton.setOnClickListener((v) -> {
                drawerLayout.openDrawer(GravityCompat.START);
            });

            navigationView = findViewById(R.id.nav_view);
            // A null tint list keeps each menu icon's own colors instead of a uniform tint.
            navigationView.setItemIconTintList(null);

            navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    // Captured for the deferred runnable below. Only the latest selection
                    // survives, because each selection overwrites pendingAction before the drawer
                    // settles.
                    int id = item.getItemId();

                    // Runs once the drawer has settled after closing
                    drawerToggle.pendingAction = new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = null;
                            Integer request = null;
                            // Only the logout case and unknown ids leave intent null; logout shows
                            // a dialog instead of starting a screen.
                            switch (id) {
                                case R.id.drawer_item_my_account:
                                    intent = new Intent(MainActivity.this, MobileBankingActivity.class);
                                    // Started for result so onActivityResult case 992 can read the
                                    // instalment amount or the go-to-wallet request that this
                                    // screen returns.
                                    request = 992;
                                    break;
                                case R.id.drawer_item_card_activation:
                                    intent = new Intent(MainActivity.this, RegisterAndForgotPWActivity.class);
                                    intent.putExtra("functionId", "CARD_ACTIVATION");
                                    break;
                                case R.id.drawer_item_apply_card:
                                    intent = new Intent(MainActivity.this, PreAppActivity.class);
                                    intent.putExtra("functionId", "CARD_PRE_APP");
                                    break;
                                case R.id.drawer_item_apply_loan: {

                                    intent = new Intent(MainActivity.this, PreAppActivity.class);

                                    // Unregistered users always get the plain loan flow. Signed-in
                                    // users get the refinance flow only when an account summary is
                                    // loaded and its repeat-refinance flag is exactly TRUE; a
                                    // missing summary, a null flag or false all fall back to the
                                    // loan flow.
                                    if (SessionManager.SessionState.UNREGISTERED.equals(SessionManager.getInstance(MainActivity.this).getLoginState())) {
                                        intent.putExtra("functionId", "LOAN_PRE_APP");
                                    } else {
                                        AccountSummary summary = AccountSummaryManager.getInstance(MainActivity.this).getAccountSummary();
                                        if (summary != null && Boolean.TRUE.equals(summary.getRepeatRefinanceAllowed())) {
                                            intent.putExtra("functionId", "REFINANCE_PRE_APP");
                                        } else {
                                            intent.putExtra("functionId", "LOAN_PRE_APP");
                                        }
                                    }

                                    break;
                                }
                                case R.id.drawer_item_statement:
                                    intent = new Intent(MainActivity.this, StatementListActivity.class);
                                    // Product code DH selects this statement list; the wallet
                                    // popup opens the same activity with DV.
                                    intent.putExtra("productCode", "DH");
                                    break;
                                case R.id.drawer_item_setting:
                                    intent = new Intent(MainActivity.this, SettingActivity.class);
                                    // Started for result so that case 991 in onActivityResult can
                                    // restart this screen when settings asks for it.
                                    request = 991;
                                    break;
                                case R.id.drawer_item_useful_information:
                                    intent = new Intent(MainActivity.this, UsefulInformationActivity.class);
                                    break;
                                case R.id.drawer_item_app_tutorial:
                                    intent = new Intent(MainActivity.this, AppTutorialActivity.class);
                                    break;
                                case R.id.drawer_item_customer_notice:
                                    intent = new Intent(MainActivity.this, CustomerNoticeActivity.class);
                                    break;
                                case R.id.drawer_item_important_notes:
                                    intent = new Intent(MainActivity.this, AboutUsActivity.class);
                                    break;
                                case R.id.drawer_item_document_upload:
                                    intent = new Intent(MainActivity.this, UploadDocFormActivity.class);
                                    break;
                                case R.id.drawer_item_logout: {
                                    PclDialogFragment dialog = PclDialogFragment.newInstance();
                                    // Request code 1001 is matched in onPclDialogPositiveClicked,
                                    // where a confirmed logout is carried out and the screen is
                                    // rebuilt.
                                    dialog.requestCode = 1001;
                                    dialog.title = getString(R.string.logout_confirm_msg);
                                    dialog.showNegativeButton = true;
                                    dialog.positiveText = getString(R.string.common_yes);
                                    dialog.negativeText = getString(R.string.common_no);
                                    // The dialog is set to swap its buttons, so the yes and no
                                    // buttons change places on screen; the swap affects where they
                                    // appear, not which callback each one triggers.
                                    dialog.swapButtons = true;
                                    showFragmentDialog(dialog);
                                    break;
                                }
                            }

                            closeDrawer(null);

                            if (intent != null) {
                                // A non-null request code picks the for-result path; every other
                                // intent is fired and forgotten.
                                if (request != null) {
                                    startActivityForResult(intent, request);
                                } else {
                                    startActivity(intent);
                                }
                            }
                        }
                    };

                    // Closing starts the drawer's state changes, and DrawerToggle runs
                    // pendingAction only once the drawer reaches the idle state, so the new screen
                    // opens after the close animation.
                    drawerLayout.closeDrawers();
                    // Returning true tells NavigationView to show the tapped item as selected.
                    return true;
                }
            });

            // Assumes the NavigationView's first child is its internal menu list, so that a
            // divider decoration can be drawn between the drawer items.
            NavigationMenuView navMenuView = (NavigationMenuView) navigationView.getChildAt(0);
            DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
            navMenuView.addItemDecoration(itemDecoration);

        }

        bottomMenu = findViewById(R.id.bottom_menu);
        bottomMenu.setListener(new PclBottomMenu.ItemSelectedListener() {
            @Override
            public void onItemSelected(int itemId) {
                // Reselecting the current tab does nothing, so the fragment is not rebuilt.
                // Because showPromotionFragment records the promotion id itself, a later promotion
                // selection from refreshForState or onHomeClicked is ignored here as well.
                if (selectedMenuId == itemId) return;
                selectedMenuId = itemId;

                Fragment fragment = null;
                // The promotion tab switches its fragment directly, so fragment stays null and the
                // switch at the end is skipped.
                if (itemId == R.id.mi_promotion) {
                    showPromotionFragment();
                    // Each branch refreshes the header only after selectedMenuId has been updated,
                    // because updateLoginView chooses its title from that field.
                    updateLoginView(SessionManager.getInstance(MainActivity.this).getLoginState());
                    // The chat button is shown for the promotion, products and contact tabs and
                    // hidden for the loyalty and wallet tabs.
                    fabManager.setFabTypeVisible(FABManager.FabType.OmniChannel, true);

                } else if (itemId == R.id.mi_products) {
                    fragment = ProductListFragment.newInstance(productTab);
                    updateLoginView(SessionManager.getInstance(MainActivity.this).getLoginState());
                    fabManager.setFabTypeVisible(FABManager.FabType.OmniChannel, true);

                } else if (itemId == R.id.mi_prime_gems) {
                    // Logged-in users see their loyalty summary; any other session state gets the
                    // intro page.
                    fragment = SessionManager.SessionState.LOGGEDIN.equals(SessionManager.getInstance(MainActivity.this).getLoginState()) ? LoyaltySummaryFragment.newInstance() : PrimeGemsIntroFragment.newInstance();
                    updateLoginView(SessionManager.getInstance(MainActivity.this).getLoginState());
                    fabManager.setFabTypeVisible(FABManager.FabType.OmniChannel, false);

                } else if (itemId == R.id.mi_wallet) {
                    // Chosen each time the tab is entered, so activating the wallet and then
                    // returning to this tab shows the main wallet page.
                    fragment = WalletManager.isWalletActivated() ? WalletMainFragment.newInstance() : WalletApplyFragment.newInstance();
                    updateLoginView(SessionManager.getInstance(MainActivity.this).getLoginState());
                    fabManager.setFabTypeVisible(FABManager.FabType.OmniChannel, false);

                } else if (itemId == R.id.mi_contact_us) {
                    fragment = ContactUsFragment.newInstance();
                    updateLoginView(SessionManager.getInstance(MainActivity.this).getLoginState());
                    fabManager.setFabTypeVisible(FABManager.FabType.OmniChannel, true);
                }

                // An unknown id still overwrites selectedMenuId but leaves the current fragment in
                // place.
                if (fragment != null) {
                    switchFragment(fragment);
                }
            }
        });

        // Assigned only here, after the bottom-menu listener that uses it has been registered.
        fabManager = findViewById(R.id.fabManager);
        fabManager.setFabTypeVisible(FABManager.FabType.OmniChannel, true);
        // Each chat option on the floating button is wired to one of the handlers further down.
        OmniChannelFAB omniChannelFAB = fabManager.getOmniChannelFAB();
        omniChannelFAB.setFABOptionWhatsAppOnClickListener(this::onWhatsAppClick);
        omniChannelFAB.setFABOptionFacebookOnClickListener(this::onFacebookClick);
        omniChannelFAB.setFABOptionWebChatOnClickListener(this::onWebChatClick);

        // check notification permission
        try {
            // Acts only when notifications are currently disabled. On Android 13 and later it asks
            // for the runtime permission with request code 101. From Android 8 up to 12 it creates
            // the main channel instead. Below Android 8 it does nothing.
            boolean isPermissionAllowed = NotificationManagerCompat.from(this).areNotificationsEnabled();
            if (!isPermissionAllowed) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 101);
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Creating a channel that already exists with the same values has no effect,
                    // so running this on every creation is harmless.
                    NotificationChannel channel = new NotificationChannel("CHANNEL_MAIN", "Main Channel", NotificationManager.IMPORTANCE_DEFAULT);
                    NotificationManager notificationManager = getSystemService(NotificationManager.class);
                    notificationManager.createNotificationChannel(channel);
                }
            }
        } catch (Exception e) {
            // do nothing
        }

        // Called last, once every view and listener above exists.
        setFragmentContainerView(R.id.frame_main_root);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // This does not replace getIntent, so the recreate path in onActivityResult still
        // relaunches with the original intent.
        super.onNewIntent(intent);

        String actionRef = intent.getStringExtra("actionRef");
        String actionVal = intent.getStringExtra("actionVal");
        // Either extra alone is enough to route the intent; onActionRef turns a missing value into
        // an empty string.
        boolean hasAction = actionRef != null || actionVal != null;
        if (hasAction) {
            onActionRef(actionRef, actionVal);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The screen view is recorded before the timeout check, so it is sent even when the rest
        // of this method is skipped.
        AnalyticsTracker.getInstance(((MainApplication) getApplication())).sendScreenView("Main Page");

        if (((MainApplication) getApplication()).isTimedOut()) {    // do nothing if Application has timed out
            return;
        }

        // Exactly one branch of this chain runs per resume. Returning from a flagged action, or
        // being unlocked by the application, clears both markers and rebuilds the screen on the
        // promotion tab.
        if (fromAction || ((MainApplication) getApplication()).isLocked) {
            fromAction = false;
            ((MainApplication) getApplication()).isLocked = false;
            refreshForState(SessionManager.getInstance(this).getLoginState());
        } else if (PrefHelper.getBoolean2(this, "PREF_0015", false)) {
            // Each of these one-shot flags is cleared before the refresh, so a later resume falls
            // through to the normal case.
            PrefHelper.putBoolean(this, "PREF_0015", false);
            SessionState sessionState = SessionManager.getInstance(this).getLoginState();
            refreshForState(sessionState);

        } else if (PrefHelper.getBoolean2(this, "PREF_0016", false)) {
            PrefHelper.putBoolean(this, "PREF_0016", false);
            SessionState sessionState = SessionManager.getInstance(this).getLoginState();
            refreshForState(sessionState);

        } else if (PrefHelper.getBoolean2(this, "PREF_0017", false)) {
            PrefHelper.putBoolean(this, "PREF_0017", false);
            SessionState sessionState = SessionManager.getInstance(this).getLoginState();
            refreshForState(sessionState);
        } else if (PrefHelper.getBoolean2(this, "PREF_0018", false)) {      // go to remittance instruction
            PrefHelper.putBoolean(this, "PREF_0018", false);

            // The summary is reloaded before the instruction page appears only when PREF_0019 is
            // set. The flag is cleared as soon as the load starts, not when it ends.
            boolean needUpdateSummary = PrefHelper.getBoolean2(this, "PREF_0019", false);
            if (needUpdateSummary) {
                showLoadingDialog();
                AccountSummaryManager.getInstance(this).loadAccountSummary("KEY_REQUEST_UPDATE_SUMMARY", new AccountSummaryManager.AccountSummaryCallback() {
                    @Override
                    public void onResult(boolean success) {
                        // The instruction page is shown whether the reload succeeded or not.
                        dismissLoadingDialog();
                        showRemittanceFragment();
                    }
                });
                PrefHelper.putBoolean(this, "PREF_0019", false);
            } else {
                showRemittanceFragment();
            }

        } else {                                                        // normal case when MainActivity resume
            updateLoginView(SessionManager.getInstance(this).getLoginState());
            updateDrawerMenu(SessionManager.getInstance(this).getLoginState());
        }

        // A positive value is used directly as the product tab index; for example, 2 sets
        // productTab to 2 and selects the products tab. Zero and negative values are ignored.
        int lastErrorCode = ((MainApplication) getApplication()).lastErrorCode;
        if (lastErrorCode > 0) {
            selectProductTab(lastErrorCode);

            // reset error code to mark processed
            ((MainApplication) getApplication()).lastErrorCode = -1;
        }

        // The flag defaults to true, so the tutorial prompt appears on the first resume after
        // install. It is cleared before the prompt is shown, so the prompt appears once.
        boolean showTutorialPrompt = PrefHelper.getBoolean2(this, "PREF_0027", true);
        if (showTutorialPrompt) {
            PrefHelper.putBoolean(this, "PREF_0027", false);
            showAppTutorialPrompt("");
        }

        Intent intent = null;
        // Only the two listed codes are acted on; any other stored code is left in place.
        switch (DeepLinkIntentStore.getIntentCode()) {
            case "38020185":
                // The chat case clears the store before opening, while the verification case
                // clears it after starting its screen. Either way the code is not replayed on the
                // next resume.
                DeepLinkIntentStore.clearIntent();
                OmniChannel.openChatbotForActivity(this, "");
                break;
            case "43000153":
                intent = new Intent(this, RegisterAndForgotPWActivity.class);
                intent.putExtra("functionId", "VERIFY_APPLICATION");
                break;
        }
        if (intent != null) {
            startActivity(intent);
            DeepLinkIntentStore.clearIntent();
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart runs before onResume, so a rebuild triggered here can be followed by another one
        // if an onResume branch also matches.
        boolean refreshAtStart = PrefHelper.getBoolean2(this, "PREF_0020", false);
        if (refreshAtStart) {
            PrefHelper.putBoolean(this, "PREF_0020", false);
            SessionState sessionState = SessionManager.getInstance(this).getLoginState();
            refreshForState(sessionState);
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        // Without a drawer on the start side, back shows the exit prompt.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            // Closes the open drawer and leaves the activity running.
            closeDrawer(null);

        } else {
            // The exit prompt and its confirmation are handled by BaseActivity and by the
            // DIALOG_ID_EXIT_PROMPT case of onPclDialogPositiveClicked.
            setTerminateActivityPrompt(getString(R.string.common_exit), "");
            terminateActivityWithPrompt(true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // Applies only when the focused view is the slider value field; every other focused
            // field keeps the default touch handling.
            if (v instanceof EditText && v.getId() == R.id.et_slider_value) {
                Rect rect = new Rect();
                v.getGlobalVisibleRect(rect);
                // A touch-down outside the field's visible area clears the focus and hides the
                // keyboard. The event is then consumed, so that first tap does not also reach the
                // view under the finger.
                if (!rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for both request codes.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 991: {
                    // Finishing first and then starting the same intent with recreate set rebuilds
                    // this screen, and onCreate then reopens settings on top of it.
                    if (data.hasExtra("recreate") && data.getBooleanExtra("recreate", false)) {
                        finish();
                        startActivity(getIntent().putExtra("recreate", true));
                    }
                    break;
                }
                case 992: {
                    // An instalment amount takes priority: the gift screen opens with it, and a
                    // go-to-wallet request in the same result is not checked.
                    if (data.hasExtra("instalment_amount")) {
                        BigDecimal amount = (BigDecimal) data.getSerializableExtra("instalment_amount");
                        startActivity(new Intent(MainActivity.this, PrimeGemsGiftActivity.class)
                                .putExtra("loanRepaymentAmount", amount));
                    } else if (data.hasExtra("go_to_wallet") && data.getBooleanExtra("go_to_wallet", false)) {
                        // Selecting the wallet item goes through the bottom-menu listener, which
                        // picks the main or apply wallet page.
                        bottomMenu.setItemSelected(R.id.mi_wallet);
                    }
                    break;
                }
            }
        }
    }

    void showPromotionFragment() {
        switchFragment(PromotionFragment.newInstance());
        // Recorded here, rather than only in the listener, so that the listener ignores the
        // promotion selection that refreshForState and onHomeClicked make right after this call.
        selectedMenuId = R.id.mi_promotion;
    }

    private void selectProductTab(int refFunctionId) {
        // The index is stored before the tab is selected, so the product list that the listener
        // creates opens on this page.
        this.productTab = refFunctionId;
        bottomMenu.setItemSelected(R.id.mi_products);
    }

    @Override
    public void onLoyaltySummaryUpdated() {
        // Rebuilds the header so that the redemption count on the right button, shown on the
        // loyalty tab, is current.
        updateLoginView(SessionManager.getInstance(this).getLoginState());
    }

    /**
     * Rebuilds the whole header on every call. The right and wallet buttons are hidden first and
     * the login area's click handler is replaced, then one branch per session state sets the
     * title, prompt and flags. For any other state the header keeps those hidden buttons, and the
     * login area, title and flags stay as they were.
     */
    private void updateLoginView(SessionState sessionState) {
        TextView tvTitle = findViewById(R.id.tv_title);
        ImageView ivTitle = findViewById(R.id.iv_title);

        rightButton = findViewById(R.id.btn_right);
        rightButton.setVisibility(View.GONE);

        walletMenuButton = findViewById(R.id.btn_wallet_menu);
        walletMenuButton.setVisibility(View.GONE);

        View loginLayout = findViewById(R.id.ll_login);
        ImageView ivLogin = findViewById(R.id.iv_login);
        ivLogin.setColorFilter(ContextCompat.getColor(this, R.color.textColorPrimary));
        TextView tvButton = findViewById(R.id.tv_btn_login);
        loginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the flags when tapped, not when the listener was attached, so it follows
                // the most recent header update.
                if (showRegister) {
                    // Set before launching, so that returning to this screen rebuilds it for
                    // whatever session state the user ends up in.
                    fromAction = true;
                    Intent intent = new Intent(MainActivity.this, RegisterAndForgotPWActivity.class);
                    intent.putExtra("functionId", "REGISTRATION");
                    startActivity(intent);

                } else if (showLogin) {
                    fromAction = true;
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    intent.putExtra("functionId", "LOGIN");
                    startActivity(intent);
                }
            }
        });

        if (SessionState.LOGGEDIN.equals(sessionState)) {
            loginLayout.setVisibility(View.GONE);
            // The click handler is removed as well as the view being hidden, so a logged-in user
            // cannot start the login or registration flow from here.
            loginLayout.setOnClickListener(null);
            tvButton.setText("");

            if (selectedMenuId == R.id.mi_prime_gems) {
                tvTitle.setVisibility(View.VISIBLE);
                ivTitle.setVisibility(View.GONE);
                tvTitle.setText(getString(R.string.prime_gems_loyalty_title));

                rightButton.setVisibility(View.VISIBLE);
                // The count is padded to at least two digits: 3 shows as 03, while 120 stays 120.
                rightButton.setText(String.format("%02d", LoyaltyManager.getInstance(this).countEventRedemptions()));
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(MainActivity.this, RedemptionHistoryActivity.class));
                    }
                });
            } else if (selectedMenuId == R.id.mi_wallet && WalletManager.isWalletActivated()) {
                loginLayout.setVisibility(View.GONE);
                loginLayout.setOnClickListener(null);
                tvButton.setText("");

                tvTitle.setVisibility(View.VISIBLE);
                ivTitle.setVisibility(View.GONE);
                tvTitle.setText(getString(R.string.wallet_apply_title));

                // The menu button appears only when wallet info is loaded and card activation is
                // not required. Its click handler is attached either way.
                if (WalletManager.getWalletInfo() != null && !WalletManager.getWalletInfo().getPermissions().getNeedCardActivation()) {
                    walletMenuButton.setVisibility(View.VISIBLE);
                } else {
                    walletMenuButton.setVisibility(View.GONE);
                }
                walletMenuButton.setOnClickListener(view -> showWalletPopup(view));
            } else {
                tvTitle.setVisibility(View.GONE);
                ivTitle.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.GONE);

            }
            showLogin = false;
            showRegister = false;

        } else if (SessionState.REGISTERED.equals(sessionState)) {
            tvButton.setVisibility(View.VISIBLE);
            // The trailing space after the label is part of the displayed text.
            tvButton.setText(String.format("%s ", getString(R.string.login_loginTitle)));

            tvTitle.setVisibility(View.GONE);
            ivTitle.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.GONE);
            showLogin = true;
            showRegister = false;

            ivLogin.setImageResource(R.drawable.ic_login);
            loginLayout.setVisibility(View.VISIBLE);

        } else if (SessionState.UNREGISTERED.equals(sessionState)) {
            tvButton.setVisibility(View.VISIBLE);
            tvButton.setText(getString(R.string.registration_register));

            tvTitle.setVisibility(View.GONE);
            ivTitle.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.GONE);
            showLogin = false;
            showRegister = true;

            // The lock icon and the register label mark a user who has not registered yet; the
            // registered branch above uses the login icon instead.
            ivLogin.setImageResource(R.drawable.icon_lock);
            loginLayout.setVisibility(View.VISIBLE);
        }
    }

    private void updateDrawerMenu(SessionState sessionState) {
        // Returns when the drawer was never wired because onCreate found no toolbar.
        if (navigationView == null) {
            return;
        }
        View headerView = navigationView.getHeaderView(0);
        Menu menu = navigationView.getMenu();
        TextView userName = headerView.findViewById(R.id.tv_username);

        boolean isLoggedIn = SessionState.LOGGEDIN.equals(sessionState);

        // The account, statement and logout items are visible only to a logged-in user.
        menu.findItem(R.id.drawer_item_my_account).setVisible(isLoggedIn);
        menu.findItem(R.id.drawer_item_statement).setVisible(isLoggedIn);
        menu.findItem(R.id.drawer_item_logout).setVisible(isLoggedIn);

        MenuItem item = menu.findItem(R.id.drawer_item_customer_notice);
        // The customer-notice item is visible in every state; only its badge and the toolbar
        // drawer icon change with the unread count.
        item.setVisible(true);
        customerNoticeBadge = (TextView) item.getActionView();

        int unreadMsgCount = CustomerNoticeManager.getInstance(this).getUnreadCount();
        if (unreadMsgCount > 0) {
            drawerButton.setImageResource(R.drawable.ic_menu_badge);

            customerNoticeBadge.setGravity(Gravity.CENTER_VERTICAL);
            // The dimension arrives in pixels and is divided by the screen density before being
            // passed to setTextSize, which takes scaled units. For example, 32 px at density 2
            // gives 16.
            float size = getResources().getDimension(R.dimen.common_font_medium) / getResources().getDisplayMetrics().density;
            customerNoticeBadge.setTextSize(size);
            customerNoticeBadge.setTextColor(ContextCompat.getColor(this, R.color.textColorError));
            customerNoticeBadge.setText(String.valueOf(unreadMsgCount));
            customerNoticeBadge.setVisibility(View.VISIBLE);
        } else {
            drawerButton.setImageResource(R.drawable.ic_menu);
            customerNoticeBadge.setVisibility(View.GONE);
        }

        if (isLoggedIn) {
            String fullname = GlobalResources.getInstance().getDisplayName();
            // A missing display name shows as empty text rather than failing, and a user who is
            // not logged in always gets an empty name.
            userName.setText(fullname != null ? fullname : "");
        } else {
            userName.setText("");
        }
    }

    private void refreshForState(SessionState sessionState) {
        // The promotion fragment is shown first, so selectedMenuId is already the promotion id
        // when the header is built and when the menu selection below reaches the listener, which
        // ignores it.
        showPromotionFragment();
        updateLoginView(sessionState);

        bottomMenu.setItemSelected(R.id.mi_promotion);
        updateDrawerMenu(sessionState);
    }

    private void onWhatsAppClick(View view) {
        OmniChannel.openWhatsApp(getApplication());
    }

    private void onFacebookClick(View view) {
        OmniChannel.openFacebook(getApplication());
    }

    private void onWebChatClick(View view) {
        String productType = "";
        // A product type is sent only from the products tab; for example, productTab 1 sends
        // personalLoan. Any other tab, or an unmapped index, sends an empty string.
        if (selectedMenuId == R.id.mi_products) {
            switch (productTab) {
                case 0:
                    productType = "primeVisa";
                    break;
                case 1:
                    productType = "personalLoan";
                    break;
                case 2:
                    productType = "primePay";
                    break;
            }
        }
        Log.e("", "3 setFABOptionWebChatOnClickListener");
        OmniChannel.openChatbotForActivity(this, productType);
    }

    /**
     * The view parameter is not used, so callers in this class pass null. The layout is looked up
     * again on each call.
     */
    public void closeDrawer(View view) {
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawers();
    }

    @Override
    public void onLoadingDialogNeeded() {
        showLoadingDialog();
    }

    @Override
    public void onLoadingDialogNotNeeded() {
        dismissLoadingDialog();
    }

    @Override
    public void onPclDialogPositiveClicked(int requestCode) {
        switch (requestCode) {
            // Confirming the exit prompt stops the application's timer and logs out without
            // waiting for a result, then leaves the base class to carry out the exit.
            case BaseActivity.DIALOG_ID_EXIT_PROMPT: {
                ((MainApplication) getApplication()).cancelTimer();
                SessionManager.getInstance(this).logout(null, null);
                super.onPclDialogPositiveClicked(requestCode);
                break;
            }
            case 1001: {
                // The logout here comes from the drawer. The loading dialog stays up until
                // onComplete, which rebuilds the screen on the promotion tab for the new session
                // state.
                showLoadingDialog();
                ((MainApplication) getApplication()).cancelTimer();
                SessionManager.getInstance(this).logout("", new SessionManager.ResultCallback() {
                    @Override
                    public void onResponse(ResponseObject responseObject) { }

                    @Override
                    public void onComplete() {
                        refreshForState(SessionManager.getInstance(MainActivity.this).getLoginState());
                        dismissLoadingDialog();
                    }
                });
                break;
            }
            // Every other request code is handled by BaseActivity.
            default: {
                super.onPclDialogPositiveClicked(requestCode);
                break;
            }
        }
    }

    @Override
    public void onPclDialogNegativeClicked(int requestCode) {
        super.onPclDialogNegativeClicked(requestCode);
    }

    @Override
    public void openBranchInfo() {
        Intent i = new Intent(MainActivity.this, BranchActivity.class);
        startActivity(i);
    }

    @Override
    public void openCardHotline() {
        Intent intent = new Intent(MainActivity.this, CreditCardHotlineActivity.class);
        // Both hotline entries open the same activity; only the hotline type extra selects which
        // numbers it shows.
        intent.putExtra("hotlineType", "REF_CODE_HOTLINE");
        startActivity(intent);
    }

    @Override
    public void openPrimePayHotline() {
        Intent intent = new Intent(MainActivity.this, CreditCardHotlineActivity.class);
        intent.putExtra("hotlineType", "REF_CODE_HOTLINE_DV");
        startActivity(intent);
    }

    @Override
    public void openFacebookPage(String pageCode) {
        // The user must confirm before leaving the app, and the dialog cannot be dismissed without
        // choosing a button. pageCode is appended after the query mark of the page address.
        new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                .setMessage(getResources().getString(R.string.contact_us_leave_app_to_facebook))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.common_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/n/?" + pageCode));
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.common_no), null)
                .show();
    }

    @Override
    public void openEnquiryBox() {
        Intent i = new Intent(this, EnquiryBoxActivity.class);
        startActivity(i);
    }

    @Override
    public void onRefSelected(String productRef) {
        Intent intent = new Intent(this, PreAppActivity.class);
        // An unknown reference still opens the pre-application screen, just without a function id.
        switch (productRef) {
            case "REF_POST_PRODUCT_CARD":
                intent.putExtra("functionId", "CARD_PRE_APP");
                break;
            case "REF_POST_PRODUCT_LOAN":
                intent.putExtra("functionId", "LOAN_PRE_APP");
                break;
            case "REFINANCE_PRE_APP":
                intent.putExtra("functionId", "REFINANCE_PRE_APP");
                break;
            default:
                break;
        }
        startActivity(intent);
    }

    @Override
    public void onProductPageSelected(int tab) {
        // Keeps productTab in step with the page the user is viewing, so the chat option and a
        // recreated product list use that page.
        productTab = tab;
    }

    @Override
    public void onHomeClicked() {
        // Does the same as refreshForState without updating the drawer, and also shows the chat
        // button again.
        SessionState sessionState = SessionManager.getInstance(this).getLoginState();
        showPromotionFragment();
        updateLoginView(sessionState);
        bottomMenu.setItemSelected(R.id.mi_promotion);
        fabManager.setFabTypeVisible(FABManager.FabType.OmniChannel, true);
    }

    @Override
    public void openLevelPage() {
        startActivity(new Intent(MainActivity.this, LoyaltyLevelActivity.class));
    }

    @Override
    public void openRedeemPage() {
        startActivity(new Intent(MainActivity.this, PrimeGemsGiftActivity.class));
    }

    @Override
    public void openTncPage() {
        Page page = new Page();
        List<Page> list = CmsManager.getInstance().getPages("REF_PAGE_LOYALTY_CLUB");
        // If no page is found, an empty Page is used to build the intent.
        if (list.size() > 0) { page = list.get(0); }
        Intent intent = ClickableTextSpans.createPageIntent(this, page);
        intent.putExtra("INTENT_KEY_FUNCTION_ID", "LOYALTY_CLUB_TNC");
        startActivity(intent);
    }

    @Override
    public void onInstalmentSelected(Instalment instalment) {
        // Posts the instalment itself as the request body to the remittance calculation service.
        // The loading dialog is dismissed in both branches of the response callback.
        showLoadingDialog();
        RemittanceApi remittanceApi = RemittanceApi.getInstance(this);
        RemittanceApi.RemittanceCallback callback = new RemittanceApi.RemittanceCallback() {
            @Override
            public void onRemittanceResponse(RemittanceResponse response) {
                // Only when the network client accepts the response are its loan amount, handling
                // fee and interest rate copied into the instalment, which is then handed to the
                // processing screen.
                if (NetworkClient.getInstance(MainActivity.this).handleResponse(response, true)) {
                    dismissLoadingDialog();
                    instalment.setLoanAmount(response.getLoanAmount());
                    instalment.setHandlingFee(response.getHandlingFee());
                    instalment.setInterestRate(response.getInterestRate());
                    Intent intent = new Intent(MainActivity.this, RemittanceProcessActivity.class);
                    intent.putExtra("remittanceForm", instalment);
                    startActivity(intent);
                } else {
                   dismissLoadingDialog();
                }
            }

            @Override
            public void onGenericResponse(ResponseObject response) {

            }
        };
        NetworkClient.getInstance(RemittanceApi.mAppContext)
                .addToRequestQueue(new GsonRequest(instalment, NetworkClient.buildServiceUrl("creditcard/calculateRemittance"), RemittanceResponse.class,
                        new RemittanceResponseListener(remittanceApi, "REQUEST_TYPE_CALCULATE_REMITTANCE", callback), new RemittanceResponseErrorListener(remittanceApi)));
    }

    @Override
    public void openRemittance() {
        Intent intent = new Intent(MainActivity.this, WalletRemittanceWithdrawActivity.class);
        // The page type travels as the enum's ordinal, so reordering
        // WalletTransferFragment.PageType changes which page the receiving activity opens.
        intent.putExtra("pageType", WalletTransferFragment.PageType.Remittance.ordinal());
        startActivity(intent);
    }

    @Override
    public void openWithdraw() {
        Intent intent = new Intent(MainActivity.this, WalletRemittanceWithdrawActivity.class);
        intent.putExtra("pageType", WalletTransferFragment.PageType.Withdraw.ordinal());
        startActivity(intent);
    }

    @Override
    public void openTopUp() {
        Intent intent = new Intent(MainActivity.this, WalletTopUpActivity.class);
        startActivity(intent);
    }

    @Override
    public void openQrTransfer() {
        Intent intent = new Intent(MainActivity.this, WalletQRCodeActivity.class);
        startActivity(intent);
    }

    @Override
    public void openRepayment() {
        startActivity(new Intent(MainActivity.this, WalletRepaymentActivity.class));
    }

    @Override
    public void openCardInfo() {
        startActivity(new Intent(MainActivity.this, WalletCardInfoActivity.class));
    }

    @Override
    public void onBtnClick(View view) {

    }

    @Override
    public void onFragmentViewCreated(Fragment fragment) {

    }

    @Override
    public void onFragmentDestroyView(Fragment fragment) {

    }

    @Override
    public void openTransactionDetails(WalletTransaction transaction) {
        Intent intent = new Intent(MainActivity.this, WalletTransactionActivity.class);
        // The transaction object is passed as an extra.
        intent.putExtra("walletTransaction", transaction);
        startActivity(intent);
    }

    @Override
    public void hideCardInfo() {
        // The main screen shows no card details of its own to hide.
    }

    @Override
    public void openActivation() {
        startActivity(new Intent(MainActivity.this, WalletActivateActivity.class));
    }

    @Override
    public void openTransactionHistory() {
        Intent intent = new Intent(this, WalletTransactionListActivity.class);
        startActivity(intent);
    }

    @Override
    public void needSetupPaymentPin() {
        Intent intent = new Intent(this, WalletPaymentPinActivity.class);
        // Uses the same ordinal convention as the popup's item 3, so the PageType order matters
        // here too.
        intent.putExtra("pageType", WalletPaymentPinActivity.PageType.Setup.ordinal());
        startActivity(intent);
    }

    void showRemittanceFragment() {
        // selectedMenuId is left unchanged, so the bottom menu still marks the previous tab while
        // this page is shown.
        RemittanceInstructionFragment fragment = RemittanceInstructionFragment.newInstance();

        updateLoginView(SessionManager.getInstance(this).getLoginState());

        switchFragment(fragment);
    }

    private void showWalletPopup(View view) {
        // The popup is anchored to the tapped menu button, and each of the four items has its
        // order equal to its id.
        walletPopupMenu = new PopupMenu(this, view);
        walletPopupMenu.getMenu().add(1, 1, 1, getString(R.string.wallet_main_popup_my_friends));
        walletPopupMenu.getMenu().add(1, 2, 2, getString(R.string.wallet_main_popup_statement));
        // Item ids 1 to 4 must match the cases in onWalletPopupItemClick. The label of item 3 and
        // the page type chosen for it both depend on isPaymentPinSetupNeeded, so keep them in step.
        walletPopupMenu.getMenu().add(
                1,
                3,
                3,
                !WalletManager.isPaymentPinSetupNeeded()
                        ? getString(R.string.wallet_main_popup_reset_pp)
                        : getString(R.string.wallet_main_popup_set_pp)
        );
        walletPopupMenu.getMenu().add(1, 4, 4, getString(R.string.wallet_main_popup_tnc));
        walletPopupMenu.setOnMenuItemClickListener(item -> onWalletPopupItemClick(item));
        walletPopupMenu.show();
    }

    private boolean onWalletPopupItemClick(MenuItem menuItem) {
        // Returns false for every item, including those it acts on.
        switch (menuItem.getItemId()) {
            case 1:
                Intent intent = new Intent(MainActivity.this, WalletFriendActivity.class);
                startActivity(intent);
                break;

            case 2:
                // The statement list opens only when wallet info is loaded and e-statements are
                // allowed; otherwise the tap does nothing.
                if (WalletManager.getWalletInfo() != null && WalletManager.getWalletInfo().getPermissions().getEstatementAllowed()) {
                    Intent intent2 = new Intent(MainActivity.this, StatementListActivity.class);
                    intent2.putExtra("productCode", "DV");
                    startActivity(intent2);
                }
                break;

            case 3:
                Intent intent3 = new Intent(MainActivity.this, WalletPaymentPinActivity.class);
                // Verify when no PIN setup is needed, Setup otherwise, matching the label chosen
                // in showWalletPopup.
                int pageType = !WalletManager.isPaymentPinSetupNeeded() ? WalletPaymentPinActivity.PageType.Verify.ordinal() : WalletPaymentPinActivity.PageType.Setup.ordinal();
                intent3.putExtra("pageType", pageType);
                startActivity(intent3);
                break;

            case 4:
                // If the terms page cannot be found, nothing opens.
                Page page = ClickableTextSpans.findPageByRef("REF_PAGE_WALLET_MAIN_TNC");
                if (page != null) {
                    Intent intent4 = ClickableTextSpans.createPageIntent(MainActivity.this, page);
                    startActivity(intent4);
                }
                break;

        }
        return false;
    }

    @Override
    public void onRemittanceStartClicked() {
        // The tap, the confirmation and the cancellation are each recorded as separate analytics
        // events.
        AnalyticsTracker.getInstance((MainApplication) getApplication())
                .sendEvent("Remittance", "Open Toast", "Open Toast button click");
        new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                .setMessage(getResources().getString(R.string.remittance_instruction_leave_app))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.common_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        AnalyticsTracker.getInstance((MainApplication) getApplication())
                                .sendEvent("Remittance", "Ok", "Confirm go to Toast website");
                        launchToastApp();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.common_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        AnalyticsTracker.getInstance((MainApplication) getApplication())
                                .sendEvent("Remittance", "Cancel", "Cancel go to Toast website");
                    }
                })
                .show();
    }

    // Opens the Toast app if installed, otherwise its store page
    private void launchToastApp() {
        // The extra and the new-task flag are added only to the installed app's launch intent.
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.toastme");
        if (launchIntent != null) {
            launchIntent.putExtra("EXTRA_URL_PARAMS",
                    "{  \n  \"source\":\"sample_lender\",\n  \"campaign\":\"sl_mobile_app\",\n  \"medium\":\"button_v1\",\n}");
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(launchIntent);
            return;
        }
        // Without the app installed, an app-store details intent is tried first. If nothing can
        // handle it, the same listing is opened as a web page.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=com.toastme"));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.toastme")));
        }
    }

    @Override
    public void onActionRef(String actionRef, String actionVal) {
        // Blank or null values become empty strings, so the router never receives null.
        actionRef = StringUtils.isBlank(actionRef) ? "" : actionRef;
        actionVal = StringUtils.isBlank(actionVal) ? "" : actionVal;

        actionRefRouter.run(actionRef, actionVal);
    }

    /*
     *   Class for action routing
     */
    final class ActionRefRouter extends ActionRefHelper {

        public ActionRefRouter(Activity activity) {
            super(activity);
        }

        @Override
        public void onActionRegistration(String intentCode) {
            fromAction = true;
            super.onActionRegistration(intentCode);
        }

        @Override
        public void onActionLogin(String intentCode) {
            fromAction = true;
            super.onActionLogin(intentCode);
        }

        @Override
        public void onActionCardPreApp(String intentCode) {
            // The tab is selected before the base action runs, so the products tab is already
            // showing page 0 behind whatever that action opens; the loan variants below use page
            // 1.
            selectProductTab(0);
            super.onActionCardPreApp(intentCode);
        }

        @Override
        public void onActionLoanPreApp(String intentCode) {
            selectProductTab(1);
            super.onActionLoanPreApp(intentCode);
        }

        @Override
        public void onActionProductPage() {
            selectProductTab(1);
            super.onActionProductPage();
        }

        @Override
        public void onActionEventPage() {
            super.onActionEventPage();
        }

        @Override
        public boolean onActionRedemptionEvent() {
            // The loyalty tab is selected only when the base class reports the event as handled.
            boolean isHandled = super.onActionRedemptionEvent();
            if (isHandled) {
                bottomMenu.setItemSelected(R.id.mi_prime_gems);
            }
            return isHandled;
        }
    }

    /*
        Class for Drawer control
     */
    final class DrawerToggle extends ActionBarDrawerToggle {
        /**
         * Set by the navigation listener and consumed by onDrawerStateChanged below.
         */
        Runnable pendingAction;

        public DrawerToggle(Activity context, DrawerLayout drawerLayout, Toolbar toolbar) {
            // The two strings are the accessibility descriptions for opening and closing the
            // drawer.
            super(context, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        }

        @Override
        public void onDrawerOpened(View view) {
            super.onDrawerOpened(view);
            // Rebuilds the options menu whenever the drawer opens or closes.
            invalidateOptionsMenu();
        }

        @Override
        public void onDrawerClosed(View view) {
            super.onDrawerClosed(view);
            invalidateOptionsMenu();
        }

        @Override
        public void onDrawerStateChanged(int state) {
            super.onDrawerStateChanged(state);
            // State 0 is the drawer's idle state. The action runs once and is then cleared, so
            // later state changes do not repeat it.
            if (pendingAction != null && state == 0) {
                pendingAction.run();
                pendingAction = null;
            }
        }
    }
}
