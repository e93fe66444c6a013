/*
 * Shows a points-repayment dialog page for either a loan (pageType 1, the default) or a card
 * (pageType 2), where the user picks an amount of points on a PclSlider. onCreate reads the page
 * type and the summary cached in LoyaltyManager. onViewCreated then fills the title, header, icon
 * and CMS notes web view, and shows either the slider or a not-eligible message, depending on the
 * summary's flags for that repayment type. Each slider value is checked against the shared Bucket
 * before it is accepted, and a confirmed value becomes a RedemptionItem sent to the
 * RedemptionBucketView host.
 */
package com.caltania.dh.primegems.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltania.dh.R;
import com.caltania.dh.cms.content.CmsManager;
import com.caltania.dh.cms.models.CodeMaintenance;
import com.caltania.dh.cms.models.Page;
import com.caltania.dh.common.BaseDialogFragment;
import com.caltania.dh.common.utils.CommonFormatter;
import com.caltania.dh.common.utils.DateFormatter;
import com.caltania.dh.common.utils.KeyboardUtils;
import com.caltania.dh.common.views.PclSlider;
import com.caltania.dh.common.views.webview.PclWebView;
import com.caltania.dh.primegems.managers.LoyaltyManager;
import com.caltania.dh.primegems.models.Bucket;
import com.caltania.dh.primegems.models.LoyaltySummary;
import com.caltania.dh.primegems.models.RedemptionItem;
import com.caltania.dh.primegems.contracts.RedemptionBucketView;

import java.math.BigDecimal;
import java.util.List;

public class PointsRepaymentFragment extends BaseDialogFragment {

    private static final String TAG = PointsRepaymentFragment.class.getCanonicalName();

    /**
     * Receives redemption items and term requests; set in onAttach and nulled in onDetach, which
     * is why the slider and button callbacks check it.
     */
    private RedemptionBucketView listener;

    private static final String KEY_PAGE_TYPE = "pageType";

    /**
     * 2 selects the card texts and slider; any other value gets the loan texts, but only 1 also
     * gets the loan slider or not-eligible setup.
     */
    private int pageType = 1;
    private String messageText = "";

    /**
     * Read once in onCreate; onViewCreated reads its fields without a null check.
     */
    private LoyaltySummary summary;
    private PclSlider slider;
    private TextView messageView;

    /**
     * The page type travels in the arguments, so onCreate can read it back from the Bundle.
     */
    public static PointsRepaymentFragment newInstance(int pageType) {
        PointsRepaymentFragment fragment = new PointsRepaymentFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_PAGE_TYPE, pageType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach when the host cannot receive redemption items.
        if (context instanceof RedemptionBucketView) {
            listener = (RedemptionBucketView) context;
        } else {
            throw new RuntimeException(
                    context.toString() + " must implement " + RedemptionBucketView.class.getCanonicalName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // handle arguments
        if (getArguments() != null) {
            // A missing key falls back to 1, the loan page.
            pageType = getArguments().getInt(KEY_PAGE_TYPE, 1);
        }

        // get summary
        summary = LoyaltyManager.getInstance(getContext()).getSummary();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_redemption_repayment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // assign views
        TextView titleView = view.findViewById(R.id.pageTitle);
        TextView tvNotEligible = view.findViewById(R.id.tv_not_eligible);
        ScrollView mainLayout = view.findViewById(R.id.sv_main);
        TextView headerView = view.findViewById(R.id.tv_header);
        // messageView and slider are kept as fields because the slider callbacks use them after
        // onViewCreated returns.
        messageView = view.findViewById(R.id.tv_message);
        PclWebView webView = view.findViewById(R.id.wv_notes);
        ImageButton tncButton = view.findViewById(R.id.ib_tnc);
        slider = view.findViewById(R.id.slider);
        ImageView pageIcon = view.findViewById(R.id.pageIcon);

        // cms mapper string
        String mapperMessage = "";

        // get configuration
        if (pageType == 2) {

            // show related icon
            List<CodeMaintenance> codeMaintenances = CmsManager.getInstance().getCodeMaintenances("REF_CODE_PRIME_VISA");
            // Only the first REF_CODE_PRIME_VISA entry's offer image is shown; an empty list hides
            // the icon.
            if (!codeMaintenances.isEmpty()) {
                CodeMaintenance entry = codeMaintenances.get(0);

                Glide.with(view.getContext())
                        .load(entry.getOfferImage().getUrl())
                        .into(pageIcon);
                pageIcon.setVisibility(View.VISIBLE);

            } else {
                pageIcon.setVisibility(View.GONE);
            }

            // extract texts
            titleView.setText(getString(R.string.prime_gems_prime_visa_cash_rebate));
            // messageText is a format string that onValueConfirmed fills with the selected slider
            // value.
            messageText = getString(R.string.prime_gems_prime_visa_cash_rebate_repayment_message);
            // The card header format takes one argument: the maximum card repayment amount as a
            // whole number.
            headerView.setText(String.format(getString(R.string.prime_gems_repayment_prime_visa_cash_header),
                    CommonFormatter.formatWholeNumber(summary.getMaxCardRepaymentAmount())));

            // adjust layout
            if (getActivity() != null) {
                // The card notes web view gets a fixed height from KeyboardUtils.toPixels of 500,
                // against 300 on the loan page.
                webView.getLayoutParams().height = (int) KeyboardUtils.toPixels(getActivity(), 500.0f);
            }

            // The mapper key chosen in each branch picks the CMS notes page that is looked up
            // after both branches.
            mapperMessage = "REF_PAGE_CARD_REPAY_NOTES";
        } else {

            // hide icon
            pageIcon.setVisibility(View.GONE);

            // extract texts
            titleView.setText(getString(R.string.prime_gems_loan_repayment));
            messageText = getString(R.string.prime_gems_repayment_message);
            // The loan header format takes two arguments: the whole-number maximum loan amount and
            // the formatted loan repayment date.
            headerView.setText(String.format(getString(R.string.prime_gems_repayment_header),
                    CommonFormatter.formatWholeNumber(summary.getMaxLoanRepaymentAmount()),
                    DateFormatter.format(summary.getLoanRepaymentDate())));

            // adjust layout
            if (getActivity() != null) {
                webView.getLayoutParams().height = (int) KeyboardUtils.toPixels(getActivity(), 300.0f);
            }

            // After this branch the key is matched through isPageRef, and when no page is found
            // the web view loads an empty string.
            mapperMessage = "REF_PAGE_LOAN_REPAY_NOTES";
        }

        // texts
        String loanMessage = getString(R.string.prime_gems_repayment_not_applicable);
        // Both reject messages start as the not-applicable text, and each is used only in its own
        // page type's not-eligible branch.
        String cardMessage = getString(R.string.prime_gems_repayment_not_applicable);

        // check redemption reject reason
        if (summary.getLoanRepaymentRejectReason() != null) {
            // A reject reason with empty localized text still falls back to the not-applicable
            // text, so the user sees a reason rather than a blank view.
            loanMessage = summary.getLoanRepaymentRejectReason().getLang(view.getContext());
            if (loanMessage.isEmpty()) {
                loanMessage = getString(R.string.prime_gems_repayment_not_applicable);
            }
        }

        // check redemption reject reason
        if (summary.getCardRepaymentRejectReason() != null) {
            cardMessage = summary.getCardRepaymentRejectReason().getLang(view.getContext());
            if (cardMessage.isEmpty()) {
                cardMessage = getString(R.string.prime_gems_repayment_not_applicable);
            }
        }

        // compose mapper
        Page page = CmsManager.getInstance().pages.searchLocalizedDataByMapper(
                mapperMessage,
                PointsRepaymentFragment::isPageRef);

        // get content
        String notesMessage = page != null ? page.getContent() : "";

        // load page
        webView.loadDataWithBaseURL(null,
                notesMessage,
                "text/html; charset=utf-8",
                "UTF-8",
                null);

        // init
        if (pageType == 1) {
            // The slider is set up only when loan repayment is allowed; otherwise the not-eligible
            // text replaces the whole scroll layout.
            if (summary.getLoanRepaymentAllowed()) {

                // show the main layout
                tvNotEligible.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);

                // current total point
                int totalPoints = 0;
                // totalPoints stays 0 unless the host's getLoanRepaymentAmount returns non-null,
                // and in that case the slider starts at 0.
                if (listener.getLoanRepaymentAmount() != null) {
                    totalPoints = summary.getTotalPoints().intValue();
                }
                // The start value is the lower of the points and the loan cap: 12000 points with a
                // 5000 cap starts at 5000, and 3000 points starts at 3000.
                int maxRedeemable = Math.min(totalPoints, summary.getMaxLoanRepaymentAmount().intValue());

                // setup slider
                slider.setEnabled(summary.getRedemptionAllowed());
                // The track runs from 0 to the loan maximum in steps of the interval, and the
                // summary's minimum is passed separately through setMinSelectedValue. Whether the
                // slider is enabled depends on the general redemption flag, not the loan flag.
                slider.setInterval(summary.getLoanRepaymentAmountInterval().intValue());
                slider.setMin(0);
                slider.setMax(summary.getMaxLoanRepaymentAmount().intValue());
                slider.setValue(maxRedeemable);
                slider.setMinSelectedValue(summary.getMinLoanRepaymentAmount().intValue());
                slider.setCurrency(getString(R.string.prime_gems_repayment_pts));
                slider.setPclSliderInteractListener(new PclSlider.InteractListener() {
                    @Override
                    public boolean isValueAllowed(int newValue) {

                        // get bucket
                        Bucket bucket = Bucket.getInstance();

                        // check if over bucket points
                        boolean isExceed = bucket.isPointExceed(null, newValue, 1, "L");
                        // A value is accepted only when the shared Bucket does not report it as
                        // exceeding the points for type L.
                        return !isExceed;
                    }

                    @Override
                    public void onValueConfirmed(int newValue) {
                        // Each confirmation builds a new L item from the slider's current value,
                        // hands it to the host if still attached, and then fills the message
                        // format with newValue.
                        RedemptionItem item = new RedemptionItem();
                        item.setRedemptionType("L");
                        item.setLoanRepaymentAmount(new BigDecimal(slider.getValue()));

                        // add to bucket
                        if (listener != null) {
                            listener.addRedemptionItem(item);
                        }
                        messageView.setText(String.format(messageText, String.valueOf(newValue)));
                    }
                });
                // Called only after every value and the listener have been set on the slider.
                slider.setupViews();

            } else {
                // show loan repayment not allowed
                tvNotEligible.setVisibility(View.VISIBLE);
                // The loan reject reason, or the not-applicable fallback, is shown instead of the
                // slider.
                tvNotEligible.setText(loanMessage);
                mainLayout.setVisibility(View.GONE);
            }

        } else if (pageType == 2) {
            // Mirrors the loan branch using the card limits, the card interval and type C.
            if (summary.getCardRepaymentAllowed()) {

                // show the main layout
                tvNotEligible.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);

                // current total point
                int totalPoints = 0;
                // As in the loan branch, whether totalPoints is used depends on the host's loan
                // repayment amount.
                if (listener.getLoanRepaymentAmount() != null) {
                    totalPoints = summary.getTotalPoints().intValue();
                }
                // For example, 800 points with a 2000 card cap starts the slider at 800.
                int maxRedeemable = Math.min(totalPoints, summary.getMaxCardRepaymentAmount().intValue());

                // setup slider
                slider.setEnabled(summary.getRedemptionAllowed());
                slider.setInterval(summary.getCardRepaymentAmountInterval().intValue());
                slider.setMin(0);
                slider.setMax(summary.getMaxCardRepaymentAmount().intValue());
                slider.setValue(maxRedeemable);
                slider.setMinSelectedValue(summary.getMinCardRepaymentAmount().intValue());
                slider.setCurrency(getString(R.string.prime_gems_repayment_pts));
                slider.setPclSliderInteractListener(new PclSlider.InteractListener() {
                    @Override
                    public boolean isValueAllowed(int newValue) {

                        // get bucket
                        Bucket bucket = Bucket.getInstance();

                        // check if over bucket points
                        boolean isExceed = bucket.isPointExceed(null, newValue, 1, "C");
                        // Type C is used both here for the Bucket check and on the item built
                        // below.
                        return !isExceed;
                    }

                    @Override
                    public void onValueConfirmed(int newValue) {
                        RedemptionItem item = new RedemptionItem();
                        item.setRedemptionType("C");
                        // Only the card amount is set on a C item, while the loan branch sets only
                        // the loan amount.
                        item.setCardRepaymentAmount(new BigDecimal(slider.getValue()));

                        // add to bucket
                        if (listener != null) {
                            listener.addRedemptionItem(item);
                        }
                        messageView.setText(String.format(messageText, String.valueOf(newValue)));
                    }
                });
                slider.setupViews();
            } else {

                // show card repayment not allowed
                tvNotEligible.setVisibility(View.VISIBLE);
                // The card reject reason, or the not-applicable fallback, is shown instead of the
                // slider.
                tvNotEligible.setText(cardMessage);
                mainLayout.setVisibility(View.GONE);
            }
        }

        // setup button
        tncButton.setOnClickListener((v) -> {
            // On this page the T&C button only asks the host to open the redemption terms. It does
            // nothing after detach.
            if (listener != null) {
                listener.openRedemptionTerms();
            }
        });
    }

    private static boolean isPageRef(Page page, String refString) {
        // Exact equals on the page's ref, so the mapper key must match it character for character.
        return page.getRef().equals(refString);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, the slider and T&C callbacks skip their host calls.
        listener = null;
    }
}
