/*
 * Confirmation dialog for switching user: the yes button reports onChangeUserConfirmed to the host
 * and the cancel button acts like the back key. The host must implement SettingsListener, which
 * also hears when the view is created and destroyed, and each resume logs a screen view.
 */
package com.caltania.dh.login.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.caltania.dh.R;
import com.caltania.dh.common.BaseDialogFragment;
import com.caltania.dh.main.MainApplication;
import com.caltania.dh.misc.settings.listener.SettingsListener;
import com.caltania.dh.common.managers.AnalyticsTracker;

public class ChangeUserFragment extends BaseDialogFragment {

    static final String TAG = ChangeUserFragment.class.getName();
    SettingsListener listener;

    private View rootView;

    public static ChangeUserFragment newInstance() {
        return new ChangeUserFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws at attach time if the host cannot receive the confirmation callback, rather than
        // failing later on a button tap.
        if (!(context instanceof SettingsListener)) {
            throw new RuntimeException(context.toString() + " must implement " + SettingsListener.class.getName());
        }
        listener = (SettingsListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_change_user, container, false);

        Button yesButton = rootView.findViewById(R.id.btn_yes);
        Button cancelButton = rootView.findViewById(R.id.btn_cancel);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment does no switching itself; what follows depends entirely on the
                // host.
                listener.onChangeUserConfirmed();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel goes through the activity's back handling rather than dismissing the
                // fragment directly, so any back-press logic the activity has still applies.
                getActivity().onBackPressed();
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with onFragmentDestroyView, which is sent before super.onDestroyView so the view
        // still exists when the host hears of it.
        listener.onFragmentViewCreated(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MainApplication mainApplication = (MainApplication) getActivity().getApplication();
        AnalyticsTracker.getInstance(mainApplication).sendScreenView("Change User Page");
    }

    @Override
    public void onDestroyView() {
        listener.onFragmentDestroyView(this);
        super.onDestroyView();
    }
}
