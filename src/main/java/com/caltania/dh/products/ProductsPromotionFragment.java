/*
 * Shows a swipeable banner of promotions built from CMS loan-servicing posts. onCreate copies each
 * post tagged REF_BANNER_EVENT into a Promotion in the promotions list. onCreateView then binds a
 * ViewPager whose inner adapter creates one PromotionItemFragment per list entry, with a circle
 * indicator under it. The host activity must implement MainListener, which onAttach checks. Its
 * application must be a MainApplication, because onResume casts it to send the screen-view event.
 */
package com.caltania.dh.products;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.caltania.dh.promotion.ui.PromotionItemFragment;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

/**
 * The promotion banner fragment in Products page.
 * <p>
 * This fragment is the container for a View pager and display indicators of the promotion fragment for each promotion banner.
 */
public class ProductsPromotionFragment extends BaseDialogFragment
{

    /**************************************************
     * Constants
     **************************************************/

    private static final String TAG = "com.caltania.dh.a.a";

    /**************************************************
     * Members
     **************************************************/

    private MainListener listener;

    private View rootView;
    private ViewPager viewPager;
    private CirclePageIndicator indicator;
    private PromotionPagerAdapter pagerAdapter;

    /**
     * Filled once in onCreate and read by the pager adapter for both its count and its items, so
     * it must be complete before onCreateView sets the adapter.
     */
    private List<Promotion> promotions = new ArrayList<>();

    /****************************************
     * Overriden Methods
     ****************************************/

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // A host without MainListener fails at attach time rather than later. The host is told
        // about this fragment as soon as it attaches, before any view exists.
        if (context instanceof MainListener) {
            listener = (MainListener) context;
            listener.onFragmentViewCreated(this);
        } else {
            throw new RuntimeException(context.toString() + " must implement " + MainListener.class.getCanonicalName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // get loan servicing posts from CMS
        List<LoanServicingPost> posts = CmsManager.getInstance().getLoanServicingPosts("REF_BANNER_EVENT");

        // populate to promotions
        for (LoanServicingPost post : posts) {
            // Each post maps to one Promotion in the same order, so page positions follow the
            // order the CMS returns.
            Promotion promotion = new Promotion();
            promotion.setRef(post.getRef());
            promotion.setTitle(post.getTitle());
            promotion.setShortDesc(post.getShortDesc());
            promotion.setContent(post.getContent());
            // A missing image object becomes a null URL here instead of a NullPointerException.
            promotion.setCoverImageUrl(post.getCoverImg() != null ? post.getCoverImg().getUrl() : null);
            promotion.setOfferImageUrl(post.getOfferImg() != null ? post.getOfferImg().getUrl() : null);
            promotion.setButtonImageUrl(post.getButtonImg() != null ? post.getButtonImg().getUrl() : null);
            // A null, empty or unparseable theme colour falls back to the default promotion colour.
            try {
                // getContext is usable because onCreate follows onAttach. Color.parseColor throws
                // IllegalArgumentException for a string it cannot read, which the catch below
                // handles.
                promotion.setColor(post.getThemeColor() == null || post.getThemeColor().isEmpty() ? ContextCompat.getColor(getContext(), R.color.promotionColor) : Color.parseColor(post.getThemeColor()));
            } catch (IllegalArgumentException e) {
                promotion.setColor(ContextCompat.getColor(getContext(), R.color.promotionColor));
            }
            promotion.setTnc(post.getTnc());
            promotion.setActionRef(post.getActionRef());
            promotion.setActionVal(post.getActionVal());
            promotion.setActionPrompt(post.getActionPrompt());
            promotion.setGaCategory(post.getGaCategory());
            promotion.setGaAction(post.getGaAction());
            promotion.setGaLabel(post.getGaLabel());
            promotion.setGaValue(post.getGaValue());
            promotions.add(promotion);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Passing false leaves attaching the inflated view to the fragment framework.
        rootView = inflater.inflate(R.layout.fragment_promotion, container, false);

        // initialize promotion view pager and its indicator
        viewPager = rootView.findViewById(R.id.viewPager);
        indicator = rootView.findViewById(R.id.indicator);

        // initialize and populate pager adapter
        pagerAdapter = new PromotionPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive, so with three banners and the
        // middle page showing, all three exist.
        viewPager.setOffscreenPageLimit(1);

        // show indicator when promotion > 1
        indicator.setViewPager(viewPager);
        // INVISIBLE rather than GONE keeps the indicator's space, so the layout is the same height
        // with zero, one or many banners.
        if (promotions.size() <= 1) indicator.setVisibility(View.INVISIBLE);

        return rootView;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Dropping the reference stops the fragment from holding the activity it has left.
        listener = null;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // This is sent on every resume, so returning to the page counts another view. The cast
        // throws ClassCastException if the application is not a MainApplication.
        AnalyticsTracker.getInstance((MainApplication) getActivity().getApplication()).sendScreenView("Products Main Page");
    }

    /**************************************************
     * Inner Classes
     **************************************************/

    ////////////////////////////////////////
    // Main View Pager
    ////////////////////////////////////////

    final class PromotionPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Built with the child fragment manager in onCreateView, so page fragments belong to this
         * fragment.
         */
        PromotionPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public final Fragment getItem(int position)
        {
            // The pager asks only for positions below getCount, so the index stays inside
            // promotions. The state adapter may call this again for a page it destroyed, producing
            // a fresh fragment.
            Promotion promotion = promotions.get(position);

            return PromotionItemFragment.newInstance(promotion, position);
        }

        @Override
        public final int getCount()
        {
            return promotions.size();
        }
    }

}
