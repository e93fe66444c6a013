/*
 * Content-loading stage that, once branch locations load, starts retrieving code maintenances, and
 * on failure shows a retry dialog for branch locations.
 */
package com.caltania.dh.cms.content;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.caltania.dh.R;
import com.caltania.dh.cms.models.CMSModel;

public final class BranchLocationsLoadedCallback implements CMSModel.ResultCallback {
    final CmsManager manager;
    final Context context;

    public BranchLocationsLoadedCallback(final CmsManager cmsManager, final Context context) {
        super();
        this.manager = cmsManager;
        this.context = context;
    }

    @Override
    public final void onRetrieved() {
        new StringBuilder("BRANCH OK ").append(manager.branchLocations.getLocalizedData().size());
        // Starting the next model only here keeps the loads strictly one after another.
        manager.codeMaintenances.retrieve(null);
    }

    @Override
    public final void onError() {
        // Requires an Activity context for the cast; a finishing activity gets no dialog, leaving
        // the chain stopped at this stage.
        if (!((Activity) context).isFinishing()) {
            // Cancel is disabled, so Retry is the only exit and it re-requests this same model.
            final AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false);
            builder.setTitle(R.string.common_error);
            builder.setMessage(R.string.common_sorry).setPositiveButton(R.string.common_retry, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(final DialogInterface dialogInterface, final int n) {
                    manager.branchLocations.retrieve(null);
                }
            }).show();
        }
    }
}
