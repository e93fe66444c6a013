package com.caltania.dh.contactus.adapters;

import android.location.Location;
import android.os.AsyncTask;

import java.util.Collections;
import java.util.Comparator;

/**
 * Computes every row's distance from the adapter's current location off the main thread and
 * refreshes each district row as it finishes. When isExpanded is set, it then sorts the list.
 */
public final class DistanceSortTask extends AsyncTask {
    final BranchListAdapter adapter;

    public DistanceSortTask(BranchListAdapter adapter) {
        this.adapter = adapter;
    }

    public final Object doInBackground(Object[] params) {
        return computeDistances();
    }

    /**
     * Refreshes the district row whose distance has just been computed.
     */
    public final void onProgressUpdate(Object[] progress) {
        // Each progress value is a one-element array holding a row index.
        Integer[] values = (Integer[]) progress;
        super.onProgressUpdate(values);
        adapter.notifyItemChanged(values[0].intValue());
    }

    /**
     * Once all distances are computed, sorts the list by distance
     * when isExpanded is set.
     */
    public final void onPostExecute(Object result) {
        super.onPostExecute((Void) result);
        // Without a current location every distance is 0, and Collections.sort is stable, so the
        // order stays unchanged.
        if (adapter.isExpanded) {
            synchronized (adapter.items) {
                Collections.sort(adapter.items, new Comparator<BranchListAdapter.ListItem>() {
                    @Override
                    public final int compare(BranchListAdapter.ListItem o1, BranchListAdapter.ListItem o2) {
                        // Float.compareTo returns only -1, 0 or 1, so this check catches every
                        // case where o1 is nearer.
                        int result = o1.distance.compareTo(o2.distance);

                        // if swapping o1 and o2, notify that index of both items changed.
                        // This is to ensure that when old list swapped into new list, item addresses match up
                        if (result == -1) {
                            adapter.notifyItemChanged(adapter.items.indexOf(o1));
                            adapter.notifyItemChanged(adapter.items.indexOf(o2));
                        }
                        return result;
                    }
                });
            }
        }
    }

    /**
     * Holds the items lock for the whole loop. publishProgress only queues the update, so
     * onProgressUpdate runs later on the main thread.
     */
    private Void computeDistances() {
        synchronized (adapter.items) {
            for (int i = 0; i < adapter.items.size(); i++) {
                BranchListAdapter.ListItem item = adapter.items.get(i);
                Double latitude = item.latitude;
                Double longitude = item.longitude;
                float distance;
                // Without a location, every distance becomes 0. distanceTo gives metres.
                if (adapter.currentLocation != null) {
                    Location location = new Location("branch");
                    location.setLatitude(latitude);
                    location.setLongitude(longitude);
                    distance = location.distanceTo(adapter.currentLocation);
                } else {
                    distance = 0.0F;
                }
                item.distance = distance;

                // Branch rows get their distance set without a refresh of their own.
                if (item instanceof BranchListAdapter.DistrictItem) {
                    // update progress only when item is DistrictItem
                    publishProgress(new Integer[]{i});
                }
            }
            return null;
        }
    }
}
