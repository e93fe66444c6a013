/*
 * Toolbar exit action for the upload process screen. The button is only visible after
 * onUploadFailed reveals it.
 */
package com.caltania.dh.documentupload;

import android.view.View;

final class ExitClickListener implements View.OnClickListener {
    final UploadDocProcessActivity activity;

    ExitClickListener(UploadDocProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.terminateActivityWithPrompt();
    }
}
