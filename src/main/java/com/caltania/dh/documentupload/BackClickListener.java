/*
 * Routes a toolbar click to the preview activity's back handling, the same path the system back
 * button takes.
 */
package com.caltania.dh.documentupload;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final PreviewDocActivity activity;

    BackClickListener(PreviewDocActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
