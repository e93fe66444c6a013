package com.caltania.dh.documentupload;

import android.view.KeyEvent;
import android.widget.TextView;

final class EditorActionListener implements TextView.OnEditorActionListener {
    final UploadDocFormActivity activity;

    EditorActionListener(UploadDocFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // 6 is EditorInfo.IME_ACTION_DONE, the action set on the HKID field. Returning false lets
        // default handling continue.
        if (actionId == 6) {
            this.activity.hkidInput.clearFocus();
            textView.clearFocus();
        }
        return false;
    }
}
