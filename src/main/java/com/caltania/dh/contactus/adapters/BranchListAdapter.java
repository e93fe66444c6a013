/*
 * Shows district header rows and branch rows in one flat list, and lets each district collapse or
 * expand its branches. Branch rows sit right after their district in items. Collapsing moves them
 * out of items into the district's branches list and expanding puts them back, so a null branches
 * list means expanded and a non-null one means collapsed. Each branch row shows an address, office
 * hours, up to three phone lines and a map whose lifecycle the adapter drives: created once per
 * map view, resumed on every bind and paused on recycle. Expansions and phone taps go to
 * BranchActionListener; DistanceSortTask reads currentLocation, isExpanded and items.
 */
package com.caltania.dh.contactus.adapters;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.caltania.dh.R;
import com.caltania.dh.common.utils.CommonFormatter;
import com.caltania.dh.common.views.PclMapView.MapReadyHandler;
import com.caltania.dh.common.views.PclMapView.PclMapView;

import java.util.ArrayList;
import java.util.List;

public final class BranchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Codes returned by getItemViewType and switched on in onCreateViewHolder to pick the row
     * layout.
     */
    public static final int VIEW_TYPE_DISTRICT_ITEM = 0;
    public static final int VIEW_TYPE_BRANCH_ITEM = 1;
    /**
     * May be null; every call into it below checks first.
     */
    BranchActionListener listener;
    /**
     * Read by DistanceSortTask: when null, every item's distance becomes 0.
     */
    public Location currentLocation;
    /**
     * Read by DistanceSortTask, which sorts items by distance after computing them only when this
     * is true.
     */
    Boolean isExpanded = false;
    /**
     * Flat display list, changed in place by the toggles and reordered by DistanceSortTask, which
     * locks on this list while it works.
     */
    public List<ListItem> items;
    private Context context;
    /**
     * Passed to each map view's onCreate the first time that view is bound.
     */
    private Bundle savedState;

    public BranchListAdapter(Context context, Bundle savedInstanceState, List<ListItem> items, Boolean isExpanded, BranchActionListener listener) {
        this.context = context;
        this.savedState = savedInstanceState;
        this.items = items;
        this.isExpanded = isExpanded;
        this.listener = listener;
    }

    @Override
    public final int getItemViewType(int position) {
        // Any ListItem that is neither subclass gets the district type, but onBindViewHolder then
        // binds nothing to it.
        ListItem listItem = items.get(position);
        if (listItem instanceof DistrictItem) {
            return VIEW_TYPE_DISTRICT_ITEM;
        } else if (listItem instanceof BranchItem) {
            return VIEW_TYPE_BRANCH_ITEM;
        }
        return VIEW_TYPE_DISTRICT_ITEM;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // The inflater comes from the parent's context, so rows take the RecyclerView's theme.
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        switch (viewType) {
            case VIEW_TYPE_DISTRICT_ITEM:
                // Inflated against the parent without attaching, since RecyclerView adds the row
                // itself; the parent lets the layout params resolve.
                viewHolder = new DistrictViewHolder(inflater.inflate(R.layout.component_expandable_list_header, parent, false));
                break;
            case VIEW_TYPE_BRANCH_ITEM:
                viewHolder = new BranchViewHolder(inflater.inflate(R.layout.component_expandable_list_child, parent, false));
                break;
        }

        return viewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ListItem bindingItem = items.get(position);

        if (bindingItem instanceof DistrictItem) {
            final DistrictViewHolder districtViewHolder = (DistrictViewHolder) holder;
            final DistrictItem districtItem = (DistrictItem) bindingItem;
            // The click handler finds this row through indexOf on the stored item rather than the
            // captured position, which goes stale once toggles shift rows.
            districtViewHolder.district = districtItem;                                                // binding current district item to viewholder

            districtViewHolder.tvDistrict.setText(districtItem.district);                              // set district name text
            // The distance stays 0 until DistanceSortTask fills it in and refreshes this row.
            districtViewHolder.tvDistance.setText(CommonFormatter.formatShortNumber(districtItem.distance));    // set district distance text
            // A null branches list means the rows are in items, so the district is expanded and
            // shows the up arrow; a list means collapsed, with the down arrow.
            if (districtItem.branches == null) {
                districtViewHolder.ivToggle.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);      // set expand/collapse icon
            } else {
                districtViewHolder.ivToggle.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
            }

            districtViewHolder.llHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (districtItem.branches == null) {
                        // collapse this ListItem
                        districtItem.branches = new ArrayList<ListItem>();                              // instantiate branches ListItem
                        // ListItem does not override equals, so indexOf finds this exact object.
                        int parentIndex = items.indexOf(districtViewHolder.district);                         // get the index of this item in items

                        // Example: items [D0, B1, B2, D3] with D0 expanded: the index is 0, the
                        // loop removes B1 and then B2 at index 1, leaving [D0, D3] with branches
                        // [B1, B2], and rows 1 to 2 are reported removed.
                        int removed = 0;
                        int childIndex = parentIndex + 1;
                        // Removal always happens at childIndex because later rows shift left; the
                        // loop stops at the next DistrictItem or the end of the list.
                        while (items.size() > childIndex && items.get(childIndex) instanceof BranchItem) {      // while exists and is child
                            districtItem.branches.add(items.remove(childIndex));                        // remove from items and add to branches
                            removed++;
                        }
                        // Reported once after all removals; a district with no branch rows reports
                        // an empty range.
                        notifyItemRangeRemoved(childIndex, removed);                                    // notify that the items are removed

                        districtViewHolder.ivToggle.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);   // set ivToggle to down
                        districtViewHolder.vDivider.setVisibility(View.VISIBLE);                              // show divider
                        districtItem.expanded = false;                                                  // set item expanding status to false
                    } else {
                        // expand this ListItem
                        int index = items.indexOf(districtViewHolder.district);                               // get the index of this item in items
                        // Example: items [D0, D3] with D0.branches [B1, B2]: index 0, B1 and B2 go
                        // to 1 and 2, lastIndex ends at 3, and lastIndex - index - 1 reports 2
                        // inserted rows.
                        int insertIndex = index + 1;
                        int lastIndex = insertIndex;
                        for (ListItem branchItem : districtItem.branches) {                               // for each of the branches(child)
                            items.add(lastIndex++, branchItem);                                         // add after this item
                        }
                        notifyItemRangeInserted(insertIndex, lastIndex - index - 1);                    // notify to use animation

                        districtViewHolder.ivToggle.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);     // set ivToggle to up
                        districtViewHolder.vDivider.setVisibility(View.GONE);                                  // hide divider
                        districtItem.expanded = true;                                               // set item expanding status to true
                        // Null now marks the district as expanded; its rows live only in items
                        // until the next collapse.
                        districtItem.branches = null;                                                   // dereferencing branches
                        if (listener != null) {                     // notify listener that the item was expanded
                            // Only expansion is reported, with the district's row index at that
                            // moment; collapsing calls nothing.
                            listener.onDistrictToggled(index);
                        }
                    }
                }
            });

            // The divider follows expanded, which the click handler keeps in step with branches;
            // rebinding must reset it because holders are reused.
            if (districtItem.expanded) {        // hide divider if expanded
                districtViewHolder.vDivider.setVisibility(View.GONE);
            } else {                            // show divider if collapsed
                districtViewHolder.vDivider.setVisibility(View.VISIBLE);
            }
        } else
            // bind branch items with view holder
            if (bindingItem instanceof BranchItem) {
                // The cast holds because getItemViewType gave this position the branch type.
                BranchViewHolder branchViewHolder = (BranchViewHolder) holder;
                final BranchItem branchItem = (BranchItem) bindingItem;
                branchViewHolder.branchItem = branchItem;                                                  // bind BranchItem with viewholder
                branchViewHolder.tvAddress.setText(branchItem.address);                                        // set address text
                // officeHour is trimmed without a null check, so a BranchItem must carry a
                // non-null value.
                branchViewHolder.tvOfficeHour.setText(branchItem.officeHour.trim());                            // set office hour text

                // set phone number 1 ui and onclick listener
                if (branchItem.phoneOne == null || "".equals(branchItem.phoneOne)) {
                    // A null or empty number hides the row and its divider; because a reused
                    // holder may have shown a number before, the other branch sets both VISIBLE
                    // again.
                    branchViewHolder.llPhoneOne.setVisibility(View.GONE);                                             // set phone number 1 ui invisible
                    branchViewHolder.dividerPhoneOne.setVisibility(View.GONE);                                        // set divider of phone number 1 ui invisible
                } else {                                                                                    // string format: 'phone label 1' + ' ' + 'branch phone number 1'
                    String strPhone = new StringBuffer()                                                    // setup phone number 1 ui
                            .append(context.getString(R.string.branch_phone_phil))
                            .append(" ")
                            .append(branchItem.phoneOne)
                            .toString();

                    branchViewHolder.llPhoneOne.setVisibility(View.VISIBLE);                                          // set phone number 1 ui visible
                    branchViewHolder.dividerPhoneOne.setVisibility(View.VISIBLE);                                     // set phone number 1 ui divider visible
                    branchViewHolder.tvPhoneOne.setText(strPhone);                                           // set title of phone number 1 ui
                    branchViewHolder.llPhoneOne.setTag(branchItem.phoneOne);

                    branchViewHolder.llPhoneOne.setOnClickListener(new View.OnClickListener() {             // onclick listener for phone number 1 ui
                        @Override
                        public final void onClick(View view) {
                            if (listener != null) {
                                // Spaces are stripped before the number is passed on, so "2345
                                // 6789" is reported as "23456789".
                                listener.onCallPhone(branchItem.phoneOne.replaceAll(" ", ""));
                            }
                        }
                    });
                }

                // set phone(bahasa) ui and onclick listener
                if (branchItem.phoneTwo == null || "".equals(branchItem.phoneTwo)) {
                    // Same rule as the first number: hidden when null or empty, shown again
                    // otherwise.
                    branchViewHolder.llPhoneTwo.setVisibility(View.GONE);                                             // set phone number 2 ui invisible
                    branchViewHolder.dividerPhoneTwo.setVisibility(View.GONE);                                        // set divider of phone number 2 ui invisible
                } else {                                                                                    // string format: 'Phone(Bahasa)' + ' ' + 'branch phone number 2'
                    String strPhone = new StringBuffer()                                                    // setup phone number 2 ui
                            .append(context.getString(R.string.branch_phone_bahasa))
                            .append(" ")
                            .append(branchItem.phoneTwo)
                            .toString();

                    branchViewHolder.llPhoneTwo.setVisibility(View.VISIBLE);                                          // set phone number 2 ui visible
                    branchViewHolder.dividerPhoneTwo.setVisibility(View.VISIBLE);                                     // set phone number 2 ui divider visible
                    branchViewHolder.tvPhoneTwo.setText(strPhone);                                           // set title of phone number 2 ui
                    branchViewHolder.llPhoneTwo.setTag(branchItem.phoneTwo);

                    branchViewHolder.llPhoneTwo.setOnClickListener(new View.OnClickListener() {             // onclick listener for phone number 2 ui
                        @Override
                        public final void onClick(View view) {
                            if (listener != null) {
                                listener.onCallPhone(branchItem.phoneTwo.replaceAll(" ", ""));
                            }
                        }
                    });
                }

                // set phone(thai) ui and onclick listener
                if (branchItem.phoneThree == null || "".equals(branchItem.phoneThree)) {
                    // Same rule again for the third number.
                    branchViewHolder.llPhoneThree.setVisibility(View.GONE);                                             // set phone number 3 ui invisible
                    branchViewHolder.dividerPhoneThree.setVisibility(View.GONE);                                        // set divider of phone number 3 ui invisible
                } else {                     // string format: 'Phone(Thai)' + ' ' + 'branch phone number 3'
                    String strPhone = new StringBuffer()                                                    // setup phone number 3 ui
                            .append(context.getString(R.string.branch_phone_thai))
                            .append(" ")
                            .append(branchItem.phoneThree)
                            .toString();

                    branchViewHolder.llPhoneThree.setVisibility(View.VISIBLE);                                          // Set phone number 3 ui visible
                    branchViewHolder.dividerPhoneThree.setVisibility(View.VISIBLE);                                     // set phone number 3 ui divider visible
                    branchViewHolder.tvPhoneThree.setText(strPhone);                                           // set title of phone number 3 ui
                    branchViewHolder.llPhoneThree.setTag(branchItem.phoneThree);

                    branchViewHolder.llPhoneThree.setOnClickListener(new View.OnClickListener() {             // onclick listener for phone number 3 ui
                        @Override
                        public final void onClick(View view) {
                            if (listener != null) {
                                listener.onCallPhone(branchItem.phoneThree.replaceAll(" ", ""));  // notify listener to make a phone call
                            }
                        }
                    });
                }

                PclMapView mapView = branchViewHolder.mapView;
                Bundle savedInstanceState = savedState;
                // A new handler per bind carries this branch's coordinates; keeping it on the map
                // view lets the address tap find the current one, and getMapAsync hands the map to
                // it.
                MapReadyHandler mapReadyHandler = new MapReadyHandler(context, branchItem.latitude, branchItem.longitude);
                mapView.mapReadyHandler = mapReadyHandler;
                mapView.getMapAsync(mapReadyHandler);
                // onCreate runs only once per map view, since holders and their map views are
                // reused across binds; the flag lives on the view for that reason.
                if (!mapView.mapCreated) {
                    mapView.onCreate(savedInstanceState);
                    mapView.mapCreated = true;
                }
                // Resumed on every bind and paused again in onViewRecycled.
                mapView.onResume();
            }
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        // District holders carry no map, so only branch holders are paused.
        super.onViewRecycled(holder);
        // The map is resumed again when the holder is next bound.
        if (holder instanceof BranchViewHolder) {
            ((BranchViewHolder) holder).mapView.onPause();
        }
    }

    @Override
    public final int getItemCount() {
        // Counts only rows in items, so branches hidden under collapsed districts are not counted.
        return items.size();
    }

    /**
     * Views of a district header row plus the item last bound to it, which the header click reads.
     */
    static final class DistrictViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llHeader;
        TextView tvDistrict;
        TextView tvDistance;
        ImageView ivToggle;
        View vDivider;
        DistrictItem district;

        public DistrictViewHolder(View itemView) {
            super(itemView);
            llHeader = itemView.findViewById(R.id.ll_header);
            tvDistrict = itemView.findViewById(R.id.tv_district);
            tvDistance = itemView.findViewById(R.id.tv_distance);
            ivToggle = itemView.findViewById(R.id.iv_toggle);
            vDivider = itemView.findViewById(R.id.v_divider);
        }
    }

    /**
     * Views of one branch row, including the map view whose lifecycle onBindViewHolder and
     * onViewRecycled drive.
     */
    public static final class BranchViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llAddress;
        public TextView tvAddress;
        public LinearLayout llPhoneOne;
        public LinearLayout llPhoneTwo;
        public LinearLayout llPhoneThree;
        public TextView tvPhoneOne;
        public TextView tvPhoneTwo;
        public TextView tvPhoneThree;
        public View dividerPhoneOne;
        public View dividerPhoneTwo;
        public View dividerPhoneThree;
        public TextView tvOfficeHour;
        public PclMapView mapView;
        public BranchItem branchItem;

        public BranchViewHolder(View itemView) {
            super(itemView);
            llAddress = itemView.findViewById(R.id.ll_address);
            tvAddress = itemView.findViewById(R.id.tv_address);
            llPhoneOne = itemView.findViewById(R.id.ll_phone_no1);
            llPhoneTwo = itemView.findViewById(R.id.ll_phone_no2);
            llPhoneThree = itemView.findViewById(R.id.ll_phone_no3);
            tvPhoneOne = itemView.findViewById(R.id.tv_phone_no1);
            tvPhoneTwo = itemView.findViewById(R.id.tv_phone_no2);
            tvPhoneThree = itemView.findViewById(R.id.tv_phone_no3);
            dividerPhoneOne = itemView.findViewById(R.id.divider_phone_no1);
            dividerPhoneTwo = itemView.findViewById(R.id.divider_phone_no2);
            dividerPhoneThree = itemView.findViewById(R.id.divider_phone_no3);
            tvOfficeHour = itemView.findViewById(R.id.tv_office_hour);
            mapView = itemView.findViewById(R.id.mapView);

            // Set once per holder; it reads the map view's current handler, so it follows
            // whichever branch was bound last, and moves the camera only once the handler has a
            // position.
            llAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    PclMapView mapView = BranchViewHolder.this.mapView;
                    if (mapView.mapReadyHandler != null) {
                        MapReadyHandler mapReadyHandler = mapView.mapReadyHandler;
                        if (mapReadyHandler.position != null) {
                            LatLng position = mapReadyHandler.position;
                            GoogleMap googleMap = mapReadyHandler.googleMap;
                            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(position);
                            // move the map camera to the branch position
                            googleMap.animateCamera(cameraUpdate);
                        }
                    }
                }
            });
        }
    }

    /**
     * Common row data: distance starts at 0 and is written by DistanceSortTask, which unboxes
     * latitude and longitude when a current location exists, so those must then be non-null.
     */
    public static class ListItem {
        Float distance = 0f;
        /**
         * Only district rows use this, to choose the divider's visibility.
         */
        boolean expanded = false;
        Double latitude;
        Double longitude;
    }

    public static final class DistrictItem extends ListItem {
        String district = "";
        /**
         * Hidden branch rows while collapsed and null while expanded; because it starts as an
         * empty list, a new district counts as collapsed, and its first tap inserts only what has
         * been put here.
         */
        public List<ListItem> branches = new ArrayList<>();

        public DistrictItem(String district, Double latitude, Double longitude) {
            this.district = district;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    public static final class BranchItem extends ListItem {
        String address = "";
        /**
         * A null or empty phone number hides its row in the branch view.
         */
        String phoneOne = "";
        String phoneTwo = "";
        String phoneThree = "";
        String officeHour = "";

        public BranchItem(String address, String phoneOne, String phoneTwo, String phoneThree, String officeHour, Double latitude, Double longitude) {
            this.address = address;
            this.phoneOne = phoneOne;
            this.phoneTwo = phoneTwo;
            this.phoneThree = phoneThree;
            this.officeHour = officeHour;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    /**
     * onCallPhone receives the number with spaces removed; onDistrictToggled fires only on
     * expansion.
     */
    public interface BranchActionListener {
        void onDistrictToggled(int index);

        void onCallPhone(String tel);
    }
}
