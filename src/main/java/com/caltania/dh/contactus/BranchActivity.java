/*
 * Hosts BranchInfoFragment in a single frame under a toolbar with a back arrow and no right
 * button. onCreate builds that toolbar and registers it and the container before switching in the
 * fragment. The fragment callbacks then adjust the same toolbar: they hide the right button again
 * when the fragment's view is created, and when that view is destroyed they turn off the
 * back-press prompt and show the back arrow. The button and loading-dialog callbacks do nothing.
 */
package com.caltania.dh.contactus;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.caltania.dh.R;
import com.caltania.dh.common.BaseActivity;
import com.caltania.dh.common.contracts.FragmentHost;
import com.caltania.dh.common.views.ToolbarHelper;
import com.caltania.dh.contactus.fragments.BranchInfoFragment;

public class BranchActivity extends BaseActivity implements FragmentHost {

    public static final String CLASS_NAME = BranchActivity.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simple_fragment);
        setTerminateActivityPrompt("", "");

        ToolbarHelper toolbarHelper = new ToolbarHelper(this);
        toolbarHelper.setTitle(getString(R.string.branch_info_title));
        toolbarHelper.setLeftVisible(true);
        toolbarHelper.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbarHelper.setRightVisible(false);
        // Stored on the base activity so the fragment callbacks below can reach this same helper
        // through getToolbarHelper().
        setToolbarHelper(toolbarHelper);

        setFragmentContainerView(R.id.frame_root);
        switchFragment(BranchInfoFragment.newInstance());
    }

    @Override
    public void onBtnClick(View v) {

    }

    @Override
    public void onLoadingDialogNeeded() {

    }

    @Override
    public void onLoadingDialogNotNeeded() {

    }

    @Override
    public void onFragmentViewCreated(Fragment fragment) {
        if (fragment instanceof BranchInfoFragment) {
            getToolbarHelper().setRightVisible(false);
        }

    }

    @Override
    public void onFragmentDestroyView(Fragment fragment) {
        if (fragment instanceof BranchInfoFragment) {
            disableBackPressPrompt();
            getToolbarHelper().setLeftVisible(true);
        }
    }
}
