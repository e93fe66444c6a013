/*
 * Toolbar cancel action for the upload form. It loads the cancel title and message into the
 * activity's termination prompt first, then asks the activity to terminate with that prompt shown.
 */
package com.caltania.dh.documentupload;

import android.view.View;

import com.caltania.dh.R;

final class CancelClickListener implements View.OnClickListener {
    final UploadDocFormActivity activity;

    CancelClickListener(UploadDocFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.setTerminateActivityPrompt(this.activity.getString(R.string.upload_doc_cancel_msg_title), this.activity.getString(R.string.upload_doc_cancel_msg_content));
        this.activity.terminateActivityWithPrompt(true);
    }
}
