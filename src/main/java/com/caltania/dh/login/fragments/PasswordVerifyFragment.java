/*
 * Asks for the user's current password before a reset, using one masked field capped at eight
 * characters, an eye toggle, and a submit button enabled only when exactly eight characters are
 * entered. Submitting stores the password in GlobalResources, shows the loading dialog and queues
 * a POST to account/verifyPassword. Then onVerifyResponse or onVerifyError clears the stored
 * password and dismisses the dialog. On success the typed password goes to the host through
 * onCurrentPasswordVerified; status "3" reveals the inline error, and other failures show a toast.
 * The host activity must implement LoginFlowListener.
 */
package com.caltania.dh.login.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.caltania.dh.R;
import com.caltania.dh.common.BaseActivity;
import com.caltania.dh.common.BaseDialogFragment;
import com.caltania.dh.common.managers.GsonRequest;
import com.caltania.dh.common.managers.NetworkClient;
import com.caltania.dh.common.models.GlobalResources;
import com.caltania.dh.common.models.ResponseObject;
import com.caltania.dh.common.utils.KeyboardUtils;
import com.caltania.dh.common.views.PclInput;
import com.caltania.dh.login.listeners.LoginFlowListener;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

public class PasswordVerifyFragment extends BaseDialogFragment {

    private LoginFlowListener callback;
    private TextView verifyPasswordLabel;
    private TextView verifyPasswordErrorText;
    private PclInput passwordInput;
    private Button submitButton;
    private boolean passwordVisible = false;
    private String functionId;


    public static PasswordVerifyFragment newInstance(String functionId) {
        Bundle args = new Bundle();
        args.putString("INTENT_KEY_FUNCTION_ID", functionId);
        PasswordVerifyFragment fragment = new PasswordVerifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement the listener fails at attach time, so callback needs no
        // check afterwards.
        if (context instanceof LoginFlowListener) {
            callback = (LoginFlowListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement "
                    + LoginFlowListener.class.getName());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        Bundle arguments = getArguments();
        functionId = arguments.getString("INTENT_KEY_FUNCTION_ID");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Only inflates the layout; all view wiring happens in onViewCreated.
        return inflater.inflate(R.layout.fragment_password_verify_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((BaseActivity) getActivity())
                .getToolbarHelper()
                .setTitle(getString(R.string.set_password_reset_title));

        verifyPasswordLabel = view.findViewById(R.id.tv_verify_password);
        verifyPasswordErrorText = view.findViewById(R.id.tv_verify_password_error);
        passwordInput = view.findViewById(R.id.et_verify_password);
        submitButton = view.findViewById(R.id.btn_submit);

        passwordInput.setInputType(PclInput.InputType.password);
        // The eight-character cap matches the exact-length check in validatePassword, so the
        // button turns on only when the field is full.
        passwordInput.setMaxLength(8);
        passwordInput.setRightIcon(R.drawable.icon_eye, v -> togglePasswordVisibility(v));
        passwordInput.setInteractListener(value -> validatePassword(value));

        // The button stays disabled until the validator first sees eight characters.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(v -> verifyPassword(v));

        passwordInput.showKeyboard();

        // The host is notified only after the field and the button are fully wired.
        callback.onFragmentViewCreated(this);
    }

    @Override
    public void onDestroyView() {
        callback.onFragmentDestroyView(this);
        super.onDestroyView();
    }

    private void togglePasswordVisibility(View v) {
        passwordVisible = !passwordVisible;
        passwordInput.setInputType(
                passwordVisible
                        ? PclInput.InputType.non_password
                        : PclInput.InputType.password
        );
        passwordInput.setSelection(passwordInput.getValue().length());
        ((ImageButton) v).setColorFilter(
                ContextCompat.getColor(v.getContext(),
                        passwordVisible ? R.color.colorPrimary : R.color.textColorSecondary)
        );
    }

    /**
     * Enables submit only at exactly eight characters, so "abcd123" leaves it disabled and
     * "abcd1234" enables it. It returns null for every value.
     */
    private Boolean validatePassword(String value) {
        boolean valid = value.length() == 8;

        submitButton.setEnabled(valid);

        if (valid) {
            KeyboardUtils.showKeyboard(getContext(), passwordInput);
        }

        return null;
    }

    private void verifyPassword(View v) {

        // Captured as final so that the response handler passes on exactly the value that was
        // submitted.
        final String password = passwordInput.getValue();

        String path = NetworkClient.buildServiceUrl("account/verifyPassword");
        Map<String, String> params = new HashMap<String, String>();
        params.put("emptyBody", "Empty Body");

        GsonRequest<ResponseObject> request = new GsonRequest<>(
                Request.Method.POST,
                params,
                path,
                ResponseObject.class,
                responseObject -> onVerifyResponse(password, responseObject),
                error -> onVerifyError(error)
        );
        // Stored before the request is queued; both onVerifyResponse and onVerifyError reset it to
        // an empty string.
        GlobalResources.getInstance().setPassword(password);
        callback.onLoadingDialogNeeded();
        NetworkClient.getInstance(getContext()).addToRequestQueue(request);
        // Hides the soft keyboard through the submit button's window token once the request has
        // been queued.
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(submitButton.getWindowToken(), 0);
    }

    private void onVerifyResponse(String password, ResponseObject responseObject) {
        // When handleResponse returns true, the host receives the submitted password; when it
        // returns false, the status code decides what the user sees.
        if (NetworkClient.getInstance(getContext()).handleResponse(responseObject, false)) {

            callback.onCurrentPasswordVerified(password);

        } else {
            // Status "3" marks a wrong password
            if ("3".equals(responseObject.getStatusCode())) {

                verifyPasswordErrorText.setVisibility(View.VISIBLE);

            } else {
                // getActivity returns null once the fragment is detached, so the toast is skipped
                // if the response arrives after that.
                if (getActivity() != null) {
                    NetworkClient.getInstance(getActivity()).showSorryToast();
                }
            }
        }
        // The stored password is cleared and the loading dialog dismissed whatever the outcome.
        GlobalResources.getInstance().setPassword("");
        callback.onLoadingDialogNotNeeded();
    }

    /**
     * A transport failure clears the stored password, dismisses the dialog and shows the network
     * failure toast, leaving the inline error hidden.
     */
    private void onVerifyError(VolleyError error) {
        GlobalResources.getInstance().setPassword("");
        callback.onLoadingDialogNotNeeded();
        NetworkClient.getInstance(getContext()).showNetworkFailToast();
    }

}
