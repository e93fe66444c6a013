/*
 * Content-loading stage: after redemption centres load it starts retrieving app tutorials; on
 * failure it shows a retry dialog for redemption centres.
 */
package com.caltania.dh.cms.content;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.caltania.dh.R;
import com.caltania.dh.cms.models.CMSModel;

public final class RedemptionCentersLoadedCallback implements CMSModel.ResultCallback {
    final CmsManager manager;
    final Context context;

    public RedemptionCentersLoadedCallback(final CmsManager cmsManager, final Context context) {
        super();
        this.manager = cmsManager;
        this.context = context;
    }

    @Override
    public final void onRetrieved() {
        new StringBuilder("REDEMPTION CENTER OK ").append(manager.redemptionCenters.getLocalizedData().size());
        // App tutorials are requested only once redemption centres succeed.
        manager.appTutorials.retrieve(null);
    }

    @Override
    public final void onError() {
        // The cast needs an Activity context; a finishing activity means no dialog and the chain
        // stops at this stage.
        if (!((Activity) context).isFinishing()) {
            // With cancel disabled, Retry is the only exit and re-requests redemption centres.
            final AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false);
            builder.setTitle(R.string.common_error);
            builder.setMessage(R.string.common_sorry).setPositiveButton(R.string.common_retry, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(final DialogInterface dialogInterface, final int n) {
                    manager.redemptionCenters.retrieve(null);
                }
            }).show();
        }
    }
}
