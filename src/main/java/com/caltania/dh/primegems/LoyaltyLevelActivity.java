/*
 * Shows the user's loyalty level: the current level's image, a detail image from a CMS post, a
 * description of the current and next level, and a button that opens the loyalty club terms page.
 * Level data comes from LoyaltyManager's summary, which AccountSummaryManager fills on load. It is
 * matched by code against CMS code maintenance entries. The CMS lookups run once in onCreate
 * inside a try block, so any exception there is printed and leaves the fields null, and the
 * display steps treat null as missing.
 */
package com.caltania.dh.primegems;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltania.dh.R;
import com.caltania.dh.cms.content.CmsManager;
import com.caltania.dh.cms.models.CodeMaintenance;
import com.caltania.dh.cms.models.LoanServicingPost;
import com.caltania.dh.cms.models.Page;
import com.caltania.dh.common.BaseActivity;
import com.caltania.dh.common.managers.AnalyticsTracker;
import com.caltania.dh.common.utils.ClickableTextSpans;
import com.caltania.dh.common.utils.ImageLoader;
import com.caltania.dh.common.views.ToolbarHelper;
import com.caltania.dh.main.MainApplication;
import com.caltania.dh.primegems.managers.LoyaltyManager;
import com.caltania.dh.primegems.models.LoyaltySummary;

import java.util.List;

public class LoyaltyLevelActivity extends BaseActivity {
    public static final String TAG = "com.caltania.dh.primegems.LoyaltyLevelActivity";

    private LoanServicingPost loanServicingPost;
    /**
     * The CMS entries whose code equals the summary's current and next membership level; each
     * stays null when no entry matches.
     */
    private CodeMaintenance memberLevel;
    private CodeMaintenance nextMemberLevel;
    private LoyaltySummary loyaltySummary;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_loyalty_level);

        LoyaltyManager loyaltyManager = LoyaltyManager.getInstance(LoyaltyLevelActivity.this);
        loyaltySummary = loyaltyManager.getSummary();

        // Both lookups keep an entry only when its ref equals the given key ignoring case; an
        // entry with a null ref never matches.
        try {
            // find match
            List<LoanServicingPost> posts = CmsManager.getInstance().loanServicingPosts.filterLocalizedDataByMapper("REF_POST_PRIMEGEMS_LEVEL", (model, key) -> {
                LoanServicingPost post = (LoanServicingPost) model;
                String pKey = (String) key;

                if (post.getRef() != null) {
                    return post.getRef().equalsIgnoreCase(pKey);
                } else {
                    return false;
                }
            });

            List<CodeMaintenance> codeMaintenances = CmsManager.getInstance().codeMaintenances.filterLocalizedDataByMapper("REF_CODE_LOYALTY_LEVEL", (model, key) -> {
                CodeMaintenance post = (CodeMaintenance) model;
                String pKey = (String) key;

                if (post.getRef() != null) {
                    return post.getRef().equalsIgnoreCase(pKey);
                } else {
                    return false;
                }
            });

            if (posts != null && posts.size() > 0) {
                // When several posts match, only the first one is used.
                loanServicingPost = posts.get(0);
            }

            if (loyaltySummary != null && codeMaintenances != null && codeMaintenances.size() > 0) {
                // The loop does not break, so if two entries share a code, the later one is kept.
                for (CodeMaintenance codeMaintenance : codeMaintenances) {
                    if (loyaltySummary.getMembershipLevel().equals(codeMaintenance.getCode())) {
                        memberLevel = codeMaintenance;
                    }

                    if (loyaltySummary.getNextMembershipLevel().equals(codeMaintenance.getCode())) {
                        nextMemberLevel = codeMaintenance;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        ImageView ivLevel = findViewById(R.id.iv_level);

        TextView tvLevelDesc = findViewById(R.id.tv_level_desc);
        ImageView ivLevelDetail = findViewById(R.id.iv_level_detail);
        ImageButton ibTnc = findViewById(R.id.ib_tnc);

        if (memberLevel != null) {
            ImageLoader.loadImage(LoyaltyLevelActivity.this, memberLevel.getOfferImage().getUrl(), ivLevel, R.drawable.placeholder_square);
        }

        if (loanServicingPost != null) {
            ImageLoader.loadImage(LoyaltyLevelActivity.this, loanServicingPost.getCoverImg().getUrl(), ivLevelDetail, R.drawable.placeholder);
        }

        // The next-level text is chosen whenever both the current and next levels were found. The
        // single-level text is used only when no next level exists but the current one does.
        if (nextMemberLevel != null && memberLevel != null) {
            // The three format arguments go in this order: current description, next-level stamps,
            // next description; for example "Silver", 5 and "Gold". When memberLevel is null, the
            // text view is left as the layout defines it.
            tvLevelDesc.setText(String.format(getString(R.string.prime_gems_loyalty_level_desc_1),
                    memberLevel.getDescription(),
                    loyaltySummary.getNextLevelStamps().toString(),
                    nextMemberLevel.getDescription()));
        } else if (memberLevel != null) {
            tvLevelDesc.setText(String.format(getString(R.string.prime_gems_loyalty_level_desc_2),
                    memberLevel.getDescription()));
        }

        // Pages are looked up at click time, not in onCreate; with no matching page, an empty Page
        // is passed to createPageIntent.
        ibTnc.setOnClickListener(v -> {
            Page page = new Page();
            List<Page> pages = CmsManager.getInstance().getPages("REF_PAGE_LOYALTY_CLUB");
            if (pages.size() > 0) {
                page = pages.get(0);
            }

            Intent intent = ClickableTextSpans.createPageIntent(LoyaltyLevelActivity.this, page);
            intent.putExtra("INTENT_KEY_FUNCTION_ID", "LOYALTY_LEVEL");

            LoyaltyLevelActivity.this.startActivity(intent);
        });

        ToolbarHelper toolbar = new ToolbarHelper(this);
        toolbar.setTitle(getString(R.string.prime_gems_loyalty_level));
        toolbar.setRightVisible(false);
        toolbar.setLeftClickListener(v -> LoyaltyLevelActivity.this.onBackPressed());

        setToolbarHelper(toolbar);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Also fires when the user returns from the terms page, because that resumes this
        // activity.
        AnalyticsTracker.getInstance((MainApplication) getApplication()).sendScreenView("Loyalty Level Page");
    }
}
