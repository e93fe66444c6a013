/*
 * Builds a form for setting a new password, with a password field and a confirm field that can
 * each switch between masked and plain text. Each field's validator recomputes the shared flags
 * passwordValid, passwordsMatch and matchesCurrentPassword; updateConfirmInputState and
 * updateSubmitState then read those flags to enable the confirm field and the submit button.
 * Submitting posts to a reset or a create endpoint, chosen by functionId. Both passwords are put
 * in GlobalResources before the request is queued, and both response and error callbacks set them
 * back to empty strings. The host activity must implement LoginFlowListener, which hears about
 * loading, view creation and destruction, and a completed setup.
 */
package com.caltania.dh.login.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caltania.dh.R;
import com.caltania.dh.common.BaseActivity;
import com.caltania.dh.common.BaseDialogFragment;
import com.caltania.dh.common.managers.AnalyticsTracker;
import com.caltania.dh.common.managers.GsonRequest;
import com.caltania.dh.common.managers.NetworkClient;
import com.caltania.dh.common.models.GlobalResources;
import com.caltania.dh.common.models.ResponseObject;
import com.caltania.dh.common.utils.KeyboardUtils;
import com.caltania.dh.common.views.PclInput;
import com.caltania.dh.login.listeners.LoginFlowListener;
import com.caltania.dh.main.MainApplication;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

public class PasswordSetupFragment extends BaseDialogFragment {

    LoginFlowListener callback;
    private View rootView;

    /**
     * Set only by the first field's validator; it gates both the confirm field and the submit
     * button.
     */
    boolean passwordValid = false;
    boolean passwordsMatch = false;
    boolean passwordVisible = false;
    boolean confirmPasswordVisible = false;
    /**
     * True when the first field equals currentPassword, but updateSubmitState forces it back to
     * false unless functionId is RESET_PASSWORD.
     */
    boolean matchesCurrentPassword = false;

    String currentPassword;
    TextView passwordErrorText;
    TextView confirmPasswordLabel;
    private TextView confirmPasswordErrorText;
    PclInput passwordInput;
    PclInput confirmPasswordInput;
    private Button submitButton;
    /**
     * "RESET_PASSWORD" selects the reset title, the reset endpoint and sending currentPassword as
     * the old password; any other value takes the create path.
     */
    String functionId;

    public static PasswordSetupFragment newInstance(String functionId) {
        return newInstance(functionId, "");
    }

    /**
     * Values travel in the arguments Bundle, so a fragment the framework recreates gets them back
     * in onCreate.
     */
    public static PasswordSetupFragment newInstance(String functionId, String currentPassword) {
        Bundle bundle = new Bundle();
        bundle.putString("functionId", functionId);
        bundle.putString("currentP", currentPassword);
        PasswordSetupFragment fragment = new PasswordSetupFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement the listener fails at attach time, so every later call
        // through callback can go ahead without a check.
        if (context instanceof LoginFlowListener) {
            callback = (LoginFlowListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement "
                    + LoginFlowListener.class.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        functionId = getArguments().getString("functionId");
        // The default keeps currentPassword non-null even when the key is absent, so the equals
        // call in the first field's validator cannot throw.
        currentPassword = getArguments().getString("currentP", "");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_password_setup, container, false);
        ((BaseActivity) getActivity())
                .getToolbarHelper()
                .setTitle(getString(
                        "RESET_PASSWORD".equals(functionId)
                                ? R.string.set_password_reset_title
                                : R.string.set_password_title));

        passwordErrorText = rootView.findViewById(R.id.tv_password_error);
        confirmPasswordLabel = rootView.findViewById(R.id.tv_confirm_password);
        confirmPasswordErrorText = rootView.findViewById(R.id.tv_confirm_password_error);

        passwordInput = rootView.findViewById(R.id.et_password);
        confirmPasswordInput = rootView.findViewById(R.id.et_confirm_password);
        submitButton = rootView.findViewById(R.id.btn_submit);

        // Only the top padding changes, to 10 pixels, and the other three sides keep their current
        // values.
        passwordInput.setPadding(
                passwordInput.getPaddingLeft(), 10,
                passwordInput.getPaddingRight(), passwordInput.getPaddingBottom());
        passwordInput.setInputType(PclInput.InputType.password);
        // The eye icon flips between masked and plain input and colours itself primary while the
        // text is shown; the chained call gives it the secondary colour to start with.
        passwordInput.setRightIcon(R.drawable.icon_eye, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordVisible = !passwordVisible;
                passwordInput.setInputType(
                        passwordVisible
                                ? PclInput.InputType.non_password
                                : PclInput.InputType.password
                );
                // Puts the cursor back after the last character once the input type changes.
                passwordInput.setSelection(passwordInput.getValue().length());
                ((ImageButton) v)
                        .setColorFilter(ContextCompat.getColor(
                                getContext(),
                                passwordVisible
                                        ? R.color.colorPrimary
                                        : R.color.textColorSecondary));
            }
        })
        .setColorFilter(
                ContextCompat.getColor(getContext(), R.color.textColorSecondary));
        // Runs with the field's current value and recomputes all three flags, then refreshes the
        // submit button and the confirm field, and finally picks the message text and colour.
        passwordInput.setInteractListener(new PclInput.Validator() {
            @Override
            public Boolean onValidation(String value) {

                matchesCurrentPassword = currentPassword.equals(value);
                // Exactly 8 alphanumeric characters with at least one digit and one letter
                passwordValid = value.matches("^(?=.*[0-9])(?=.*[a-zA-Z])([a-zA-Z0-9]{8})$") && !matchesCurrentPassword;
                // Recomputed here as well, so editing the first field after the confirm field has
                // been filled still updates the submit state.
                passwordsMatch = value.equals(confirmPasswordInput.getValue());

                // updateSubmitState runs first and clears matchesCurrentPassword outside reset
                // mode, so the same-password message below can only appear for RESET_PASSWORD.
                updateSubmitState();
                updateConfirmInputState();
                // A valid password shows the validation message in the success colour. The invalid
                // branches pick the wording for the error.
                if (!value.isEmpty() && passwordValid && matchesCurrentPassword == false) {
                    passwordErrorText.setText(getString(R.string.set_password_validation_message));
                    passwordErrorText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryTint));
                } else {
                    if (matchesCurrentPassword) {
                        passwordErrorText.setText(getString(R.string.set_password_createPasswordSamePasswordError));
                    } else {
                        passwordErrorText.setText(getString(R.string.set_password_validation_message));
                    }

                    passwordErrorText.setTextColor(ContextCompat.getColor(getContext(), R.color.textColorError));
                }
                // The result is the same passwordValid flag that enables the confirm field.
                return passwordValid;
            }
        });

        confirmPasswordInput.setPadding(
                confirmPasswordInput.getPaddingLeft(), 10,
                confirmPasswordInput.getPaddingRight(), confirmPasswordInput.getPaddingBottom());
        confirmPasswordInput.setInputType(PclInput.InputType.password);
        confirmPasswordInput.setRightIcon(R.drawable.icon_eye, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmPasswordVisible = !confirmPasswordVisible;
                confirmPasswordInput.setInputType(
                        confirmPasswordVisible
                                ? PclInput.InputType.non_password
                                : PclInput.InputType.password
                );
                confirmPasswordInput.setSelection(confirmPasswordInput.getValue().length());
                ((ImageButton) v)
                        .setColorFilter(ContextCompat.getColor(
                                getContext(),
                                confirmPasswordVisible
                                        ? R.color.colorPrimary
                                        : R.color.textColorSecondary));
            }
        })
        .setColorFilter(
                ContextCompat.getColor(getContext(), R.color.textColorSecondary));
        // An empty value returns null before any flag or label changes, so clearing this field
        // leaves passwordsMatch at its last value.
        confirmPasswordInput.setInteractListener(new PclInput.Validator() {
            @Override
            public Boolean onValidation(String value) {
                if (value.isEmpty()) {
                    return null;
                }

                // The comparison reads both fields directly. Typing in the first field does not
                // rerun the label update below.
                passwordsMatch = passwordInput.getValue().equals(confirmPasswordInput.getValue());

                updateSubmitState();

                // The label only changes once at least eight characters are typed; a shorter value
                // such as "abc1" updates the submit state and leaves the label as it was.
                if (value.length() >= 8) {
                    if (passwordsMatch) {
                        KeyboardUtils.showKeyboard(getContext(), confirmPasswordInput);
                        confirmPasswordLabel.setText(getString(R.string.set_password_enterConfirmPasswordLabel));
                        confirmPasswordLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.textColorPrimary));
                    } else {
                        confirmPasswordLabel.setText(getString(R.string.set_password_enterConfirmPassword_error_Hint));
                        confirmPasswordLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.textColorError));
                    }
                }

                return passwordsMatch;
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String path;
                String oldPassword;
                String password = passwordInput.getValue();

                // A reset sends currentPassword as the old password, while the create path sends
                // the new password in both slots.
                if ("RESET_PASSWORD".equals(functionId)) {
                    path = NetworkClient.buildServiceUrl("account/resetPassword");
                    oldPassword = currentPassword;
                } else {
                    path = NetworkClient.buildServiceUrl("account/createPassword");
                    oldPassword = password;
                }

                Map<String, String> params = new HashMap<String, String>();
                // The map holds only a placeholder entry; neither password is put into it.
                params.put("emptyBody", "Empty Body");

                GsonRequest<ResponseObject> request = new GsonRequest<>(
                        Request.Method.POST,
                        params,
                        path,
                        ResponseObject.class,
                        new Response.Listener<ResponseObject>() {
                            @Override
                            public void onResponse(ResponseObject response) {
                                // onPasswordSetCompleted fires only when handleResponse returns
                                // true and the status code is "0"; otherwise the form stays in
                                // place.
                                if (NetworkClient.getInstance(getContext()).handleResponse(response, true)) {
                                    String statusCode = response.getStatusCode();
                                    if ("0".equals(statusCode)) {
                                        callback.onPasswordSetCompleted();
                                    }
                                }
                                // Both stored passwords are cleared and the loading dialog is
                                // dismissed on every response, whether it succeeded or not.
                                GlobalResources.getInstance().setPassword("");
                                GlobalResources.getInstance().setNewPassword("");
                                callback.onLoadingDialogNotNeeded();
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // The error path clears the same values as a response does before
                                // it shows the network failure toast.
                                GlobalResources.getInstance().setPassword("");
                                GlobalResources.getInstance().setNewPassword("");
                                callback.onLoadingDialogNotNeeded();
                                NetworkClient.getInstance(getContext()).showNetworkFailToast();
                            }
                        }
                );
                // The passwords are stored before the request is queued, and each callback above
                // clears them again.
                GlobalResources.getInstance().setPassword(oldPassword);
                GlobalResources.getInstance().setNewPassword(password);
                // Every path out of the request, response or error, is paired with
                // onLoadingDialogNotNeeded.
                callback.onLoadingDialogNeeded();
                NetworkClient.getInstance(getContext()).addToRequestQueue(request);

            }
        });

        passwordInput.showKeyboard();

        // All flags start false, so the confirm field and the submit button both begin disabled.
        updateConfirmInputState();
        updateSubmitState();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        callback.onFragmentViewCreated(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance((MainApplication) getActivity().getApplication()).sendScreenView("Password Setup Form");
    }

    @Override
    public void onDestroyView() {
        // The host is told before super tears the view down.
        callback.onFragmentDestroyView(this);
        super.onDestroyView();
    }

    void updateConfirmInputState() {
        if (passwordValid) {
            confirmPasswordInput.setEnabled(true);
        } else {
            confirmPasswordInput.setEnabled(false);
        }
    }

    /**
     * This method also clears matchesCurrentPassword outside reset mode, so in the create path the
     * current-password rule never blocks submission here.
     */
    void updateSubmitState() {
        // Only a reset has to differ from the current password
        if (!"RESET_PASSWORD".equals(functionId)) {
            matchesCurrentPassword = false;
        }
        submitButton.setEnabled(
                passwordValid
                && passwordsMatch
                && matchesCurrentPassword == false);
    }

}
