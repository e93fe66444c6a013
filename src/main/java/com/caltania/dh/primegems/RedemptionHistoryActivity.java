/*
 * Hosts the redemption history screen: it shows SegmentTabFragment in the single fragment
 * container, sets the toolbar title and reports a screen view on each resume. Its fragment and
 * loading callbacks do nothing.
 */
package com.caltania.dh.primegems;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.caltania.dh.R;
import com.caltania.dh.common.BaseActivity;
import com.caltania.dh.common.managers.AnalyticsTracker;
import com.caltania.dh.common.views.ToolbarHelper;
import com.caltania.dh.main.MainApplication;
import com.caltania.dh.primegems.contracts.RedemptionBaseView;
import com.caltania.dh.primegems.fragments.SegmentTabFragment;

public class RedemptionHistoryActivity extends BaseActivity implements RedemptionBaseView {
    public static final String CLASS_NAME = "com.caltania.dh.primegems.RedemptionHistoryActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_fragment);
        ToolbarHelper toolbarHelper = new ToolbarHelper(this);
        toolbarHelper.setTitle(getString(R.string.redemption_history_title));
        toolbarHelper.setRightVisible(false);
        // The left button closes the page directly with no exit prompt, unlike the gift and
        // confirmation pages.
        toolbarHelper.setLeftClickListener( v -> finish());
        setToolbarHelper(toolbarHelper);
        setFragmentContainerView(R.id.frame_root);
        switchFragment(SegmentTabFragment.newInstance());
    }

    @Override
    public void onBtnClick(View v) {
    }

    @Override
    public void onFragmentViewCreated(Fragment fragment) {

    }

    @Override
    public void onLoadingDialogNotNeeded() {

    }

    @Override
    public void onFragmentDestroyView(Fragment fragment) {

    }

    @Override
    public void onLoadingDialogNeeded() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, so returning from another page counts as a new screen view.
        AnalyticsTracker.getInstance((MainApplication) getApplication()).sendScreenView("Redemption History Page");
    }
}
