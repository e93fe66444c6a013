/*
 * Last stage of the content loading chain: once app tutorials load it calls the manager's
 * CompletionListener, and on failure it offers a retry dialog.
 */
package com.caltania.dh.cms.content;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.caltania.dh.R;
import com.caltania.dh.cms.models.CMSModel;

public final class AppTutorialsLoadedCallback implements CMSModel.ResultCallback {
    final CmsManager manager;
    final Context context;

    public AppTutorialsLoadedCallback(final CmsManager cmsManager, final Context context) {
        super();
        this.manager = cmsManager;
        this.context = context;
    }

    @Override
    public final void onRetrieved() {
        new StringBuilder("APP TUTORIAL OK ").append(manager.appTutorials.getLocalizedData().size());
        manager.listener.onComplete();
    }

    @Override
    public final void onError() {
        // The context must be an Activity or this cast throws ClassCastException; if the activity
        // is already finishing no dialog is shown and the error goes unreported.
        if (!((Activity) context).isFinishing()) {
            // Not cancelable, so the only way out of the dialog is Retry, which requests app
            // tutorials again.
            final AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false);
            builder.setTitle(R.string.common_error);
            builder.setMessage(R.string.common_sorry).setPositiveButton(R.string.common_retry, (dialogInterface, n) -> retrieveAppTutorials(dialogInterface, n)).show();
        }
    }

    private void retrieveAppTutorials(final DialogInterface dialogInterface, final int n) {
        manager.appTutorials.retrieve(null);
    }
}
