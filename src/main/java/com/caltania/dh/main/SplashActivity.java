/*
 * Runs the app's launch screen: unless the app has timed out or the device is rooted, it requests
 * start-up data, then loads changed reference codes and CMS content side by side, and routes to
 * terms, a welcome page or the main screen. Two flags, metaLoaded and startUpDone, join the two
 * asynchronous branches, and whichever of onMetaUpdateDone and onComplete finishes second calls
 * proceedAfterLoad. proceedAfterLoad hashes the CMS terms against the hash saved at the last
 * acceptance and picks step 10, 20 or 30 for navigateToStep. Results from the terms and welcome
 * screens return through onActivityResult, which continues the same chain. Failures show a dialog
 * that either retries start-up or, on status 401, opens the store listing.
 */
package com.caltania.dh.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.caltania.dh.R;
import com.caltania.dh.cms.content.CmsManager;
import com.caltania.dh.cms.content.LoanServicingPostsLoadedCallback;
import com.caltania.dh.cms.content.PagesLoadedCallback;
import com.caltania.dh.cms.content.BranchLocationsLoadedCallback;
import com.caltania.dh.cms.content.CodeMaintenancesLoadedCallback;
import com.caltania.dh.cms.content.GiftsLoadedCallback;
import com.caltania.dh.cms.content.RedemptionCentersLoadedCallback;
import com.caltania.dh.cms.content.AppTutorialsLoadedCallback;
import com.caltania.dh.cms.models.AppTutorial;
import com.caltania.dh.cms.models.BranchLocation;
import com.caltania.dh.cms.models.CMSModel;
import com.caltania.dh.cms.models.CodeMaintenance;
import com.caltania.dh.cms.models.Gift;
import com.caltania.dh.cms.models.LoanServicingPost;
import com.caltania.dh.cms.models.Page;
import com.caltania.dh.cms.models.RedemptionCenter;
import com.caltania.dh.common.BaseActivity;
import com.caltania.dh.common.fcm.NotificationHelper;
import com.caltania.dh.common.managers.AnalyticsTracker;
import com.caltania.dh.common.managers.LocaleManager;
import com.caltania.dh.common.managers.PrefHelper;
import com.caltania.dh.common.models.GlobalResources;
import com.caltania.dh.common.utils.CommonUtils;
import com.caltania.dh.common.views.PclDialogFragment;
import com.caltania.dh.main.models.GenericBank;
import com.caltania.dh.main.models.GenericCode;
import com.caltania.dh.main.models.GenericCodeVersion;
import com.caltania.dh.main.models.StartUp;
import com.caltania.dh.main.models.StartUpResponse;
import com.caltania.dh.main.models.WelcomeView;
import com.caltania.dh.misc.customernotice.models.CustomerNoticeManager;
import com.caltania.dh.wallet.models.WalletGenericCode;
import com.caltania.dh.wallet.viewmodels.WalletViewModel;
import com.caltania.dh.wallet.viewmodels.WalletViewModel.InsertBankCoroutine;
import com.scottyab.rootbeer.RootBeer;

import java.util.ArrayList;
import java.util.HashMap;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public class SplashActivity extends BaseActivity implements CmsManager.CompletionListener, PclDialogFragment.PclDialogListener,
        StartUp.CallLocalLoanStartUpCallback {
    public static final String TAG = SplashActivity.class.getName();
    /**
     * Set once the user backs out; each of the three start-up callbacks checks it first, so a late
     * response cannot navigate or show dialogs after leaving.
     */
    private boolean backPressed = false;

    /**
     * Terms text built by getTncIfChanged; null when the terms are unchanged or no terms page
     * exists.
     */
    private String tncContent = null;
    /**
     * Hash of the terms last accepted, read from PREF_0022 in onCreate; null before any
     * acceptance.
     */
    private String savedTncHash = null;
    /**
     * Hash of the current terms, set in getTncIfChanged and written to PREF_0022 only when the
     * user accepts in onActivityResult.
     */
    private String tncHash = null;

    /**
     * Latest start-up answer, read by shouldShowWelcome and by the 401 test in showStartUpError;
     * it can be null after a failed call.
     */
    private StartUpResponse startUpResponse = null;

    /**
     * Join flags: metaLoaded means the reference codes are current or saved, startUpDone means
     * CmsManager reported completion; navigation waits for both.
     */
    private boolean metaLoaded = false;
    private boolean startUpDone = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applies the saved language before setContentView, so the layout inflates in the chosen
        // locale.
        LocaleManager.setLanguage(this, LocaleManager.getLanguageCode(this));

        setContentView(R.layout.activity_splash);

        // A timed-out application stops here with the layout shown and no start-up request sent.
        if ( ((MainApplication)getApplication()).isTimedOut() )
            return;
        savedTncHash = PrefHelper.getString2(this, "PREF_0022");


            if ( "prod".toLowerCase().equals("prod") ) {
                    // On a rooted device an uncancellable dialog with no buttons is shown and
                    // start-up never begins.
                    RootBeer rootBeer = new RootBeer(this);
                    boolean isRooted = rootBeer.isRooted();
                    if (isRooted) {

                        AlertDialog.Builder builder;
                        builder  = new AlertDialog.Builder(this)
                                .setCancelable(false);
                        builder.setMessage(R.string.common_root_detected_message).create().show();
                        return;
                    }
            }



        // Resets both join flags before the request, so a fresh start-up waits for both branches
        // again.
        metaLoaded = false;
        startUpDone = false;

        showLoadingDialog();
        // The answer arrives in onCallStartUpDone, because this activity is passed as the
        // callback.
        StartUp.getInstance(getApplicationContext()).callLocalLoanStartUp("KEY_REQUEST_STARTUP", this);

        setShowPushMessage(false);


    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance((MainApplication)getApplication()).sendScreenView("Splash");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the loading dialog so it does not outlive the activity.
        dismissLoadingDialog();

    }

    /**
     * Requests a messaging token only when Play services report SUCCESS; a resolvable error posts
     * a system notification instead, and an unresolvable one is ignored.
     */
    private void checkPlayServices(){
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(getApplicationContext());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                // Notify the user how to resolve the error
                apiAvailability.showErrorNotification(getApplicationContext(), resultCode);
            }
        } else {
            NotificationHelper.requestToken();
        }
    }

    @Override
    public void onBackPressed() {
        backPressed = true;
        dismissLoadingDialog();
        super.onBackPressed();
    }

    /**
     * Step codes: 10 shows the terms and waits for request 101, 20 shows the welcome web view and
     * waits for 102, 30 opens MainActivity; every case first closes the loading dialog.
     */
    private void navigateToStep(int step){
        dismissLoadingDialog();
        switch(step) {
            case 10:
                Intent tncIntent = new Intent(this, MainTermsAndConditionsActivity.class);
                tncIntent.putExtra("INTENT_KEY_FUNCTION_ID", "SHOW_MAIN_TNC");
                String tnc;

                // Finds the localized page whose ref equals REF_PAGE_APP_TNC; when no page
                // matches, an empty string is sent as the tnc extra.
                com.caltania.dh.cms.models.Page page = CmsManager.getInstance().pages.searchLocalizedDataByMapper("REF_PAGE_APP_TNC", (item, refValue) -> ((Page) item).getRef().equals(refValue));

                tnc = page != null ? page.getContent() : "";
                tncIntent.putExtra("tnc", tnc);
                startActivityForResult(tncIntent, 101);
                break;
            case 20:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("KEY_INTENT_WEBVIEW_WELCOMEVIEW", startUpResponse.getWelcomeView());
                startActivityForResult(intent, 102);
                break;
            // Case 30 has no break: after MainActivity starts, control falls into default and
            // finishes the splash. An unknown step only finishes it.
            case 30:
                startActivity(new Intent(this, MainActivity.class));
            default:
                finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        new StringBuilder("requestCode: ").append(requestCode).append(" resultCode: ").append(resultCode);
        switch (requestCode) {
            // Accepted terms store the current hash, so the same terms are not shown on the next
            // launch, then welcome or main follows; any other result finishes the splash.
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    // A recreated splash screen has not routed yet, so it has neither the start-up
                    // answer nor the terms hash. BaseActivity restarts the app at a new splash
                    // screen, which asks again.
                    if ( tncHash == null )
                        break;
                    //save tnc
                    PrefHelper.putString(getApplicationContext(), "PREF_0022", tncHash);
                    if ( shouldShowWelcome() )
                        navigateToStep(20);
                    else
                        navigateToStep(30);
                }
                else
                    finish();
                break;

            // The welcome screen's result code is ignored; closing it in any way leads to the main
            // screen.
            case 102:
                    navigateToStep(30);
                break;
        }
    }


    @Override
    public void onCallStartUpDone(String message, boolean isSuccess, StartUpResponse startUpResponse) {
        if (backPressed) {
            return;
        }

        // Stored before the success test, so showStartUpError can read its status code on failure
        // too.
        this.startUpResponse = startUpResponse;
        if (isSuccess && startUpResponse != null) {

            // Writes the promotion image URL to PREF_0023 only when the response carries an image;
            // otherwise the earlier value stays.
            if (startUpResponse.getPromotionImage() != null) {
                PrefHelper.putString(SplashActivity.this, "PREF_0023", startUpResponse.getPromotionImage().getFullUrl());
            }
            // Publishes the settings and the country lists to the GlobalResources singleton for
            // later screens.
            GlobalResources.getInstance().setSettings(startUpResponse.getSettings());
            GlobalResources.getInstance().setWorkingCountries(startUpResponse.getWorkingCountries());
            GlobalResources.getInstance().setPassportIssueCountries(startUpResponse.getPassportIssueCountries());
            GlobalResources.getInstance().setPhoneCountries(startUpResponse.getPhoneCountries());
            CustomerNoticeManager.getInstance(this).replaceCustomerNotices(startUpResponse.getCustomerNotices());


            // Asks the wallet view model which categories changed for these code versions; changed
            // ones are fetched and arrive in onMetaUpdateDone, and with none the meta branch
            // counts as done at once.
            ArrayList<String> keysToUpdate = new ViewModelProvider(this).get(WalletViewModel.class).getChangedCategories(startUpResponse.getGenericCodeVersion());
            if ( !keysToUpdate.isEmpty() )
                StartUp.getInstance(this).requestUpdateMeta(keysToUpdate, this);
            else
                metaLoaded = true;

            // A missing or empty CMS API URL counts as a failed start-up; even if the meta request
            // above is running, proceedAfterLoad cannot run, since startUpDone is only set in
            // onComplete.
            if (startUpResponse.getSettings().getCmsApiUrl() == null || "".equals(startUpResponse.getSettings().getCmsApiUrl())) {
                showStartUpError();
                return;
            }

            Log.i(TAG, startUpResponse.getSettings().getCmsApiUrl());

            try {
                CmsManager cmsManager = CmsManager.getInstance();
                // The listener is set before any retrieve, so CmsManager's completion reaches
                // onComplete.
                cmsManager.listener = this;
                // Each model gets its content type name and a loaded-callback bound to the
                // manager; the manager's fields are reassigned on every successful start-up.
                cmsManager.loanServicingPosts = new CMSModel<>(this, LoanServicingPost.class, "post", new LoanServicingPostsLoadedCallback(cmsManager, this));
                cmsManager.pages = new CMSModel<>(this, Page.class, "page", new PagesLoadedCallback(cmsManager, this));
                cmsManager.branchLocations = new CMSModel<>(this, BranchLocation.class, "branch", new BranchLocationsLoadedCallback(cmsManager, this));
                cmsManager.codeMaintenances = new CMSModel<>(this, CodeMaintenance.class, "code_maintenance", new CodeMaintenancesLoadedCallback(cmsManager, this));
                cmsManager.gifts = new CMSModel<>(this, Gift.class, "gift", new GiftsLoadedCallback(cmsManager, this));
                cmsManager.redemptionCenters = new CMSModel<>(this, RedemptionCenter.class, "redemption_centre", new RedemptionCentersLoadedCallback(cmsManager, this));
                cmsManager.appTutorials = new CMSModel<>(this, AppTutorial.class, "tutorial", new AppTutorialsLoadedCallback(cmsManager, this));
                // Only the loan servicing posts retrieve is started here.
                cmsManager.loanServicingPosts.retrieve(null);
            } catch (Exception e) {
                showStartUpError();
            }



        }
        else if ( !isSuccess){
            showStartUpError();
        }

    }


    @Override
    public void onMetaUpdateDone(WalletGenericCode genericCodes) {

        if (backPressed) {
            return;
        }


        // A null result means the code update failed; the error dialog offers a retry of the whole
        // start-up.
        if (genericCodes == null) {
            showStartUpError();
        }
        else {

            WalletViewModel walletViewModel = new ViewModelProvider(this).get(WalletViewModel.class);

            //banks
            ArrayList<GenericBank> codes = genericCodes.getBanks();
            // Banks are inserted by a view-model coroutine on the IO dispatcher; the bank category
            // version is then written under its preference key, both looked up in the view model's
            // maps by category name. The launch returns at once, so this write does not wait for
            // the insert.
            if ( codes != null && codes.size() > 0 ) {
                BuildersKt.launch(ViewModelKt.getViewModelScope(walletViewModel), Dispatchers.getIO(), CoroutineStart.DEFAULT, new InsertBankCoroutine(walletViewModel, codes));
                PrefHelper.putString((Context) walletViewModel.context,
                        walletViewModel.categoryPrefKeys.get(GenericCodeVersion.Category.TRANSWAP_BANKS.name()),
                        walletViewModel.categoryVersions.get(GenericCodeVersion.Category.TRANSWAP_BANKS.name()));
            }

            // Each remaining list is saved through saveCodes with its code type and matching
            // category name.
            walletViewModel.saveCodes(genericCodes.getCountries(), GenericCode.CodeType.Country.name(), GenericCodeVersion.Category.TRANSWAP_COUNTRIES.name());
            walletViewModel.saveCodes(genericCodes.getFundSources(), GenericCode.CodeType.FundSource.name(), GenericCodeVersion.Category.TRANSWAP_FUND_SOURCES.name());
            walletViewModel.saveCodes(genericCodes.getIndustries(), GenericCode.CodeType.Industry.name(), GenericCodeVersion.Category.TRANSWAP_INDUSTRIES.name());
            walletViewModel.saveCodes(genericCodes.getTransferPurposes(), GenericCode.CodeType.TransferPurpose.name(), GenericCodeVersion.Category.TRANSWAP_TRANSFER_PURPOSES.name());
            walletViewModel.saveCodes(genericCodes.getRelationships(), GenericCode.CodeType.Relationships.name(), GenericCodeVersion.Category.RELATIONSHIPS.name());

            walletViewModel.saveCodes(genericCodes.getWalletProviders(), GenericCode.CodeType.WalletProvider.name(), GenericCodeVersion.Category.WALLET_PROVIDERS.name());
            walletViewModel.saveCodes(genericCodes.getCashPickupProviders(), GenericCode.CodeType.CashPickUpProvider.name(), GenericCodeVersion.Category.CASH_PICKUP_PROVIDERS.name());
            walletViewModel.saveCodes(genericCodes.getPaymentCategories(), GenericCode.CodeType.PaymentCategory.name(), GenericCodeVersion.Category.PAYMENT_CATEGORIES.name());
            walletViewModel.saveCodes(genericCodes.getPaymentChannels(), GenericCode.CodeType.PaymentChannel.name(), GenericCodeVersion.Category.PAYMENT_CHANNELS.name());
            walletViewModel.saveCodes(genericCodes.getTopupChannels(), GenericCode.CodeType.TopUpChannel.name(), GenericCodeVersion.Category.TOPUP_CHANNELS.name());
            walletViewModel.saveCodes(genericCodes.getPickupCountries(), GenericCode.CodeType.PickUpCountry.name(), GenericCodeVersion.Category.PICKUP_COUNTRIES.name());
            walletViewModel.saveCodes(genericCodes.getPickupChannels(), GenericCode.CodeType.PickUpChannel.name(), GenericCodeVersion.Category.PICKUP_CHANNELS.name());
            walletViewModel.saveCodes(genericCodes.getDestinationAmountCurrencies(), GenericCode.CodeType.DestAmountCurrency.name(), GenericCodeVersion.Category.DEST_AMOUNT_CURRENCIES.name());
            walletViewModel.saveCodes(genericCodes.getGenericCountries(), GenericCode.CodeType.GenericCountry.name(), GenericCodeVersion.Category.GENERIC_COUNTRIES.name());
            walletViewModel.saveCodes(genericCodes.getRemittancePhoneCountry(), GenericCode.CodeType.GenericPhoneCountry.name(), GenericCodeVersion.Category.REMITTANCE_PHONE_COUNTRIES.name());


            // Marks the meta branch done; if CMS finished first this call navigates, otherwise
            // onComplete will.
            metaLoaded = true;

            if ( startUpDone )
                proceedAfterLoad();
        }
    }


    @Override
    public void onComplete() {
        if (backPressed) {
            return;
        }
        // Mirror of the meta join: it proceeds only when the codes are already handled, so
        // navigation starts from whichever branch ends last.
        startUpDone = true;
        if ( metaLoaded )
            proceedAfterLoad();

    }


    private void proceedAfterLoad(){
        // The messaging token is requested only after both loads finish.
        checkPlayServices();

        // Non-null means the terms are new or changed; the same call sets tncHash for
        // onActivityResult to save.
        tncContent = getTncIfChanged();

        // Marks start-up as completed globally before routing away.
        GlobalResources.getInstance().setStartUpCompleted(true);

        if ( tncContent != null ) {
            //TnC updated
            navigateToStep(10);
        } else  if ( shouldShowWelcome() ) {
            navigateToStep(20);
        } else {
            navigateToStep(30);
        }

    }

    private void showStartUpError() {
        dismissLoadingDialog();
        // Status 401 is read as an expired app: the dialog cannot be cancelled, and its only
        // button opens the store page, trying the market URI first and the web URL when no app
        // handles it.
        if ( startUpResponse != null && "401".equals(startUpResponse.getStatusCode()) ) {
            // The isFinishing checks keep a dialog from being shown on a closing activity.
            if (!isFinishing()) {
                new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                        .setMessage(this.getResources().getString(R.string.common_app_expired))
                        .setCancelable(false)
                        .setPositiveButton(this.getResources().getString(R.string.common_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                String appPackageName = getPackageName();
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                }
                                catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                                }
                            }
                        })
                        .show();
            }
        }
        else {
            // Other failures offer Retry, which shows the loading dialog and sends the same
            // start-up request as onCreate.
            if (!isFinishing()) {
                new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                        .setMessage(this.getResources().getString(R.string.common_networkFail))
                        .setCancelable(false)
                        .setPositiveButton(this.getResources().getString(R.string.common_retry), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showLoadingDialog();
                                StartUp.getInstance(getApplicationContext()).callLocalLoanStartUp("KEY_REQUEST_STARTUP", SplashActivity.this);
                            }
                        })
                        .show();
            }
        }
    }

    // Returns the TnC content when its hash differs from the accepted one, otherwise null
    private String getTncIfChanged(){
        // Example: on first launch the saved hash is null, so the content is returned; a saved
        // hash equal to the md5 of the current content returns null, and any difference returns
        // the content.
        tncContent = buildTncContent();
        tncHash = CommonUtils.md5(tncContent);

        if ( savedTncHash == null ) return tncContent;

        if ( savedTncHash.equals( tncHash) ) return null;
        else return tncContent;
    }

    private String buildTncContent(){
        // Pages stay null until onCallStartUpDone builds the CMS models; then this returns null.
        CMSModel<Page> model = CmsManager.getInstance().pages;
        if ( model == null ) return null;
        HashMap<String, com.caltania.dh.cms.models.Page> pages = model.searchDataByMapper("REF_PAGE_APP_TNC", (item, refValue) -> ((Page) item).getRef().equals(refValue) );

        // Every page matching REF_PAGE_APP_TNC is joined in the map's iteration order; no match
        // yields null rather than an empty string.
        if ( !pages.isEmpty() ) {
            StringBuilder tnc = new StringBuilder();
            for (com.caltania.dh.cms.models.Page page : pages.values()){
                tnc.append(page.getContent());
            }
            return tnc.toString();
        }
        else {
            return null;
        }
    }

    /**
     * Welcome shows only when the response has a welcome view flagged as displayed; callers reach
     * it after start-up has succeeded, since it reads startUpResponse.
     */
    private boolean shouldShowWelcome () {
        WelcomeView welcome = startUpResponse.getWelcomeView();
        if ( welcome == null )
            return false;
        else
            return welcome.getDisplayed();
    }

    @Override
    public void onPclDialogPositiveClicked(int requestCode) {

        switch ( requestCode) {
            // Request 201 retries start-up from a PclDialogFragment; other codes go to
            // BaseActivity.
            case 201 :
                showLoadingDialog();
                StartUp.getInstance(getApplicationContext()).callLocalLoanStartUp("KEY_REQUEST_STARTUP", SplashActivity.this);
                break;
            default:
                super.onPclDialogPositiveClicked(requestCode);
        }


    }

    @Override
    public void onPclDialogNegativeClicked(int requestCode) {

        // No negative codes are handled here; every click is passed to BaseActivity.
        switch ( requestCode) {

            default:
                super.onPclDialogNegativeClicked(requestCode);
        }


    }

}
