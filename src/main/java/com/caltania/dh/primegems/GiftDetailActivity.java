/*
 * Shows one gift's details. A Gift is decoded from the "GIFT" intent extra as JSON, and a
 * GiftDetailFragment built from it is hosted in R.id.frame_root. At first the toolbar's left
 * button finishes the activity. Once the fragment reports its view created, the button calls
 * onBackPressed instead, and back press is enabled without a prompt.
 */
package com.caltania.dh.primegems;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.caltania.dh.R;
import com.caltania.dh.cms.models.Gift;
import com.caltania.dh.common.BaseActivity;
import com.caltania.dh.common.contracts.FragmentHost;
import com.caltania.dh.common.managers.AnalyticsTracker;
import com.caltania.dh.common.views.ToolbarHelper;
import com.caltania.dh.main.MainApplication;
import com.caltania.dh.primegems.fragments.GiftDetailFragment;

public class GiftDetailActivity extends BaseActivity implements FragmentHost {
    public static final String TAG = "com.caltania.dh.primegems.GiftDetailActivity";

    private Gift gift;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simple_fragment);

        // Without extras the gift stays null and the fragment gets null; with extras but no "GIFT"
        // key, Gson.fromJson receives a null string and also returns null.
        if (getIntent().getExtras() != null) {
            Gson gson = new Gson();
            gift = gson.fromJson(getIntent().getExtras().getString("GIFT"), Gift.class);
        }

        ToolbarHelper toolbar = new ToolbarHelper(this);
        toolbar.setTitle(getString(R.string.prime_gems_gift_detail_title));
        toolbar.setRightVisible(false);
        toolbar.setLeftClickListener(v -> finish());

        setToolbarHelper(toolbar);
        setFragmentContainerView(R.id.frame_root);
        switchFragment(GiftDetailFragment.newInstance(gift));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sent on every resume, so returning to this screen logs another view.
        AnalyticsTracker.getInstance((MainApplication) getApplication()).sendScreenView("Gift Detail Page");
    }

    /**
     * These host callbacks do nothing, so this screen shows no loading dialog and ignores button
     * clicks.
     */
    @Override
    public void onLoadingDialogNeeded() {
    }

    @Override
    public void onLoadingDialogNotNeeded() {

    }

    @Override
    public void onFragmentViewCreated(Fragment fragment) {
        // Only GiftDetailFragment changes toolbar and back-press behaviour; other fragments are
        // ignored.
        if (fragment instanceof GiftDetailFragment) {
            disableBackPressPrompt();
            setEnableBackPress(true);

            getToolbarHelper().setRightVisible(false);
            getToolbarHelper().setLeftClickListener(v -> onBackPressed());
        }
    }

    @Override
    public void onFragmentDestroyView(Fragment fragment) {

    }

    @Override
    public void onBtnClick(View btn) {

    }
}
