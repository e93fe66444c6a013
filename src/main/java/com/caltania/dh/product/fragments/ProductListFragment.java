/*
 * Builds a swipeable set of product pages from CMS posts and shows one ProductDetailFragment per
 * page in a ViewPager. onCreate reads the starting index from the arguments and converts the card,
 * loan and wallet posts, in that order, into Promotion objects held in products. onCreateView then
 * binds the pager adapter, which reads that same list, and jumps to the starting page. Page
 * changes are reported to the host's MainListener, and every resume sends a screen-view event.
 */
package com.caltania.dh.product.fragments;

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

public class ProductListFragment extends BaseDialogFragment {

    private static final String TAG = "com.caltania.dh.product.a.a";
    private static final String ARG_INITIAL_INDEX = "INITIAL_INDEX";

    private MainListener listener;
    private List<Promotion> products = new ArrayList<>();
    /**
     * Stays 0 when the fragment has no arguments.
     */
    private int initialIndex = 0;

    private View rootView;
    private ViewPager viewPager;
    private CirclePageIndicator indicator;
    private ProductPagerAdapter adapter;

    /**
     * The index is kept in the arguments bundle so it survives when the system re-creates the
     * fragment.
     */
    public static ProductListFragment newInstance(int initialIndex) {
        ProductListFragment fragment = new ProductListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_INITIAL_INDEX, initialIndex);
        fragment.setArguments(args);
        return fragment;
    }

    public ProductListFragment() {
        // Required empty public constructor
    }

// Fragment Method(s) ==================================================================================================

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof MainListener) {
            listener = (MainListener) context;
            // The host is told about the fragment as soon as it attaches, before any view exists.
            listener.onFragmentViewCreated(this);
        }
        else {
            throw new RuntimeException(context.toString() + " must implement " + MainListener.class.getCanonicalName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // getInt yields 0 when the key is absent.
            initialIndex = getArguments().getInt(ARG_INITIAL_INDEX);
        }

        List<LoanServicingPost> loanServicingPostList = new ArrayList<>();
        // The order of these three calls is the page order, so page 0 is the first card post and
        // wallet posts come last.
        loanServicingPostList.addAll(CmsManager.getInstance().getLoanServicingPosts("REF_POST_PRODUCT_CARD"));
        loanServicingPostList.addAll(CmsManager.getInstance().getLoanServicingPosts("REF_POST_PRODUCT_LOAN"));
        loanServicingPostList.addAll(CmsManager.getInstance().getLoanServicingPosts("REF_POST_PRODUCT_WALLET"));

        for (LoanServicingPost loanServicingPost : loanServicingPostList) {
            // Each post is copied into a Promotion because ProductDetailFragment takes a Promotion
            // through its arguments.
            Promotion product = new Promotion();
            product.setRef(loanServicingPost.getRef());
            product.setTitle(loanServicingPost.getTitle());
            product.setShortDesc(loanServicingPost.getShortDesc());
            product.setContent(loanServicingPost.getContent());
            // A missing image object leaves the URL null, which ProductDetailFragment treats as no
            // image to load.
            product.setCoverImageUrl(loanServicingPost.getCoverImg() != null ? loanServicingPost.getCoverImg().getUrl() : null);
            product.setOfferImageUrl(loanServicingPost.getOfferImg() != null ? loanServicingPost.getOfferImg().getUrl() : null);
            product.setButtonImageUrl(loanServicingPost.getButtonImg() != null ? loanServicingPost.getButtonImg().getUrl() : null);
            // A null, empty or malformed theme colour falls back to R.color.productColor.
            if (loanServicingPost.getThemeColor() != null && !loanServicingPost.getThemeColor().isEmpty()) {
                try {
                    product.setColor(Color.parseColor(loanServicingPost.getThemeColor()));
                } catch (IllegalArgumentException e) {
                    product.setColor(ContextCompat.getColor(getContext(), R.color.productColor));
                }
            } else {
                product.setColor(ContextCompat.getColor(getContext(), R.color.productColor));
            }
            product.setTnc(loanServicingPost.getTnc());
            products.add(product);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_product, container, false);

        viewPager = rootView.findViewById(R.id.viewPager);
        indicator = rootView.findViewById(R.id.indicator);

        //Initialize Adapter
        adapter = new ProductPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        // With zero or one page the dots are hidden, but INVISIBLE still keeps their space in the
        // layout.
        if (products.size() <= 1) {
            indicator.setVisibility(View.INVISIBLE);
        }

        // Only an index below the page count is applied; with 3 products an index of 3 leaves the
        // pager on its first page.
        if (products.size() > initialIndex) {
            viewPager.setCurrentItem(initialIndex);
        }

        // The listener is added after setCurrentItem, so the jump to initialIndex is not reported;
        // only later page changes are.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                listener.onProductPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sent on every resume, so each return to this screen counts as another view.
        AnalyticsTracker.getInstance((MainApplication) getActivity().getApplication()).sendScreenView("Products Main Page");
    }

//  Misc Method(s) =====================================================================================================

    /**
     * Adapter to show Fragments Pages
     */
    final class ProductPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * FragmentStatePagerAdapter can destroy pages that are off screen and keep only their
         * saved state.
         */
        public ProductPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A new detail fragment is made whenever the pager asks for a page, and the product is
            // passed in through its arguments.
            return ProductDetailFragment.newInstance(products.get(position));
        }

        @Override
        public int getCount() {
            // The page count follows products, which onCreate fills before the adapter is built.
            return products.size();
        }
    }

}
