/*
 * Hosts a two-step dispute form. A selection fragment is shown first, and the disputes it picks
 * are passed with this activity's Application to a detail fragment. Submitting the detail swaps in
 * a result screen. The fragments report back through the listener methods here, and backEnabled,
 * set by onBackEnabledChanged, decides whether the back key leaves the screen.
 */
package com.caltania.dh.dispute;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.caltania.dh.R;
import com.caltania.dh.common.BaseActivity;
import com.caltania.dh.application.models.Application;

import java.util.ArrayList;

import disputeform.BackClickListener;

import disputefragments.DisputeDetailFragment;
import disputefragments.DisputeSelectionFragment;

import result.ResultFragment;

import toolbar.ToolbarHelper;

public class DisputeFormActivity extends BaseActivity implements DisputeSelectionFragment.Listener, DisputeDetailFragment.Listener {
    /**
     * Starts as FALSE. While it is FALSE the back key works normally, and any other value swallows
     * it.
     */
    public Boolean backEnabled;
    public final Application application = new Application();

    public DisputeFormActivity() {
        this.backEnabled = Boolean.FALSE;
    }

    @Override
    public final void onDisputesSelected(ArrayList list) {
        Fragment fragment = new DisputeDetailFragment();
        Bundle bundle = new Bundle();
        // The activity's Application goes into the arguments as a Serializable, next to the
        // selected disputes as a parcelable list under "dispute".
        bundle.putSerializable("application", this.application);
        bundle.putParcelableArrayList("dispute", list);
        fragment.setArguments(bundle);
        switchFragment(fragment);
    }

    @Override
    public final void onDisputeSubmitted(String message, String detail) {
        // "uploadDone" names the method the result screen calls when done
        switchFragment(ResultFragment.newInstance("DOCUMENT_UPLOAD", getString(R.string.dispute_form_title), R.drawable.icon_completed,
                getString(R.string.dispute_form_result_title), message, getString(R.string.common_done), "uploadDone"));
    }

    @Override
    public final void onBackEnabledChanged(Boolean backEnabled) {
        this.backEnabled = backEnabled;
    }

    @Override
    public void onBtnClick(View view) {
    }

    @Override
    public final void onBackPressed() {
        // Because Boolean.FALSE.equals is used, a null backEnabled also blocks the back key, since
        // null does not equal FALSE.
        if (Boolean.FALSE.equals(this.backEnabled)) {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_dispute_form);
        ToolbarHelper toolbarHelper = new ToolbarHelper(this);
        toolbarHelper.setTitle(getString(R.string.dispute_form_title));
        toolbarHelper.showCloseButton(false);
        toolbarHelper.showBackButton(true);
        toolbarHelper.setBackClickListener(new BackClickListener(this));
        setToolbarHelper(toolbarHelper);
        setFragmentContainerView(R.id.frame_root);
        DisputeSelectionFragment fragment = new DisputeSelectionFragment();
        // An empty Bundle still gives the first fragment non-null arguments.
        fragment.setArguments(new Bundle());
        switchFragment(fragment);
    }

    @Override
    public final void onDisputeCancelled() {
    }

    @Override
    public final void onDisputeDismissed() {
    }

    @Override
    public final void onFragmentDestroyView(Fragment fragment) {
    }

    @Override
    public final void onFragmentViewCreated(Fragment fragment) {
        if (fragment instanceof DisputeSelectionFragment) {
        }
        // A null fragment is treated as fatal: a short toast is shown and the activity closes.
        if (fragment == null) {
            Toast.makeText(getApplicationContext(), "Error: 101", 0).show();
            finish();
        }
    }

    @Override
    public final void onLoadingDialogNeeded() {
    }

    @Override
    public final void onLoadingDialogNotNeeded() {
    }

    public void uploadDone() {
        // -1 is Activity.RESULT_OK, so the caller sees the upload as finished successfully. The
        // Intent carries no extras.
        setResult(-1, new Intent());
        finish();
    }
}
