/*
 * Content-loading stage: after pages load it starts retrieving branch locations; on failure it
 * shows a retry dialog for pages.
 */
package com.caltania.dh.cms.content;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.caltania.dh.R;
import com.caltania.dh.cms.models.CMSModel;

public final class PagesLoadedCallback implements CMSModel.ResultCallback {
    final CmsManager manager;
    final Context context;

    public PagesLoadedCallback(final CmsManager cmsManager, final Context context) {
        super();
        this.manager = cmsManager;
        this.context = context;
    }

    @Override
    public final void onRetrieved() {
        new StringBuilder("PAGE OK ").append(manager.pages.getLocalizedData().size());
        // Branch locations are requested only after pages succeed.
        manager.branchLocations.retrieve(null);
    }

    @Override
    public final void onError() {
        // Casting requires an Activity context; if it is finishing, the error is not shown and no
        // later model loads.
        if (!((Activity) context).isFinishing()) {
            // Being non-cancelable, the dialog can only be closed by Retry, which requests pages
            // again.
            final AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false);
            builder.setTitle(R.string.common_error);
            builder.setMessage(R.string.common_sorry).setPositiveButton(R.string.common_retry, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(final DialogInterface dialogInterface, final int n) {
                    manager.pages.retrieve(null);
                }
            }).show();
        }
    }
}
