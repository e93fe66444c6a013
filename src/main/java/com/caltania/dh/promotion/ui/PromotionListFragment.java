/*
 * Shows the promotion posts from the CMS as swipeable pages with a circle indicator. onCreate
 * turns every "REF_POST_EVENT" post into a Promotion. onCreateView then attaches a pager adapter
 * that builds one PromotionItemFragment per list entry, so the list must be filled before the view
 * exists. A screen-view analytics event is sent on every resume.
 */
package com.caltania.dh.promotion.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.caltania.dh.R;
import com.caltania.dh.cms.content.CmsManager;
import com.caltania.dh.cms.models.LoanServicingPost;
import com.caltania.dh.common.BaseDialogFragment;
import com.caltania.dh.common.managers.AnalyticsTracker;
import com.caltania.dh.main.MainApplication;
import com.caltania.dh.main.listeners.MainListener;
import com.caltania.dh.promotion.models.Promotion;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class PromotionListFragment extends BaseDialogFragment {
    private static final String TAG = "com.caltania.dh.promotion.a.b";

    private MainListener host;

    private View rootView;
    private ViewPager viewPager;
    private CirclePageIndicator indicator;
    private PromotionPagerAdapter pagerAdapter;

    /**
     * Filled only in onCreate, and the adapter reads it by page index, so list order is page
     * order.
     */
    private List<Promotion> promotions = new ArrayList<>();


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainListener) {
            host = (MainListener) context;
            host.onFragmentViewCreated(this);
        } else {
            throw new RuntimeException(context.toString() + " must implement " + MainListener.class.getCanonicalName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // promotions
        for (LoanServicingPost item : CmsManager.getInstance().getLoanServicingPosts("REF_POST_EVENT")) {
            Promotion promotion = new Promotion();
            promotion.setRef(item.getRef());
            promotion.setTitle(item.getTitle());
            promotion.setShortDesc(item.getShortDesc());
            promotion.setContent(item.getContent());
            promotion.setCoverImageUrl(item.getCoverImg() != null ? item.getCoverImg().getUrl() : null);
            promotion.setOfferImageUrl(item.getOfferImg() != null ? item.getOfferImg().getUrl() : null);
            promotion.setButtonImageUrl(item.getButtonImg() != null ? item.getButtonImg().getUrl() : null);
            // A null or empty theme color falls back to R.color.promotionColor, and so does a value
            // Color.parseColor cannot parse (it accepts strings such as "#FF0000").
            try {
                promotion.setColor((item.getThemeColor() != null && !item.getThemeColor().isEmpty()) ? Color.parseColor(item.getThemeColor()) : ContextCompat.getColor(getContext(), R.color.promotionColor));
            } catch (IllegalArgumentException e) {
                promotion.setColor(ContextCompat.getColor(getContext(), R.color.promotionColor));
            }
            // Terms, action fields and GA fields are copied as they are, for PromotionItemFragment
            // to read when the banner is tapped.
            promotion.setTnc(item.getTnc());
            promotion.setActionRef(item.getActionRef());
            promotion.setActionVal(item.getActionVal());
            promotion.setActionPrompt(item.getActionPrompt());
            promotion.setGaCategory(item.getGaCategory());
            promotion.setGaAction(item.getGaAction());
            promotion.setGaLabel(item.getGaLabel());
            promotion.setGaValue(item.getGaValue());
            promotions.add(promotion);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_promotion, container, false);
        viewPager = rootView.findViewById(R.id.viewPager);
        indicator = rootView.findViewById(R.id.indicator);

        // Item fragments go into this fragment's child FragmentManager.
        pagerAdapter = new PromotionPagerAdapter(getChildFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current page alive, so on page 2 the fragments for
        // pages 1 and 3 are kept.
        viewPager.setOffscreenPageLimit(1);
        indicator.setViewPager(viewPager);
        // With zero or one promotion there is nothing to page between, so the indicator is hidden;
        // INVISIBLE keeps its space in the layout.
        if (promotions.size() <= 1) {
            indicator.setVisibility(View.INVISIBLE);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // GA
        MainApplication application = (MainApplication) getActivity().getApplication();
        // Sent on every resume, so coming back to this screen counts as a new screen view.
        AnalyticsTracker.getInstance(application).sendScreenView("Promotion Main Page");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }


    /**
     * As a FragmentStatePagerAdapter it may destroy pages that are far from the current one and
     * keep only their saved state. It calls getItem whenever a page has to be built again.
     */
    final class PromotionPagerAdapter extends FragmentStatePagerAdapter {

        PromotionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position) {
            // Each page gets its promotion and index through newInstance, so a recreated page
            // finds both in its arguments.
            return PromotionItemFragment.newInstance(promotions.get(position), position);
        }

        @Override
        public final int getCount() {
            // The count follows the list, which is filled in onCreate before this adapter is
            // created in onCreateView.
            return promotions.size();
        }

    }

}
