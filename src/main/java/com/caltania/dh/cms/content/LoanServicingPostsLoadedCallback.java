/*
 * Content-loading stage: after loan servicing posts load it starts retrieving pages; on failure it
 * shows a retry dialog for the posts.
 */
package com.caltania.dh.cms.content;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.caltania.dh.R;
import com.caltania.dh.cms.models.CMSModel;

public final class LoanServicingPostsLoadedCallback implements CMSModel.ResultCallback {
    final CmsManager manager;

    final Context context;

    public LoanServicingPostsLoadedCallback(final CmsManager cmsManager, final Context context) {
        super();
        this.manager = cmsManager;
        this.context = context;
    }

    @Override
    public final void onRetrieved() {
        new StringBuilder("POST OK ").append(manager.loanServicingPosts.getLocalizedData().size());
        // Pages start only after the posts succeed, so the models load one at a time.
        manager.pages.retrieve(null);
    }

    @Override
    public final void onError() {
        // The context must be an Activity for this cast; a finishing activity gets no dialog and
        // the chain halts here.
        if (!((Activity) context).isFinishing()) {
            // Without cancel, Retry is the only exit, re-requesting loan servicing posts.
            final AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false);
            builder.setTitle(R.string.common_error);
            builder.setMessage(R.string.common_sorry).setPositiveButton(R.string.common_retry, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(final DialogInterface dialogInterface, final int n) {
                    manager.loanServicingPosts.retrieve(null);
                }
            }).show();
        }
    }
}
