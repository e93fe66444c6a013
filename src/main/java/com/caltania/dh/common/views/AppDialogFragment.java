package com.caltania.dh.common.views;

/**
 * The app's dialog whose first button asks for a permission; its host implements AppDialogListener.
 */
public class AppDialogFragment extends PclDialogFragment {

    public interface AppDialogListener {
        void onFirstButtonClickPermission();
    }
}
