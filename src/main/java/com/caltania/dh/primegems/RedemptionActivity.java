/*
 * Shows the confirmation step for the items in the shared Bucket and submits them.
 * submitRedemption receives a redemption center id and code, builds the request from the loyalty
 * summary and the bucket, and queues it through NetworkClient. The response and error listeners
 * report back through the RedemptionSubmitCallback built in that method. On success the bucket is
 * cleared, two preference flags are set, and the page switches to a NoticeFragment result screen;
 * on error a message dialog is shown.
 */
package com.caltania.dh.primegems;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.caltania.dh.R;
import com.caltania.dh.cms.content.CmsManager;
import com.caltania.dh.cms.models.CMSModel;
import com.caltania.dh.cms.models.Page;
import com.caltania.dh.cms.models.RedemptionCenter;
import com.caltania.dh.common.BaseActivity;
import com.caltania.dh.common.contracts.NoticeFragment;
import com.caltania.dh.common.managers.AnalyticsTracker;
import com.caltania.dh.common.managers.GsonRequest;
import com.caltania.dh.common.managers.NetworkClient;
import com.caltania.dh.common.managers.PrefHelper;
import com.caltania.dh.common.utils.ClickableTextSpans;
import com.caltania.dh.common.views.PclDialogFragment;
import com.caltania.dh.common.views.ToolbarHelper;
import com.caltania.dh.main.MainApplication;
import com.caltania.dh.primegems.contracts.RedemptionResultView;
import com.caltania.dh.primegems.fragments.RedemptionConfirmationFragment;
import com.caltania.dh.primegems.managers.LoyaltyManager;
import com.caltania.dh.primegems.managers.RedemptionSubmitErrorListener;
import com.caltania.dh.primegems.managers.RedemptionSubmitResponseListener;
import com.caltania.dh.primegems.models.Bucket;
import com.caltania.dh.primegems.models.SubmitRedemptionParam;
import com.caltania.dh.primegems.models.SubmitRedemptionResponse;

import java.util.List;

public class RedemptionActivity extends BaseActivity implements RedemptionResultView {
    public static final String CLASS_NAME = "com.caltania.dh.primegems.RedemptionActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_fragment);
        ToolbarHelper toolbarHelper = new ToolbarHelper(this);
        toolbarHelper.setTitle(getString(R.string.redemption_confirmation_title));
        toolbarHelper.setRightVisible(false);
        // This close action prompts before leaving, but once the confirmation fragment's view
        // exists, the left button and the back key switch to plain back navigation.
        toolbarHelper.setLeftClickListener(v -> terminateActivityWithPrompt(true));
        setToolbarHelper(toolbarHelper);
        setFragmentContainerView(R.id.frame_root);
        switchFragment(RedemptionConfirmationFragment.newInstance());
    }

    @Override
    public void onBtnClick(View v) {
    }

    @Override
    public void onFragmentViewCreated(Fragment fragment) {
        if (fragment instanceof RedemptionConfirmationFragment) {
            disableBackPressPrompt();
            setEnableBackPress(true);
            getToolbarHelper().setRightVisible(false);
            getToolbarHelper().setLeftClickListener(v -> onBackPressed());
        }

        // The result page hides both toolbar buttons and blocks the back key, so the user cannot
        // return to the confirmation step after submitting.
        if (fragment instanceof NoticeFragment) {
            getToolbarHelper().setTitle(getString(R.string.prime_gems_gift_title));
            getToolbarHelper().setRightVisible(false);
            getToolbarHelper().setLeftVisible(false);
            setEnableBackPress(false);
        }
    }

    @Override
    public void onLoadingDialogNotNeeded() {

    }

    @Override
    public void onFragmentDestroyView(Fragment fragment) {

    }

    @Override
    public void onLoadingDialogNeeded() {

    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance((MainApplication) getApplication()).sendScreenView("Redemption Confirmation Page");
    }

    @Override
    public final void dismiss() {
        // Opens the redemption terms page from the CMS, falling back to an empty Page when the CMS
        // has none.
        Page page = new Page();
        List<Page> pages = CmsManager.getInstance().getPages("REF_PAGE_REDEMPTION");
        Intent intent = ClickableTextSpans.createPageIntent(RedemptionActivity.this, !pages.isEmpty() ? pages.get(0) : page);
        intent.putExtra("INTENT_KEY_FUNCTION_ID", "GIFT_REDEEM");
        startActivity(intent);
    }

    @Override
    public final void submitRedemption(Integer id, String code) {
        // The loading dialog stays up until the callback's onSuccess or onError dismisses it.
        showLoadingDialog();
        LoyaltyManager loyaltyManager = LoyaltyManager.getInstance(this);
        LoyaltyManager.RedemptionSubmitCallback redemptionSubmitCallback = new LoyaltyManager.RedemptionSubmitCallback() {
            @Override
            public final void onSuccess(String refNo) {
                dismissLoadingDialog();
                String message = null;
                String remark = null;
                // This check must run before clearBucket below, since it reads the bucket; for
                // event items, the result screen also carries a remark.
                if (Bucket.getInstance().hasEvent()) {
                    message = getString(R.string.redemption_done_message_event);
                    // Looks up the redemption center whose id equals the submitted id, using the
                    // mapper's comparison, and takes its business hours as the remark.
                    remark = ((RedemptionCenter) CmsManager.getInstance().redemptionCenters.searchLocalizedDataByMapper(id, new CMSModel.Mapper() {
                        @Override
                        public boolean map(Object data, Object arg) {
                            if (((RedemptionCenter) data).getId().equals((Integer) arg)) {
                                return true;
                            }
                            return false;
                        }
                    })).getBusiness_hours();
                }else{
                    message = getString(R.string.redemption_done_message);
                }

                // The bucket is emptied only after a successful submission; on error it keeps its
                // items.
                Bucket.getInstance().clearBucket();

                // Tell the gift and history pages to close when the user returns to them
                PrefHelper.putBoolean(RedemptionActivity.this, "PREF_0024", true);
                PrefHelper.putBoolean(RedemptionActivity.this, "PREF_0025", true);

                switchFragment(NoticeFragment.newInstanceWithSecondMessage("REDEMPTION",
                        getString(R.string.prime_gems_gift_title),
                        R.drawable.icon_redemption, message, remark,
                        refNo, getString(R.string.common_finish),
                        "finish", getString(R.string.common_completed)));
            }

            @Override
            public final void onError(String message) {
                dismissLoadingDialog();
                // An empty error message only dismisses the loading dialog, and nothing is shown
                // to the user.
                if (!TextUtils.isEmpty(message)) {
                    PclDialogFragment dialogFragment = PclDialogFragment.newInstance();
                    dialogFragment.message = message;
                    dialogFragment.cancelable = false;
                    dialogFragment.positiveText = getString(R.string.common_ok);
                    showFragmentDialog(dialogFragment);
                }
            }
        };
        // The request carries the member number and group code from the static summary, the chosen
        // centre code and the bucket's current item list.
        SubmitRedemptionParam submitRedemptionParams = new SubmitRedemptionParam();
        submitRedemptionParams.setMgmMemberNo(LoyaltyManager.summary.getMgmMemberNo());
        submitRedemptionParams.setMgmGroupCode(LoyaltyManager.summary.getMgmGroupCode());
        submitRedemptionParams.setRedemptionCentreCode(code);
        submitRedemptionParams.setRedemptionItems(Bucket.getInstance().getItems());
        // The listeners take both the manager and the callback, so the result of the queued
        // request arrives in onSuccess or onError above.
        NetworkClient.getInstance(LoyaltyManager.context).addToRequestQueue(new GsonRequest<>(submitRedemptionParams, NetworkClient.buildServiceUrl("loyalty/submitRedemption"), SubmitRedemptionResponse.class, new RedemptionSubmitResponseListener(loyaltyManager, redemptionSubmitCallback), new RedemptionSubmitErrorListener(loyaltyManager, redemptionSubmitCallback)));
    }
}
