/*
 * Content-loading stage that, after code maintenances load, starts retrieving gifts, and on
 * failure offers a retry dialog for code maintenances.
 */
package com.caltania.dh.cms.content;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.caltania.dh.R;
import com.caltania.dh.cms.models.CMSModel;

public final class CodeMaintenancesLoadedCallback implements CMSModel.ResultCallback {
    final CmsManager manager;
    final Context context;

    public CodeMaintenancesLoadedCallback(final CmsManager cmsManager, final Context context) {
        super();
        this.manager = cmsManager;
        this.context = context;
    }

    @Override
    public final void onRetrieved() {
        new StringBuilder("CODE OK ").append(manager.codeMaintenances.getLocalizedData().size());
        // Gifts start only after this model succeeds, keeping the chain sequential.
        manager.gifts.retrieve(null);
    }

    @Override
    public final void onError() {
        // The context cast requires an Activity; when it is finishing nothing is shown and loading
        // simply stops at this stage.
        if (!((Activity) context).isFinishing()) {
            // setCancelable(false) leaves Retry as the only way to close the dialog; it requests
            // code maintenances again.
            final AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false);
            builder.setTitle(R.string.common_error);
            builder.setMessage(R.string.common_sorry).setPositiveButton(R.string.common_retry, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(final DialogInterface dialogInterface, final int n) {
                    manager.codeMaintenances.retrieve(null);
                }
            }).show();
        }
    }
}
