/*
 * Lets the user fill a shared redemption bucket with gifts and then move on to confirmation. The
 * page reads the loyalty summary, copies the member's point total into the Bucket singleton, and
 * shows a tab switcher of gift lists. Each time a fragment calls addRedemptionItem, the item
 * count, point total and confirm button are brought back in step with the bucket. Pressing confirm
 * first checks event-only items, then builds a repayment prompt when the bucket holds matching
 * repayment items, and either shows that prompt or goes straight to RedemptionActivity, which
 * reads the same bucket. Dialog answers come back through onPclDialogPositiveClicked by request
 * code.
 */
package com.caltania.dh.primegems;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.caltania.dh.R;
import com.caltania.dh.apptutorial.AppTutorialActivity;
import com.caltania.dh.cms.content.CmsManager;
import com.caltania.dh.cms.models.AppTutorial;
import com.caltania.dh.cms.models.Gift;
import com.caltania.dh.cms.models.Page;
import com.caltania.dh.common.BaseActivity;
import com.caltania.dh.common.DhConstants;
import com.caltania.dh.common.managers.AnalyticsTracker;
import com.caltania.dh.common.managers.PrefHelper;
import com.caltania.dh.common.utils.ClickableTextSpans;
import com.caltania.dh.common.utils.CommonFormatter;
import com.caltania.dh.common.utils.DateFormatter;
import com.caltania.dh.common.views.PclDialogFragment;
import com.caltania.dh.common.views.ToolbarHelper;
import com.caltania.dh.main.MainApplication;
import com.caltania.dh.primegems.contracts.RedemptionBucketView;
import com.caltania.dh.primegems.fragments.GiftDetailFragment;
import com.caltania.dh.primegems.fragments.TabSwitchFragment;
import com.caltania.dh.primegems.managers.LoyaltyManager;
import com.caltania.dh.primegems.models.Bucket;
import com.caltania.dh.primegems.models.LoyaltySummary;
import com.caltania.dh.primegems.models.RedemptionItem;

import java.math.BigDecimal;
import java.util.List;

public class PrimeGemsGiftActivity extends BaseActivity implements RedemptionBucketView {
    public static final String CLASS_NAME = "com.caltania.dh.primegems.PrimeGemsGiftActivity";
    private TextView totalText;
    private TextView pointsText;
    private Button confirmButton;
    /**
     * May be null when the manager has no summary; every use in this class checks for null first.
     */
    LoyaltySummary loyaltySummary;
    private String title = null, cancelMessage = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prime_gems_gift);
        LoyaltyManager.getInstance(this);
        loyaltySummary = LoyaltyManager.getSummary();
        // Copies the member's points into the shared bucket; with no summary, the bucket's current
        // total is left as it was.
        if (loyaltySummary != null) {
            Bucket.getInstance().setCurrentTotalPoints(loyaltySummary.getTotalPoints());
        }

        title = getString(R.string.prime_gems_gift_title);
        cancelMessage = getString(R.string.prime_gems_cancel_message);
        // The same title and message are used for the toolbar close path and for the back key.
        setTerminateActivityPrompt(title, cancelMessage , true);
        enableBackPressPrompt(title, cancelMessage , true);

        ToolbarHelper toolbarHelper = new ToolbarHelper(this);
        toolbarHelper.setTitle(getString(R.string.prime_gems_gift_title));
        toolbarHelper.setLeftClickListener(v -> terminateActivityWithPrompt(true));
        toolbarHelper.setRightVisible(true);
        toolbarHelper.setRightIcon(R.drawable.icon_tutorial);
        toolbarHelper.setRightClickListener(v -> {
            showTutorial(v);
        });
        setToolbarHelper(toolbarHelper);

        totalText = findViewById(R.id.tv_total);
        pointsText = findViewById(R.id.tv_points);
        confirmButton = findViewById(R.id.btn_confirm);

        // The bucket may already hold items when the page opens, so the counters are filled from
        // it here and refreshed again in addRedemptionItem.
        totalText.setText(String.format("%s %s", Bucket.getInstance().getTotalItems(), getString(R.string.prime_gems_gift_items)));
        pointsText.setText(CommonFormatter.formatWholeNumber(Bucket.getInstance().getTotalPoints()));
        updateConfirmButton();
        confirmButton.setOnClickListener(v -> {
            // A failing event-only check stops here with an OK-only dialog, so neither the
            // repayment prompt nor the confirmation page is reached.
            if (!Bucket.getInstance().eventOnlyCheck()) {
                PclDialogFragment dialogFragment = PclDialogFragment.newInstance();
                dialogFragment.message = getString(R.string.redemption_event_only_error_msg);
                dialogFragment.cancelable = false;
                dialogFragment.positiveText = getString(R.string.common_ok);
                showFragmentDialog(dialogFragment);
                return;
            }

            // Each lookup returns the index of the matching bucket item, or -1 when there is none;
            // a found index is then used to read that item's repayment amount for the prompt.
            final int findLoanRepaymentResult = Bucket.getInstance().findRepaymentIndex("L");
            final int findPrimeRepaymentResult = Bucket.getInstance().findRepaymentIndex("C");

            // Collects up to two repayment lines; if both lookups succeed, msg becomes the loan
            // line, a newline and the card line, and the confirm question is appended after
            // another newline. If it stays empty, the user goes straight to confirmation.
            String msg = "";
            if (findLoanRepaymentResult != -1) {
                msg += String.format(getString(R.string.prime_gems_repayment_prompt_message),
                        CommonFormatter.formatWholeNumber(Bucket.getInstance().getItems().get(findLoanRepaymentResult).getLoanRepaymentAmount()),
                        loyaltySummary != null ? DateFormatter.format(loyaltySummary.getLoanRepaymentDate()) : "");
            }

            if (findPrimeRepaymentResult != -1) {
                if (!msg.isEmpty()) {
                    msg += "\n";
                }
                msg += String.format(getString(R.string.prime_gems_repayment_prime_visa_cash_note_prompt_message),
                        CommonFormatter.formatWholeNumber(Bucket.getInstance().getItems().get(findPrimeRepaymentResult).getCardRepaymentAmount()));
            }

            if (!msg.isEmpty()) {
                msg += "\n" + getString(R.string.prime_gems_repayment_prompt_confirm_convert);
                Intent switchToEventItem = new Intent("ACTION_CHANGE_TAB_BROADCAST");
                // The extra is 1 when a loan repayment item was found and 2 when only the card
                // item was found; the broadcast is limited to this app's package.
                switchToEventItem.putExtra("EXTRA_CHANGE_TAB_BROADCAST", (findLoanRepaymentResult != -1)?1:2);
                switchToEventItem.setPackage(getPackageName());
                sendBroadcast(switchToEventItem);

                PclDialogFragment dialogFragment = PclDialogFragment.newInstance();
                // Request code 100 makes the Yes press open RedemptionActivity through
                // onPclDialogPositiveClicked; with no negative button, the close button is the
                // other way out.
                dialogFragment.requestCode = 100;
                dialogFragment.title = getString(R.string.common_confirm);
                dialogFragment.message = msg;
                dialogFragment.showNegativeButton = false;
                dialogFragment.showCloseButton = true;
                dialogFragment.cancelable = false;
                dialogFragment.positiveText = getString(R.string.common_yes);
                dialogFragment.swapButtons = false;
                showFragmentDialog(dialogFragment);
            } else {
                openRedemptionActivity();
            }
        });

        setFragmentContainerView(R.id.frame_root);
        // The navToEvent extra opens the tab switcher on the event tab (3); without it the switcher
        // starts on tab 0.
        switchFragment(TabSwitchFragment.newInstance((getIntent().getBooleanExtra("navToEvent", false)) ? 3 : 0));

        // A summary that forbids redemption only shows a notice here; the page still opens, and
        // updateConfirmButton keeps confirm disabled.
        if (loyaltySummary != null && !loyaltySummary.getRedemptionAllowed()) {
            PclDialogFragment dialogFragment = PclDialogFragment.newInstance();
            dialogFragment.title = getString(R.string.prime_gems_gift_title);
            dialogFragment.message = getString(R.string.prime_gems_gift_redemption_deny_message);
            showFragmentDialog(dialogFragment);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance((MainApplication) getApplication()).sendScreenView("Redemption Gift Page");

        // Set once a redemption has been submitted, so this page closes on return
        if (PrefHelper.getBoolean2(this, "PREF_0024", false)) {
            PrefHelper.putBoolean(this, "PREF_0024", false);
            finish();
        }
    }

    private void showTutorial(View v) {
        AppTutorial.ACTION action = AppTutorial.ACTION.ACTION_TUTORIAL_POINT_REDEMPTION;
        showAppTutorialPrompt(action.name());
    }

    @Override
    public void onBtnClick(View v) {
    }

    @Override
    public void onFragmentViewCreated(Fragment fragment) {
        // Returning to the tab switcher restores the exit prompt, the tutorial icon, the page
        // title and the prompting close action that the detail fragment replaced.
        if (fragment instanceof TabSwitchFragment) {
            enableBackPressPrompt(title, cancelMessage , true);
            setEnableBackPress(true);
            getToolbarHelper().setRightVisible(true);
            getToolbarHelper().setTitle(getString(R.string.prime_gems_gift_title));
            getToolbarHelper().setLeftClickListener(v2 -> terminateActivityWithPrompt(true));
        }
        // On the gift detail fragment, the back key and the left button step back without the exit
        // prompt, and the tutorial icon is hidden.
        if (fragment instanceof GiftDetailFragment) {
            disableBackPressPrompt();
            setEnableBackPress(true);
            getToolbarHelper().setRightVisible(false);
            getToolbarHelper().setLeftClickListener(v -> onBackPressed());
        }
    }

    @Override
    public void onFragmentDestroyView(Fragment fragment) {

    }

    @Override
    public void onLoadingDialogNotNeeded() {

    }

    @Override
    public void onLoadingDialogNeeded() {

    }

    /**
     * Enables confirm only when redemption is allowed, the bucket holds at least one item and its
     * points do not exceed the member's total. For example, 3 items costing 5,200 points against a
     * 5,000 balance disables it. With no summary, the button's state is left untouched.
     */
    private void updateConfirmButton() {
        if (loyaltySummary != null) {
            confirmButton.setEnabled(loyaltySummary.getRedemptionAllowed() && Bucket.getInstance().getTotalItems().compareTo(DhConstants.ZERO) > 0 && Bucket.getInstance().getTotalPoints().compareTo(loyaltySummary.getTotalPoints()) <= 0);
        }
    }

    @Override
    public final void addGift(Gift gift) {
        // The gift reaches GiftDetailActivity as a Gson JSON string under the GIFT extra, so the
        // receiver must parse it back into a Gift.
        Intent intent = new Intent(this, GiftDetailActivity.class);
        Gson gson = new Gson();
        intent.putExtra("GIFT", gson.toJson(gift));
        startActivity(intent);
    }

    @Override
    public final void refresh() {
        // Only shows a cancelable notice about exceeding points; it does not change the bucket or
        // the counters.
        PclDialogFragment dialogFragment = PclDialogFragment.newInstance();
        dialogFragment.requestCode = 100;
        dialogFragment.title = getString(R.string.prime_gems_gift_point_exceed_title);
        dialogFragment.message = getString(R.string.prime_gems_gift_point_exceed_message);
        dialogFragment.showNegativeButton = false;
        dialogFragment.showCloseButton = true;
        dialogFragment.cancelable = true;
        dialogFragment.hideButtons = true;
        dialogFragment.swapButtons = false;
        showFragmentDialog(dialogFragment);
    }

    @Override
    public final void openRedemptionTerms() {
        Page page = new Page();
        List<Page> pages = CmsManager.getInstance().getPages("REF_PAGE_REDEMPTION");
        // Uses the first CMS page for the redemption reference, or an empty Page when the CMS has
        // none.
        Intent intent = ClickableTextSpans.createPageIntent(PrimeGemsGiftActivity.this, pages.size() > 0 ? pages.get(0) : page);
        intent.putExtra("INTENT_KEY_FUNCTION_ID", "GIFT_REDEEM");
        startActivity(intent);
    }

    @Override
    public final BigDecimal getLoanRepaymentAmount() {
        BigDecimal totalPoint = null;
        // Returns null when the intent lacks the extra or holds something other than a BigDecimal,
        // since the failed cast is caught.
        try {
            totalPoint = (BigDecimal) getIntent().getSerializableExtra("loanRepaymentAmount");
        } catch (Exception ex) {
        }
        return totalPoint;
    }

    @Override
    public final void addRedemptionItem(RedemptionItem item) {
        // The shared bucket is updated first so that the labels and the confirm button reflect the
        // new totals.
        Bucket.getInstance().updateBucket(item);

        totalText.setText(String.format("%s %s", Bucket.getInstance().getTotalItems(), getString(R.string.prime_gems_gift_items)));
        pointsText.setText(CommonFormatter.formatWholeNumber(Bucket.getInstance().getTotalPoints()));
        updateConfirmButton();
    }

    void openRedemptionActivity() {
        Intent intent = new Intent(PrimeGemsGiftActivity.this, RedemptionActivity.class);
        startActivity(intent);
    }

    @Override
    public void onPclDialogPositiveClicked(int requestCode) {
        // 100 moves on to confirmation, the exit prompt empties the bucket and closes the page,
        // and the tutorial prompt opens the tutorial. Any other code goes to
        // the base handler.
        switch (requestCode) {
            case 100:
                openRedemptionActivity();
                break;
            case BaseActivity.DIALOG_ID_EXIT_PROMPT:
                // Because Bucket is a singleton, clearing it on exit keeps abandoned selections
                // from carrying over to the next visit.
                Bucket.getInstance().clearBucket();
                finish();
                break;
            case BaseActivity.DIALOG_ID_APP_TUTORIAL:
                AppTutorialActivity.start(PrimeGemsGiftActivity.this, AppTutorial.ACTION.ACTION_TUTORIAL_POINT_REDEMPTION.name());
                break;
            default:
                super.onPclDialogPositiveClicked(requestCode);
        }
    }

    @Override
    public void onPclDialogNegativeClicked(int requestCode) {

    }
}
