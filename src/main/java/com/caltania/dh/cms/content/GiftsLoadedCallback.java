/*
 * Content-loading stage: after gifts load it starts retrieving redemption centres; on failure it
 * shows a retry dialog for gifts.
 */
package com.caltania.dh.cms.content;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.caltania.dh.R;
import com.caltania.dh.cms.models.CMSModel;

public final class GiftsLoadedCallback implements CMSModel.ResultCallback {
    final CmsManager manager;
    final Context context;

    public GiftsLoadedCallback(final CmsManager cmsManager, final Context context) {
        super();
        this.manager = cmsManager;
        this.context = context;
    }

    @Override
    public final void onRetrieved() {
        new StringBuilder("GIFT OK ").append(manager.gifts.getLocalizedData().size());
        // Redemption centres load next, only after gifts succeed.
        manager.redemptionCenters.retrieve(null);
    }

    @Override
    public final void onError() {
        // Needs an Activity context for the cast; with a finishing activity the failure is dropped
        // and no later stage runs.
        if (!((Activity) context).isFinishing()) {
            // The dialog cannot be cancelled, so the user must press Retry, which requests gifts
            // again.
            final AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false);
            builder.setTitle(R.string.common_error);
            builder.setMessage(R.string.common_sorry).setPositiveButton(R.string.common_retry, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(final DialogInterface dialogInterface, final int n) {
                    manager.gifts.retrieve(null);
                }
            }).show();
        }
    }
}
