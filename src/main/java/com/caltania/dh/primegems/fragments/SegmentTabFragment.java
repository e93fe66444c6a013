/*
 * Hosts four history pages in a ViewPager paired with a four-icon segment control: gift history, a
 * RedemptionHistoryFragment for index 1, another for index 2, and event history. Tapping a segment
 * hides the keyboard and moves the pager through onSegmentSelect. Swiping the pager calls onTap on
 * the matching tab's click listener, so either control can drive the page. The host must implement
 * RedemptionBaseView.
 */
package com.caltania.dh.primegems.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.caltania.dh.R;
import com.caltania.dh.common.BaseDialogFragment;
import com.caltania.dh.common.utils.KeyboardUtils;
import com.caltania.dh.common.views.SegmentTab.OnTabSelectListener;
import com.caltania.dh.common.views.SegmentTab.SegmentTab;
import com.caltania.dh.common.views.SegmentTab.SegmentTabItem;
import com.caltania.dh.primegems.contracts.RedemptionBaseView;

import java.util.ArrayList;
import java.util.List;

public class SegmentTabFragment extends BaseDialogFragment implements OnTabSelectListener {

    public static final String TAG = "com.caltania.dh.primegems.a.k";

    private View tabView = null;
    private SegmentTab segmentTab = null;
    private ViewPager viewPager = null;

    /**
     * Four items built in onCreateView. Their order must match the adapter's page order, since
     * onPageSelected indexes this list by page position.
     */
    private List<SegmentTabItem> tabs;


    private RedemptionBaseView listener = null;

    public static SegmentTabFragment newInstance() {
        SegmentTabFragment fragment = new SegmentTabFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time, so listener never holds a host of the wrong type.
        if (context instanceof RedemptionBaseView) {
            this.listener = (RedemptionBaseView) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement " + RedemptionBaseView.class.getName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        tabView = inflater.inflate(R.layout.fragment_simple_segment_tab, container, false);

        segmentTab = tabView.findViewById(R.id.segment);
        // init view pager
        viewPager = tabView.findViewById(R.id.viewPager);

        tabs = new ArrayList<>();

        tabs.add(new SegmentTabItem(null, R.drawable.icon_gift_36dp , this));
        tabs.add(new SegmentTabItem(null, R.drawable.icon_loan_36dp, this));
        tabs.add(new SegmentTabItem(null, R.drawable.icon_card_36dp , this));
        tabs.add(new SegmentTabItem(null, R.drawable.icon_event_36dp, this));

        segmentTab.setSegments(tabs);

        SegmentTabPagerAdapter tabPagerAdapter;
        tabPagerAdapter = new SegmentTabPagerAdapter(getChildFragmentManager());

        // Keeps up to two pages on each side alive. From page 1 or 2 all four pages stay loaded;
        // from page 0, pages 1 and 2 do.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(tabPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Called for swipes and also for setCurrentItem changes made by onSegmentSelect; a
                // position outside 0 to 3 would throw, but the adapter has exactly four pages.
                tabs.get(position).clickListener.onTap();
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        return tabView;
    }

    @Override
    public boolean onSegmentSelect(int position) {
        // Hides any open keyboard before switching pages; returning true reports the selection as
        // handled.
        KeyboardUtils.hideKeyboard(this.getContext(), this.tabView);
        viewPager.setCurrentItem(position);
        return true;
    }

    /**
     * Creates a new fragment for a page index when the pager asks for one; pages beyond the
     * offscreen limit may be destroyed and requested again.
     */
    final class SegmentTabPagerAdapter extends FragmentStatePagerAdapter {
        public SegmentTabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            switch (i) {
                case 0: return GiftRedemptionHistoryFragment.newInstance();
                // Indexes 1 and 2 share the history fragment and each passes its own index.
                case 1: return RedemptionHistoryFragment.newInstance(i);
                case 2: return RedemptionHistoryFragment.newInstance(i);
                case 3: return EventRedemptionHistoryFragment.newInstance();
                // Not reached while getCount returns 4.
                default: return null;
            }
        }

        @Override
        public int getCount() {
            return 4;
        }

    }

}
