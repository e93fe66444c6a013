package com.caltania.dh.common;

import android.content.Context;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.caltania.dh.common.contracts.FragmentHost;

/**
 * A class to check whether the attached context implements the {@link FragmentHost} interface
 */
public abstract class BaseDialogFragment extends Fragment {

    /**
     * Fails at attach time, so later code can rely on the host implementing FragmentHost.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof FragmentHost)) {
            throw new RuntimeException(context.toString()
                    + " must implement " + FragmentHost.class.getName());
        }
    }

    /**
     * Show a PCL Fragment Dialog
     *
     * @param f            Fragment to be shown
     */
    public void showFragmentDialog(DialogFragment f) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        // Dialogs here are tagged by class name, so this finds a dialog of the same class that is
        // still attached.
        Fragment prev = getChildFragmentManager().findFragmentByTag(f.getClass().getName());
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack((String)null);
        // Uses the child fragment manager, so the dialog belongs to this fragment rather than to
        // the activity.
        f.show(ft, f.getClass().getName());
    }
}
