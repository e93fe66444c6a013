/*
 * Shows one tab's branches in a RecyclerView through BranchListAdapter, reorders them by distance
 * as location fixes arrive, and dials branch phone numbers on request. The branch list and a sort
 * flag come in through the arguments, and onViewCreated turns each branch into a DistrictItem
 * holding one BranchItem. Location updates start from requestLocationUpdates, which runs both when
 * the GoogleApiClient connects and when the permission broadcast arrives, so whichever of the two
 * comes last starts them. Each fix is stored on the adapter and handed to DistanceSortTask, and
 * lifecycle calls are forwarded to the MapViews of the rows visible at that moment.
 */
package com.caltania.dh.contactus.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.caltania.dh.R;
import com.caltania.dh.cms.models.BranchLocation;
import com.caltania.dh.common.BaseDialogFragment;
import com.caltania.dh.contactus.adapters.BranchListAdapter;
import com.caltania.dh.contactus.adapters.DistanceSortTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BranchListFragment extends BaseDialogFragment implements GoogleApiClient.ConnectionCallbacks, LocationListener, BranchListAdapter.BranchActionListener {

    private RecyclerView recyclerView;
    private BranchListAdapter adapter;
    private List<BranchLocation> branches = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    /**
     * Boxed flag read from the arguments with a default of false, then passed to the adapter.
     */
    private Boolean sort;
    private GoogleApiClient googleApiClient;
    /**
     * Holds the number from a call attempt made before the phone permission was granted, so
     * onRequestPermissionsResult can dial it afterwards.
     */
    private String pendingPhone;
    private BroadcastReceiver receiver = null;

    /**
     * Same object as this, kept in a field so removeLocationUpdates gets the exact listener that
     * requestLocationUpdates registered.
     */
    private BranchListFragment locationListener = this;

    public BranchListFragment() {
    }

    public static BranchListFragment newInstance(final List<BranchLocation> data, Boolean sort) {
        Bundle arguments = new Bundle();
        // The cast needs the caller to pass an ArrayList of Parcelable items; BranchInfoFragment
        // passes the ArrayList it filtered, and onCreate reads it back with
        // getParcelableArrayList.
        arguments.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) data);
        arguments.putBoolean("sort", sort);
        BranchListFragment fragment = new BranchListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        branches = args.getParcelableArrayList("data");
        sort = args.getBoolean("sort", false);


        // The receiver only calls requestLocationUpdates, which rechecks permission and
        // connection, so a broadcast that follows a denial does nothing.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                requestLocationUpdates();
            }
        };

        if (receiver != null) {
            // Registered on the activity for the lifetime of this fragment and unregistered in
            // onDestroy; RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
            ContextCompat.registerReceiver(getActivity(), receiver, new IntentFilter("ACTION_PERMISSION_GRANTED_BROADCAST"), ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.listitem_branch, container, false);
        recyclerView = root.findViewById(R.id.rv_branches);
        // The adapter starts with an empty list; onViewCreated fills it, so rows appear only once
        // the view exists.
        adapter = new BranchListAdapter(getContext(), savedInstanceState, new ArrayList<BranchListAdapter.ListItem>(), sort, this);
        layoutManager = new LinearLayoutManager(getContext());
        // The layout manager recycles its rows when the RecyclerView is detached from the window.
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Register this fragment for connection callbacks and add the location services API
        GoogleApiClient.Builder builder;
        builder = new GoogleApiClient.Builder(getContext());
        builder.addConnectionCallbacks(this);
        // The API is added with no options and no scopes.
        builder.addApi(LocationServices.API);

        googleApiClient = builder.build();

        // connect returns before the client is ready; onConnected runs later and is where location
        // updates are first requested.
        googleApiClient.connect();

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter.items.clear();
        adapter.notifyDataSetChanged();

        // With a null or empty branch list no rows are added and the list stays empty.
        if (branches == null || branches.isEmpty())
            return;

        for (BranchLocation b : branches) {
            Double latitude = null;
            Double longitude = null;
            // Missing or unparsable coordinates leave them null. If only the longitude fails, for
            // example coordinates "22.3" and "", then latitude is 22.3 and longitude is null.
            try {
                latitude = Double.parseDouble(b.getLatitude());
                longitude = Double.parseDouble(b.getLongitude());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Each branch gets its own DistrictItem titled with the branch title and a single
            // BranchItem, both carrying the same coordinates, which may be null.
            final BranchListAdapter.DistrictItem districtItem = new BranchListAdapter.DistrictItem(b.getTitle(), latitude, longitude);
            districtItem.branches.add(new BranchListAdapter.BranchItem(
                    b.getAddress(),
                    b.getPhoneNumberTagalog(),
                    b.getPhoneNumberBahasa(),
                    b.getPhoneNumberThai(),
                    b.getBusinessHours(),
                    latitude,
                    longitude
            ));
            adapter.items.add(districtItem);
            // Each row is reported as inserted at the last position right after it is added, so
            // the RecyclerView learns of rows one at a time.
            adapter.notifyItemInserted(adapter.items.size() - 1);
        }
    }

    @Override
    public final void onCallPhone(String phone) {
        // With the phone permission the number is dialed at once; without it the number is kept in
        // pendingPhone and dialed from onRequestPermissionsResult if the user grants it.
        if (ContextCompat.checkSelfPermission(getContext(), "android.permission.CALL_PHONE") == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // The fixed prefix "+852" goes in front of the stored number, so a phone "21234567"
            // becomes the URI tel:+85221234567 in the dialer.
            intent.setData(Uri.parse("tel:" + "+852" + phone));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            pendingPhone = phone;
            requestPermissions(new String[]{"android.permission.CALL_PHONE"}, 2001);
        }
    }

    @Override
    public final void onDistrictToggled(int index) {
        // Offset 0 puts the toggled item at the top edge of the list.
        layoutManager.scrollToPositionWithOffset(index, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Dials only for request code 2001 with a granted first result and a non-empty pending
        // number; every result still reaches the base class.
        if (requestCode == 2001 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && pendingPhone != null && !pendingPhone.isEmpty()) {

            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + "+852" + pendingPhone));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onResume() {
        super.onResume();
        // Only rows between the first and last visible positions are checked, so map views in rows
        // off screen are not resumed here.
        int pos = layoutManager.findFirstVisibleItemPosition();
        int len = layoutManager.findLastVisibleItemPosition();
        for (int i = pos; i <= len; i++) {
            RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(i);

            if (vh instanceof BranchListAdapter.BranchViewHolder) {
                BranchListAdapter.BranchViewHolder v = (BranchListAdapter.BranchViewHolder) vh;
                if (v.mapView != null) {
                    v.mapView.onResume();
                }
            }
        }

    }

    /**
     * Each visible map view writes into the same outState bundle.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        int pos = layoutManager.findFirstVisibleItemPosition();
        int len = layoutManager.findLastVisibleItemPosition();
        for (int i = pos; i <= len; i++) {

            RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(i);
            if (vh instanceof BranchListAdapter.BranchViewHolder) {
                BranchListAdapter.BranchViewHolder v = (BranchListAdapter.BranchViewHolder) vh;
                if (v.mapView != null) {
                    v.mapView.onSaveInstanceState(outState);
                }
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        int pos = layoutManager.findFirstVisibleItemPosition();
        int len = layoutManager.findLastVisibleItemPosition();
        for (int i = pos; i <= len; i++) {

            RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(i);
            if (vh instanceof BranchListAdapter.BranchViewHolder) {
                BranchListAdapter.BranchViewHolder v = (BranchListAdapter.BranchViewHolder) vh;
                if (v.mapView != null) {
                    v.mapView.onPause();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The client is built again in onCreateView, so release this view's client here.
        if (googleApiClient != null) {
            if (googleApiClient.isConnected()) {
                // Updates are removed only while the client is connected; the client is
                // disconnected either way.
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, locationListener);
            }
            googleApiClient.disconnect();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The layout manager is null if the view was never created, and then no map views are
        // visited.
        if (layoutManager != null) {
            int pos = layoutManager.findFirstVisibleItemPosition();
            int len = layoutManager.findLastVisibleItemPosition();
            for (int i = pos; i <= len; i++) {
                RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(i);
                if (vh instanceof BranchListAdapter.BranchViewHolder) {
                    BranchListAdapter.BranchViewHolder v = (BranchListAdapter.BranchViewHolder) vh;
                    if (v.mapView != null) {
                        v.mapView.onDestroy();
                    }
                }
            }
        }

        if (receiver != null) {
            // Matches the registration in onCreate, so the activity stops delivering the
            // permission broadcast to this fragment.
            getActivity().unregisterReceiver(receiver);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        int pos = layoutManager.findFirstVisibleItemPosition();
        int len = layoutManager.findLastVisibleItemPosition();
        for (int i = pos; i <= len; i++) {
            RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(i);
            if (vh instanceof BranchListAdapter.BranchViewHolder) {
                BranchListAdapter.BranchViewHolder v = (BranchListAdapter.BranchViewHolder) vh;
                if (v.mapView != null) {
                    v.mapView.onLowMemory();
                }
            }
        }
    }


    @Override
    public final void onConnectionSuspended(int cause) {
    }

    @Override
    public final void onConnected(Bundle bundle) {
        // Connected; start location updates
        requestLocationUpdates();
    }

    @Override
    public final void onLocationChanged(Location location) {
        // A null fix is ignored; otherwise only latitude and longitude are copied into a new
        // Location named "current" before sorting.
        if (location != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            adapter.currentLocation = new Location("current");
            adapter.currentLocation.setLatitude(latitude);
            adapter.currentLocation.setLongitude(longitude);
            // DistanceSortTask gets the adapter that now holds currentLocation; a new task is
            // started for every fix.
            new DistanceSortTask(adapter).execute(new Void[0]);
        }
    }

    /**
     * Either fine or coarse location permission is enough, but the fragment must be attached and
     * the client connected; if any check fails the call does nothing and waits for the next
     * trigger.
     */
    void requestLocationUpdates() {
        // Check for permission to access location
        if (getContext() != null && ((ActivityCompat.checkSelfPermission(getContext(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED)
                || ActivityCompat.checkSelfPermission(getContext(), "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED)
                && googleApiClient.isConnected()) {

            // Request location updates
            FusedLocationProviderApi locationRequest = LocationServices.FusedLocationApi;
            LocationRequest request = LocationRequest.create();
            // High accuracy priority asks the fused provider for its most precise fixes; no
            // interval is set on the request.
            request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.requestLocationUpdates(googleApiClient, request, locationListener);

        }
    }
}
