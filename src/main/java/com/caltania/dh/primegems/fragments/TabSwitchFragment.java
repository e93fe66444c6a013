/*
 * Hosts the four redemption pages in a ViewPager paired with a four-icon segment control: gifts,
 * two PointsRepaymentFragment pages and event gifts. onCreate takes the starting tab from the
 * initTag argument, and the host's loan repayment amount can override it. The starting tab is
 * handed to the segment control when the view is built. Besides taps and swipes, a broadcast on
 * ACTION_CHANGE_TAB_BROADCAST can move the pager. Its receiver is registered on the activity as
 * not exported in onCreate and unregistered in onDestroy.
 */
package com.caltania.dh.primegems.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.caltania.dh.common.BaseDialogFragment;
import com.caltania.dh.common.utils.KeyboardUtils;
import com.caltania.dh.common.views.SegmentTab.OnTabSelectListener;
import com.caltania.dh.common.views.SegmentTab.SegmentTab;
import com.caltania.dh.common.views.SegmentTab.SegmentTabItem;
import com.caltania.dh.primegems.contracts.RedemptionBucketView;

import java.util.ArrayList;
import java.util.List;

public class TabSwitchFragment extends BaseDialogFragment implements OnTabSelectListener {

    public static final String TAG = "com.caltania.dh.primegems.a.l";

    private View tabView = null;
    private SegmentTab segmentTab = null;
    /**
     * Assigned in onCreateView; moved by segment taps, swipes and the tab-change receiver.
     */
    ViewPager viewPager = null;

    private List<SegmentTabItem> tabs;


    private RedemptionBucketView listener = null;
    private BroadcastReceiver tabChangeReceiver = null;

    /**
     * Starting segment index. Example: newInstance(3) gives 3, or 1 if the host reports a loan
     * repayment amount.
     */
    private int initialTab = 0;

    public static TabSwitchFragment newInstance(int initTab) {
        TabSwitchFragment fragment = new TabSwitchFragment();
        Bundle bundle = new Bundle();
        // The key spelled initTag must match the reads in onCreate.
        bundle.putInt("initTag", initTab);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof RedemptionBucketView) {
            this.listener = (RedemptionBucketView) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement " + RedemptionBucketView.class.getName());
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, neither the argument nor the loan-amount override applies, leaving
        // tab 0.
        if(getArguments() != null){
            if(getArguments().containsKey("initTag")){
                initialTab = getArguments().getInt("initTag", 0);
            }
            // onAttach has already set listener here. A non-null getLoanRepaymentAmount() forces tab 1,
            // overriding the argument.
            if(this.listener.getLoanRepaymentAmount() != null){
                initialTab = 1;
            }
        }

        tabChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the extra selects page 1.
                int tabIndex = intent.getIntExtra("EXTRA_CHANGE_TAB_BROADCAST", 1);
                viewPager.setCurrentItem(tabIndex);
            }
        };

        // Registered on the activity rather than the fragment, so onDestroy unregisters it from
        // that same activity.
        if (tabChangeReceiver != null && getActivity() != null) {
            ContextCompat.registerReceiver(getActivity(), tabChangeReceiver, new IntentFilter("ACTION_CHANGE_TAB_BROADCAST"), ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        tabView = inflater.inflate(R.layout.fragment_simple_segment_tab, container, false);

        segmentTab = tabView.findViewById(R.id.segment);
        // init view pager
        viewPager = tabView.findViewById(R.id.viewPager);
        viewPager.setOffscreenPageLimit(2);
        // Uses the child fragment manager, so the pages belong to this fragment; a new adapter is
        // made each time the view is built.
        viewPager.setAdapter(new TabSwitchPagerAdapter(getChildFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Reads tabs when called, so it sees the list built further down in this method.
                tabs.get(position).clickListener.onTap();
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        // instantiate tabs
        tabs = new ArrayList<>();


        tabs.add(new SegmentTabItem(null, R.drawable.icon_gift_36dp , this));
        tabs.add(new SegmentTabItem(null, R.drawable.icon_loan_36dp, this));
        tabs.add(new SegmentTabItem(null, R.drawable.icon_card_36dp , this));
        tabs.add(new SegmentTabItem(null, R.drawable.icon_event_36dp, this));

        segmentTab.setSegments(tabs, initialTab);

        return tabView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public void onDestroy() {
        // Mirrors the registration guard, unregistering only when an activity is available.
        if (tabChangeReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(tabChangeReceiver);
        }
        super.onDestroy();
    }

    @Override
    public boolean onSegmentSelect(int position) {
        // Hides any open keyboard before moving the pager; returning true reports the tap as
        // handled.
        KeyboardUtils.hideKeyboard(this.getContext(), this.tabView);
        viewPager.setCurrentItem(position);
        return true;
    }

    /**
     * Creates each page on demand. Page order must line up with tabs, since onPageSelected uses
     * the page position as the tab index.
     */
    final class TabSwitchPagerAdapter extends FragmentStatePagerAdapter {
        public TabSwitchPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            switch (i) {
                case 0: return RedemptionGiftsFragment.newInstance();
                // Pages 1 and 2 share PointsRepaymentFragment and receive their index to tell them
                // apart.
                case 1: return PointsRepaymentFragment.newInstance(i);
                case 2: return PointsRepaymentFragment.newInstance(i);
                case 3: return EventRedemptionGiftsFragment.newInstance();
                default: return null;
            }
        }


        @Override
        public int getCount() {
            return 4;
        }

    }


}
