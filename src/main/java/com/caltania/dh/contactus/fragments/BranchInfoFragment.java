/*
 * Shows branch lists in four tabs, one for all branches and three for districts, keeping a
 * SegmentTab and a ViewPager in step. Tapping a segment calls onSegmentSelect, which moves the
 * pager; swiping the pager calls the segment item's tap listener, so either control drives the
 * other. BranchPagerAdapter builds each page as a BranchListFragment from the CMS branch data
 * filtered by district. It also asks for location and phone permissions and, for request codes 100
 * and 200, broadcasts ACTION_PERMISSION_GRANTED_BROADCAST, which the list pages listen for to
 * start location updates.
 */
package com.caltania.dh.contactus.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.MapView;
import com.caltania.dh.R;
import com.caltania.dh.cms.content.CmsManager;
import com.caltania.dh.cms.models.BranchLocation;
import com.caltania.dh.common.BaseDialogFragment;
import com.caltania.dh.common.contracts.FragmentHost;
import com.caltania.dh.common.managers.AnalyticsTracker;
import com.caltania.dh.common.managers.LocaleManager;
import com.caltania.dh.common.views.SegmentTab.OnTabSelectListener;
import com.caltania.dh.common.views.SegmentTab.SegmentTab;
import com.caltania.dh.common.views.SegmentTab.SegmentTabItem;
import com.caltania.dh.main.MainApplication;

import java.util.ArrayList;
import java.util.List;

public class BranchInfoFragment extends BaseDialogFragment implements OnTabSelectListener {
    private static final String             TAG                 = "com.caltania.dh.contactus.b.a";
    private String param1;
    private String param2;

    private FragmentHost host;
    private View rootView;
    private SegmentTab segmentTab;
    private ViewPager viewPager;
    private List<SegmentTabItem>            tabItems;

    private BranchPagerAdapter pagerAdapter;

    public BranchInfoFragment() {
    }

    /**
     * Stores null for both arguments, so onCreate reads param1 and param2 back as null.
     */
    public static BranchInfoFragment newInstance() {
        BranchInfoFragment fragment = new BranchInfoFragment();
        Bundle args = new Bundle();
        args.putString("param1", null);
        args.putString("param2", null);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString("param1");
            param2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_branch, container, false);
        segmentTab = rootView.findViewById(R.id.segment);
        viewPager = rootView.findViewById(R.id.viewPager);

        tabItems = new ArrayList<>();
        // The order of these four items fixes the page index: 0 is the all-branches tab, and 1 to
        // 3 map to the hk, kln and nt filters in BranchPagerAdapter.getItem.
        tabItems.add(new SegmentTabItem(getString(R.string.common_nb), 0, BranchInfoFragment.this));
        tabItems.add(new SegmentTabItem(getString(R.string.common_hk), 0, BranchInfoFragment.this));
        tabItems.add(new SegmentTabItem(getString(R.string.common_kln), 0, BranchInfoFragment.this));
        tabItems.add(new SegmentTabItem(getString(R.string.common_nt), 0, BranchInfoFragment.this));

        segmentTab.setSegments(tabItems);
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        pagerAdapter = new BranchPagerAdapter(getChildFragmentManager());
        // With four pages, a limit of 3 keeps every page attached whichever page is current, so
        // swiping does not rebuild any list.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Forwarding a swipe to the segment item's listener updates the selected segment;
                // tabItems is indexed by page position, and getCount uses its size, so the two
                // always line up.
                tabItems.get(position).clickListener.onTap();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Each missing permission is requested on its own, with request code 100 for fine location
        // and 300 for phone calls.
        if (ContextCompat.checkSelfPermission(getContext(), "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 100);
        }
        if (ContextCompat.checkSelfPermission(getContext(), "android.permission.CALL_PHONE") != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(new String[]{"android.permission.CALL_PHONE"}, 300);
        }

        // Creates and releases a map view on a background thread
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Any exception from creating or cycling the map view is caught and ignored,
                    // so the thread ends quietly on failure.
                    MapView mapView = new MapView(getContext());
                    mapView.onCreate(null);
                    mapView.onPause();
                    mapView.onDestroy();
                } catch (Exception ex) {
                }
            }
        }).start();

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker tracker = AnalyticsTracker.getInstance((MainApplication) getActivity().getApplication());
        tracker.sendScreenView("Branch Information");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host has to implement FragmentHost; any other context fails the attach with a
        // RuntimeException naming the context.
        if (context instanceof FragmentHost) {
            host = (FragmentHost) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement " + FragmentHost.class.getName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    @Override
    public boolean onSegmentSelect(int index) {
        // Returns true after moving the pager; the segment index is used directly as the page
        // position.
        viewPager.setCurrentItem(index);
        return true;
    }



    final class BranchPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Read once when the adapter is created; every page filters this same list.
         */
        private List<BranchLocation> branches = CmsManager.getInstance().branchLocations.getLocalizedData();

        BranchPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            List<BranchLocation> result = new ArrayList<>();
            LocaleManager.getLanguageCode(getContext());
            String district = "";

            // Position 0 leaves the district empty, which selects every branch that has a
            // district; positions 1 to 3 match the district code ignoring case, so for example
            // "HK" lands on page 1.
            switch (position) {
                case 0:
                    break;
                case 1:
                    district = "hk";
                    break;
                case 2:
                    district = "kln";
                    break;
                case 3:
                    district = "nt";
                    break;
            }

            for (BranchLocation b : branches) {
                // Branches with a null district are left out of every page, including the
                // all-branches page.
                if (b.getDistrict() != null && (b.getDistrict().equalsIgnoreCase(district)|| district.isEmpty())) {
                    result.add(b);
                }
            }

            // Only the all-branches page gets sort set to true, since district is empty only for
            // position 0.
            return BranchListFragment.newInstance(result, district.isEmpty());
        }

        @Override
        public int getCount() {
            return tabItems.size();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes other than 100 and 200 go to the default handling; for those two the broadcast is
        // sent without looking at grantResults, and BranchListFragment checks the permission again
        // before it requests location.
        if (!((requestCode == 100) || (requestCode == 200))) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        Intent intent = new Intent("ACTION_PERMISSION_GRANTED_BROADCAST");
        getActivity().sendBroadcast(intent);
    }

}
