/*
 * Nickname editing form: it pre-fills the input with the current display name from GlobalResources
 * and keeps the confirm button enabled only while the trimmed input is non-empty. Confirming hides
 * the keyboard and hands the input value to the host's onNicknameSubmitted. The host must
 * implement SettingsListener, which also hears when the view is created and destroyed.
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
import com.caltania.dh.common.models.GlobalResources;
import com.caltania.dh.common.utils.KeyboardUtils;
import com.caltania.dh.common.views.PclInput;
import com.caltania.dh.main.MainApplication;
import com.caltania.dh.misc.settings.listener.SettingsListener;
import com.caltania.dh.common.managers.AnalyticsTracker;

public class NicknameFragment extends BaseDialogFragment {

    private static final String TAG = NicknameFragment.class.getName();

    private SettingsListener listener;

    private View rootView;
    private PclInput nicknameInput;
    private Button confirmButton;

    public static NicknameFragment newInstance() {
        return new NicknameFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
        rootView = inflater.inflate(R.layout.fragment_change_nickname, container, false);

        nicknameInput = rootView.findViewById(R.id.et_nickname);
        nicknameInput.setInputType(PclInput.InputType.nickname);
        // The validator is used only as an input hook to refresh the button state; its Boolean
        // result is left null rather than true or false.
        nicknameInput.setInteractListener(new PclInput.Validator() {
            @Override
            public Boolean onValidation(String value) {
                updateConfirmButton();
                return null;
            }
        });

        confirmButton = rootView.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(getContext(), rootView);
                // The value is passed as typed, not trimmed; the button state guarantees only that
                // it holds some non-whitespace, so " Amy " is submitted with its spaces.
                listener.onNicknameSubmitted(nicknameInput.getValue());
            }
        });

        String nickname = GlobalResources.getInstance().getDisplayName();

        // updateConfirmButton is called right after the pre-fill so the first state matches it; an
        // empty display name, for example, leaves the button disabled.
        nicknameInput.setValue(nickname);
        updateConfirmButton();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listener.onFragmentViewCreated(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MainApplication mainApplication = (MainApplication) getActivity().getApplication();
        AnalyticsTracker.getInstance(mainApplication).sendScreenView("Reset Nickname Form");
    }

    @Override
    public void onDestroyView() {
        listener.onFragmentDestroyView(this);
        super.onDestroyView();
    }

    /**
     * Mirrors hasNickname: "   " gives false and a disabled button, " Bo " gives true and an
     * enabled one.
     */
    private void updateConfirmButton() {
        if (hasNickname()) {
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
    }

    private boolean hasNickname() {
        // Trimming first makes whitespace-only input count as empty; getValue is expected to
        // return a non-null string.
        return !nicknameInput.getValue().trim().isEmpty();
    }
}
