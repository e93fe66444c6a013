/*
 * Runs the login screen, where the user signs in with an 8-character typed password or with a
 * fingerprint that unlocks a stored, encrypted password. onCreate wires the input, the buttons and
 * the dialogs, and starts the fingerprint prompt at once when that option is set up. A successful
 * prompt leads to login(true, null); the login button leads to login(false, typedValue). login
 * places the password in the GlobalResources singleton and posts to the account/login service. Its
 * callbacks handle a locked account (deregister and show a dialog), success (store the session,
 * load the account summary, then customer notices, then navigate) or a failure with a count of
 * attempts left. Dialog request codes 1001 and 1002 come back through onPclDialogPositiveClicked,
 * which opens RegisterAndForgotPWActivity.
 */
package com.caltania.dh.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caltania.dh.R;
import com.caltania.dh.common.BaseActivity;
import com.caltania.dh.common.managers.AnalyticsTracker;
import com.caltania.dh.common.managers.GsonRequest;
import com.caltania.dh.common.managers.NetworkClient;
import com.caltania.dh.common.managers.PrefHelper;
import com.caltania.dh.common.managers.SessionManager;
import com.caltania.dh.common.models.GlobalResources;
import com.caltania.dh.common.models.ResponseObject;
import com.caltania.dh.common.utils.BiometricHelper;
import com.caltania.dh.common.utils.CryptoUtils;
import com.caltania.dh.common.utils.KeyboardUtils;
import com.caltania.dh.common.views.PclDialogFragment;
import com.caltania.dh.common.views.PclInput;
import com.caltania.dh.common.views.ToolbarHelper;
import com.caltania.dh.login.models.LoginResponse;
import com.caltania.dh.main.MainActivity;
import com.caltania.dh.main.MainApplication;
import com.caltania.dh.misc.customernotice.models.CustomerNoticeManager;
import com.caltania.dh.mobilebanking.managers.AccountSummaryManager;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

import kotlin.Unit;

/**
 * Implements PclDialogListener so that dialogs shown here report their buttons back with the
 * requestCode they were given.
 */
public class LoginActivity extends BaseActivity implements PclDialogFragment.PclDialogListener {

    private static final String TAG = LoginActivity.class.getCanonicalName();

    /**
     * Shows how many password attempts remain after a failed login. It is emptied when the server
     * reports none left.
     */
    private TextView passwordErrorText;

    PclInput passwordInput;
    Button loginButton;
    private Button fingerPrintButton;
    private Button forgotPasswordButton;

    private String functionId;
    /**
     * Tracks the eye-icon toggle; false means the password is masked, which is how the field
     * starts.
     */
    boolean passwordVisible = false;

    /**
     * actionRef and actionVal carry deeplink data from the launching intent. They are passed on to
     * MainActivity only after a successful full login.
     */
    String actionRef;
    String actionVal;
    /**
     * When true, a successful login sets RESULT_OK and finishes instead of opening MainActivity.
     * This returns control to whichever screen asked for a session refresh.
     */
    Boolean refreshOnly = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        functionId = getIntent().getStringExtra("functionId");

        // get the reference info from the intent
        actionRef = getIntent().getStringExtra("actionRef");
        actionVal = getIntent().getStringExtra("actionVal");

        // Defaults to false when the extra is absent, so a plain launch always ends in
        // MainActivity.
        refreshOnly = getIntent().getBooleanExtra("refresh_only",false);

        setContentView(R.layout.activity_login);

        ToolbarHelper toolbarHelper = new ToolbarHelper(this);
        toolbarHelper.setTitle(getString(R.string.login_loginTitle));
        toolbarHelper.setLeftVisible(false);
        toolbarHelper.setRightClickListener(v -> onBackPressed());
        setToolbarHelper(toolbarHelper);

        passwordErrorText = findViewById(R.id.tv_password_error);
        passwordInput = findViewById(R.id.et_password);
        fingerPrintButton = findViewById(R.id.btn_finger_print);
        forgotPasswordButton = findViewById(R.id.btn_forgot_password);
        loginButton = findViewById(R.id.btn_login);

        // Replaces only the top padding with 10 pixels and keeps the other three sides as they
        // were.
        passwordInput.setPadding(passwordInput.getPaddingLeft(), 10, passwordInput.getPaddingRight(),
                passwordInput.getPaddingBottom());
        passwordInput.setInputType(PclInput.InputType.password);
        // The 8-character cap matches the enable rule below, which needs exactly 8 characters, so
        // the button can never be enabled by a longer value.
        passwordInput.setMaxLength(8);

        // prepare the view eye button
        passwordInput.setRightIcon(R.drawable.icon_eye,view -> {
            passwordVisible = !passwordVisible;
            // Swaps between masked and plain input types according to the new toggle state.
            passwordInput.setInputType(passwordVisible ? PclInput.InputType.non_password : PclInput.InputType.password);
            // Puts the caret back at the end of the current text after the input type changes.
            passwordInput.setSelection(passwordInput.getValue().length());
            ((ImageButton)view).setColorFilter(ContextCompat.getColor(this,
                    passwordVisible ? R.color.colorPrimary : R.color.textColorSecondary));
        }).setColorFilter(ContextCompat.getColor(this, R.color.textColorSecondary));

        // password input validation: the login button is enabled once the password has 8 characters
        passwordInput.setInteractListener(value -> {
            // set the login button enable or not
            boolean enable = value.length() == 8;
            // For example, 7 characters keep the button disabled and the 8th enables it. Deleting
            // one character disables it again.
            loginButton.setEnabled(enable);
            if (enable) {
                // The keyboard is hidden as soon as the password is complete, so the login button
                // is not covered.
                KeyboardUtils.hideKeyboard(getApplicationContext(), passwordInput);
            }
            return null;
        });

        // disable the login button when the activity just started
        loginButton.setEnabled(false);
        // Passes isFingerPrint=false so login uses the typed value and does not read the stored,
        // encrypted password.
        loginButton.setOnClickListener(view -> {
            // login
            login(false, passwordInput.getValue());
            KeyboardUtils.hideKeyboard(this, loginButton);
        });

        forgotPasswordButton.setOnClickListener(v -> {

            // show forgot password action here
            PclDialogFragment dialog = PclDialogFragment.newInstance();
            // Code 1001 makes a positive click open the FORGOT_PASSWORD function in
            // onPclDialogPositiveClicked.
            dialog.requestCode = 1001;
            dialog.title = getString(R.string.login_forgotPasswordButton);
            dialog.message = getString(R.string.login_forgot_password_msg);
            dialog.showCloseButton = true;
            dialog.positiveText = getString(R.string.login_reregistrationButton);
            showFragmentDialog(dialog);
        });

        // the finger print button is only visible when fingerPrint is available, enabled and initialized
        boolean fingerPrintAvailable = BiometricHelper.isFingerprintAvailable(this);
        boolean isFingerPrintEnabled = PrefHelper.getBoolean2(this, "PREF_0011", false);
        // Starts as true so it only matters when a sensor exists. If fingerprint is unavailable,
        // the combined condition is already false whatever this value is.
        boolean isFingerPrintInit = true;
        if (fingerPrintAvailable) {
            BiometricHelper.initialize();
            isFingerPrintInit = BiometricHelper.isInitSucceeded();
        }
        // INVISIBLE hides the button but keeps its space in the layout, so the screen layout stays
        // the same either way.
        fingerPrintButton.setVisibility(fingerPrintAvailable && isFingerPrintEnabled && isFingerPrintInit ? View.VISIBLE : View.INVISIBLE);
        fingerPrintButton.setOnClickListener(this::startFingerPrintAuth);

        // if fingerPrint is set: authenticate with fingerPrint. Otherwise, enter password
        if (fingerPrintAvailable && isFingerPrintEnabled && isFingerPrintInit) {
            // Simulating a click starts startFingerPrintAuth straight away on launch, so the user
            // sees the prompt without tapping. Otherwise the keyboard opens for typing.
            fingerPrintButton.performClick();
        }
        else {
            // focus on password input field for typing on launch
            passwordInput.showKeyboard();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, so returning to this screen from another one counts as a further
        // screen view.
        AnalyticsTracker.getInstance((MainApplication) getApplication()).sendScreenView("Login Form");
    }

    private void startFingerPrintAuth(View view) {
        // Only the success callback is supplied; the other two callback slots are null. Success
        // leads to onFingerPrintAuthenticated, which logs in with the stored password.
        BiometricPrompt mBiometricPrompt = BiometricHelper.createBiometricPromptWithCallbacks(this, null,
                this::onFingerPrintAuthenticated, null);

        BiometricPrompt.PromptInfo promptInfo = BiometricHelper.createPromptInfo(
                this, getString(R.string.fingerPrint_enroll_title));

        BiometricHelper.authenticate(mBiometricPrompt, promptInfo);
    }

    @Override
    public void onPclDialogPositiveClicked(int requestCode) {
        // 1001 comes from the forgot-password dialog and 1002 from the locked-account dialog. Any
        // other code goes to the base activity.
        switch (requestCode) {
            case 1001:
                openFunction("FORGOT_PASSWORD");
                break;

            case 1002:
                openFunction("RE_REGISTRATION");
                break;

            default:
                super.onPclDialogPositiveClicked(requestCode);
        }
    }

    @Override
    public void onPclDialogNegativeClicked(int requestCode) {

    }

    /**
     * Opens the register/forgot-password flow with the chosen function. finish() takes the login
     * screen off the back stack, so Back does not return here.
     */
    private void openFunction(String functionId){
        Intent intent = new Intent(this, RegisterAndForgotPWActivity.class);
        intent.putExtra("functionId", functionId);
        startActivity(intent);
        finish();
    }



    /**
     * Function for logging into the account
     * @param isFingerPrint - check whether authenticated with the finger print
     * @param password - typed password if not login with finger print
     */
    public final void login(boolean isFingerPrint, String password){
        // The fingerprint path reads the encrypted password from PREF_0012 and decrypts it under
        // the KEYSTORE_ALIAS_P key. Any exception returns before the loading dialog appears, so no
        // request is sent.
        if (isFingerPrint) {
            try {
                String confidentialPassword = PrefHelper.getString2(this, "PREF_0012");
                confidentialPassword = CryptoUtils.decrypt("KEYSTORE_ALIAS_P", confidentialPassword);
                GlobalResources.getInstance().setPassword(confidentialPassword);
            }
            catch (Exception e) { return; }
        }
        else {
            // The password goes into GlobalResources, not into params. The request body only holds
            // the placeholder entry below.
            GlobalResources.getInstance().setPassword(password);
        }

        // create the request params that have an empty body
        Map<String, String> params = new HashMap<>();
        params.put("emptyBody", "Empty Body");
        // The loading dialog shown here is closed inside the response, error and follow-up
        // callbacks below.
        showLoadingDialog();

        // create a request object of login
        GsonRequest<LoginResponse> request = new GsonRequest<>(Request.Method.POST, params,
                NetworkClient.buildServiceUrl("account/login"),
                LoginResponse.class, new Response.Listener<LoginResponse>() {
            @Override
            public void onResponse(final LoginResponse response) {
                // clear the password from globalResources
                GlobalResources.getInstance().setPassword("");

                // check status code is "404" or not
                String statusCode = response.getStatusCode();
                String failedReason = response.getLockedReason();
                // A "404" status code is treated as a locked account. It is handled fully here,
                // and the normal response check below is skipped.
                if ("404".equals(statusCode)) {

                    // PREF_0009 is set to true before deregistering.
                    PrefHelper.putBoolean(LoginActivity.this, "PREF_0009", true);

                    // stop the time out here
                    ((MainApplication)getApplication()).cancelTimer();
                    // The lock dialog is built only in onComplete, after deregistration finishes.
                    // That callback also sets PREF_0015 and closes the loading dialog.
                    SessionManager.getInstance(LoginActivity.this).deregister("REQUEST_TYPE_DEREGISTER", new SessionManager.ResultCallback() {
                        @Override
                        public void onComplete() {
                            PrefHelper.putBoolean(getApplicationContext(), "PREF_0015", true);
                            dismissLoadingDialog();
                            String message;
                            // "A" and any unknown reason show the generic locked hint. "F" fills
                            // the wrong-attempts hint with the failed count; for example, a count
                            // of 5 is formatted as the text "5".
                            switch (failedReason) {
                                case "A":
                                    message = getString(R.string.login_account_locked_hint);
                                    break;
                                case "F":
                                    message = String.format(getString(R.string.login_wrong_times_hint), "" + response.getFailedLoginCount());
                                    break;
                                default:
                                    message = getString(R.string.login_account_locked_hint);
                                    break;
                            }
                            PclDialogFragment dialog = PclDialogFragment.newInstance();
                            dialog.requestCode = 1002;
                            dialog.title = getString(R.string.login_account_locked_title);
                            dialog.message = message;
                            // Not cancelable, so the user can only choose re-registration. Its
                            // code 1002 routes to RE_REGISTRATION.
                            dialog.cancelable = false;
                            dialog.positiveText = getString(R.string.login_reregistrationButton);
                            showFragmentDialog(dialog);
                        }

                        @Override
                        public void onResponse(final ResponseObject result) {
                        }
                    });
                    // Stops here so the locked response does not also reach handleResponse and the
                    // session setup below.
                    return;
                }

                // let the network client check the response status
                boolean handleResponseResult = NetworkClient.getInstance(LoginActivity.this).handleResponse(response,
                        false);


                // if status is ok then get the session ID from the response
                if (handleResponseResult)
                {
                    // get the sessionId
                    GlobalResources.getInstance().setSessionId(response.getsToken());

                    // The session token becomes the session id, and the display name is stored
                    // alongside it in GlobalResources.
                    GlobalResources.getInstance().setDisplayName(response.getDisplayName());

                    // The promotion flag from the response is saved to PREF_0026.
                    PrefHelper.putBoolean(LoginActivity.this,"PREF_0026",
                            response.getPromotionEnabled());

                    // load Account Summary
                    AccountSummaryManager.getInstance(getApplicationContext()).loadAccountSummary("KEY_REQUEST_UPDATE_SUMMARY",
                            new AccountSummaryManager.AccountSummaryCallback() {
                        @Override
                        public void onResult(boolean result) {
                            if (result) {
                                // Fetch latest customer notice
                                CustomerNoticeManager.getInstance(
                                        getApplicationContext()).fetchCustomerNotices(null,
                                        new CustomerNoticeManager.CustomerNoticeCallback() {
                                            // The last success step: close the loader, start the
                                            // app timer, then leave the screen.
                                            @Override
                                            public void onSuccess() {
                                                // avoid crash if activity is destroyed
                                                if (!isDestroyed()) {
                                                    dismissLoadingDialog();
                                                }

                                                //start the timer if the login function success
                                                ((MainApplication)getApplication()).startTimer();

                                                if (refreshOnly) {
                                                    setResult(RESULT_OK);
                                                }
                                                else {
                                                    // open new activity after Account Summary is updated locally
                                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);

                                                    // check if the call came with a deeplink
                                                    if (actionRef != null || actionVal != null) {

                                                        intent.putExtra("actionRef", actionRef);
                                                        intent.putExtra("actionVal", actionVal);
                                                    }
                                                    startActivity(intent);
                                                }
                                                // Runs in both branches, so the login screen closes
                                                // whether it returns a result or opens MainActivity.
                                                finish();
                                            }

                                            @Override
                                            public void onFailure() {
                                                if (!isDestroyed()) {
                                                    dismissLoadingDialog();
                                                }
                                                // Clearing the session id and display name means a
                                                // half-finished login keeps no session state. The
                                                // user stays on this screen.
                                                GlobalResources.getInstance().setSessionId("");
                                                GlobalResources.getInstance().setDisplayName("");
                                            }

                                            @Override
                                            public void onComplete() {

                                            }
                                        });
                            } else {
                                // The summary load failed. The same cleanup as for the notice
                                // failure runs, and the notice fetch is skipped.
                                if (!isDestroyed()) {
                                    dismissLoadingDialog();
                                }
                                GlobalResources.getInstance().setSessionId("");
                                GlobalResources.getInstance().setDisplayName("");
                            }
                        }
                    });
                }
                else // if status is not ok
                {
                    // The remaining count picks the message. With 1 left, the last-attempt wording
                    // is used; with 3 left, the general hint shows "3". With 0 or fewer, the error
                    // text is cleared.
                    int remainingCount = response.getRemainRetryCount();
                    // check the remaining error log in counts
                    if (remainingCount > 0)
                    {
                        // check if the remaining count = 1
                        if ((response.getRemainRetryCount() == 1))
                        {
                            passwordErrorText.setText(String.format(getString(R.string.login_pw_attempt_hint_last),
                                    "" + response.getRemainRetryCount()));
                        }
                        else
                        {
                            passwordErrorText.setText(String.format(getString(R.string.login_pw_attempt_hint),
                                    "" + response.getRemainRetryCount()));
                        }
                        dismissLoadingDialog();
                    }
                    else {
                        passwordErrorText.setText("");
                        dismissLoadingDialog();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // clear the password from globalResources
                GlobalResources.getInstance().setPassword("");

                // Transport or HTTP errors show the network toast. The password has already been
                // cleared above, so a retry must supply it again.
                NetworkClient.getInstance(LoginActivity.this).showNetworkFailToast();
                dismissLoadingDialog();
            }
        });

        // add to request Queue
        NetworkClient.getInstance(this).addToRequestQueue(request);
    }

    // region === Biometrics ===

    private Unit onFingerPrintAuthenticated(BiometricPrompt.AuthenticationResult result) {
        // callback when user authenticate successfully with finger print and the cipher has been initialized
        if (result != null
            && result.getCryptoObject() != null
            && result.getCryptoObject().getCipher() != null)
        {
            // Present only when the prompt was given a crypto object and authentication succeeded,
            // which the null checks above require.
            Cipher cipher = result.getCryptoObject().getCipher();

            try {
                // try to encrypt some data and store the finger print flag in Shared Preferences
                cipher.doFinal("DH_FINGER_PRINT".getBytes());
                // PREF_0011 is the flag that onCreate reads to show the fingerprint button and to
                // start the prompt on launch.
                PrefHelper.putBoolean(this, "PREF_0011", true);
                // login with the fingerprint
                login(true, null);
            }
            catch (BadPaddingException | IllegalBlockSizeException e) {
                throw new RuntimeException("Failed in tryEncrypt with Cipher", e);
            }
        }
        // Returns null to satisfy the Kotlin Unit return type of the callback used by
        // BiometricHelper.
        return null;
    }

    // endregion
}
