package com.caltania.dh.documentupload;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class EditorActionListener implements TextView.OnEditorActionListener {
    final UploadDocFormActivity activity;

    EditorActionListener(UploadDocFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // IME_ACTION_DONE is the action set on the HKID field. Returning false lets default
        // handling continue.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            this.activity.hkidInput.clearFocus();
            textView.clearFocus();
        }
        return false;
    }
}
