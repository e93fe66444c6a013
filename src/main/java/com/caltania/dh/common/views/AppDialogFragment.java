package com.caltania.dh.common.views;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.caltania.dh.R;

/**
 * A PclDialogFragment that asks its host for a permission: its first (positive) button calls
 * AppDialogListener.onFirstButtonClickPermission on the parent fragment or the activity, then
 * closes the dialog.
 */
public class AppDialogFragment extends PclDialogFragment {

    public interface AppDialogListener {
        void onFirstButtonClickPermission();
    }

    private AppDialogListener appDialogListener;

    public static AppDialogFragment newInstance() {
        AppDialogFragment dialogFragment = new AppDialogFragment();
        dialogFragment.setArguments(new Bundle());
        return dialogFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof AppDialogListener) {
            appDialogListener = (AppDialogListener) getParentFragment();
        } else if (context instanceof AppDialogListener) {
            appDialogListener = (AppDialogListener) context;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View firstButton = view.findViewById(!swapButtons ? R.id.btn_positive : R.id.btn_negative);
        firstButton.setOnClickListener(v -> {
            if (appDialogListener != null) {
                appDialogListener.onFirstButtonClickPermission();
            }
            dismiss();
        });
    }
}
