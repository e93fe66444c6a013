package com.caltania.dh.common.contracts;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * A base host for fragments
 */
public interface FragmentHost {
    /**
     * Callback when a fragment view created.
     *
     * @param fragment a fragment is created
     */
    void onFragmentViewCreated(Fragment fragment);

    /**
     * Callback when a fragment view destroyed.
     *
     * @param fragment a fragment is destroyed
     */
    void onFragmentDestroyView(Fragment fragment);

    /**
     * Function to call the dialog loading view
     */
    void onLoadingDialogNeeded();

    /**
     * Function to dismiss the dialog loading view
     */
    void onLoadingDialogNotNeeded();

    /**
     * Button click action
     *
     * @param view the clicked view
     */
    void onBtnClick(View view);
}
