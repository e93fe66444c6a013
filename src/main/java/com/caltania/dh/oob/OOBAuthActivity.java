/*
 * Checks a password or fingerprint on an out-of-band authentication screen that is opened with a
 * txnId extra. onCreate wires the password input and the login, forgot-password and fingerprint
 * buttons to listener classes. It then either triggers the fingerprint flow at once or focuses the
 * password field. loginWithPassword puts the password into the GlobalResources singleton, shows a
 * loading dialog and queues an account/login request, whose result goes to LoginResponseListener
 * or LoginErrorListener. Dialog answers 1001 and 1002 open RegisterAndForgotPWActivity and close
 * this screen.
 */
package com.caltania.dh.oob;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltania.dh.R;
import com.caltania.dh.common.BaseActivity;
import com.caltania.dh.common.models.GlobalResources;
import com.caltania.dh.common.views.PclInput;
import com.caltania.dh.login.RegisterAndForgotPWActivity;
import com.caltania.dh.login.models.LoginResponse;

import java.util.HashMap;

import compat.ContextCompatHelper;

import oobauth.CloseClickListener;
import oobauth.FingerprintClickListener;
import oobauth.ForgotPasswordClickListener;
import oobauth.LoginClickListener;
import oobauth.LoginErrorListener;
import oobauth.LoginResponseListener;
import oobauth.PasswordInteractListener;
import oobauth.PasswordToggleClickListener;

import security.FingerprintHelper;
import security.KeystoreHelper;

import toolbar.ToolbarHelper;

import utils.AnalyticsHelper;
import utils.ApiRequest;
import utils.NetworkManager;
import utils.PreferenceHelper;

public class OOBAuthActivity extends BaseActivity {
    /**
     * Set to 0 in the static block. 0 is View.VISIBLE, the value the fingerprint button gets when
     * fingerprint login is usable.
     */
    public static final int VISIBLE_VALUE;
    public Button fingerPrintButton;
    public Button forgotPasswordButton;
    public Button loginButton;
    public TextView passwordErrorText;
    public PclInput passwordInput;
    /**
     * Filled from the txnId extra in onCreate. It becomes null if the extra is absent, because
     * getStringExtra replaces the empty default.
     */
    public String transactionId = "";
    public boolean isProcessing = false;

    static {
        VISIBLE_VALUE = 0;
    }

    /**
     * When useStoredPassword is true, the password argument is ignored and the stored one is
     * decrypted instead. If decryption fails, no login request is sent and the password input
     * gets focus.
     */
    public final void loginWithPassword(String password, boolean useStoredPassword) {
        if (useStoredPassword) {
            try {
                // The stored value is read from preference PREF_0012 and decrypted with the key
                // under alias KEYSTORE_ALIAS_P.
                GlobalResources.getInstance().setPassword(KeystoreHelper.decrypt("KEYSTORE_ALIAS_P", PreferenceHelper.getString(this, "PREF_0012")));
            } catch (Exception e) {
                // The password stays unchanged if it cannot be decrypted
                this.passwordInput.requestInputFocus();
                return;
            }
        } else {
            GlobalResources.getInstance().setPassword(password);
        }
        // The password is not put in this map. It is set in GlobalResources before the request is
        // queued.
        HashMap hashMap = new HashMap();
        hashMap.put("emptyBody", "Empty Body");
        showLoadingDialog();
        // showLoadingDialog runs before queuing, so the dialog is up before any answer can arrive.
        // Both the response and error listeners receive this activity.
        NetworkManager.getInstance(this).addToRequestQueue(new ApiRequest<>(1, hashMap, NetworkManager.buildUrl("account/login"), LoginResponse.class, new LoginResponseListener(this), new LoginErrorListener(this)));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.transactionId = getIntent().getStringExtra("txnId");
        setContentView(R.layout.activity_login);
        ToolbarHelper toolbarHelper = new ToolbarHelper(this);
        toolbarHelper.setTitle(getString(R.string.oob_auth_title));
        toolbarHelper.showBackButton(false);
        toolbarHelper.setCloseClickListener(new CloseClickListener(this));
        setToolbarHelper(toolbarHelper);
        this.passwordErrorText = findViewById(R.id.tv_password_error);
        this.passwordInput = findViewById(R.id.et_password);
        this.fingerPrintButton = findViewById(R.id.btn_finger_print);
        this.forgotPasswordButton = findViewById(R.id.btn_forgot_password);
        this.loginButton = findViewById(R.id.btn_login);
        PclInput pclInput = this.passwordInput;
        pclInput.setPadding(pclInput.getPaddingLeft(), 10, this.passwordInput.getPaddingRight(), this.passwordInput.getPaddingBottom());
        this.passwordInput.setInputType(PclInput.InputType.password);
        this.passwordInput.setMaxLength(8);
        ImageView eyeIcon = this.passwordInput.addEndIcon(R.drawable.icon_eye, new PasswordToggleClickListener(this));
        Object lock = ContextCompatHelper.lock;
        eyeIcon.setColorFilter(ContextCompatHelper.ColorResolver.getColor(this, R.color.textColorSecondary));
        this.passwordInput.setInteractListener(new PasswordInteractListener(this));
        this.loginButton.setEnabled(false);
        this.loginButton.setOnClickListener(new LoginClickListener(this));
        this.forgotPasswordButton.setOnClickListener(new ForgotPasswordClickListener(this));
        boolean fingerprintSupported = FingerprintHelper.isSupported(this);
        boolean fingerprintEnabled = PreferenceHelper.getBoolean(this, "PREF_0011", false);
        boolean fingerprintEnrolled;
        if (fingerprintSupported) {
            FingerprintHelper.refreshEnrollment();
            fingerprintEnrolled = FingerprintHelper.hasEnrolledFingerprints;
        } else {
            // Without hardware support, the enrolment check is skipped and set to true. This has
            // no effect, because the unsupported flag alone already hides the button and skips the
            // auto-click.
            fingerprintEnrolled = true;
        }
        // The fingerprint button is only shown when fingerprint login is usable
        Button button = this.fingerPrintButton;
        // 4 is View.INVISIBLE, so the button keeps its layout space while hidden. For example,
        // supported and enrolled but PREF_0011 false gives INVISIBLE, and the password field gets
        // focus.
        int visibility = (!fingerprintSupported || !fingerprintEnabled || !fingerprintEnrolled) ? 4 : VISIBLE_VALUE;
        button.setVisibility(visibility);
        // The listener is attached before the performClick below; in the reverse order, that call
        // would reach no listener.
        this.fingerPrintButton.setOnClickListener(new FingerprintClickListener(this));
        // With support, the preference and enrolment all present, the fingerprint listener fires
        // at once.
        if (fingerprintSupported && fingerprintEnabled && fingerprintEnrolled) {
            this.fingerPrintButton.performClick();
        } else {
            this.passwordInput.requestInputFocus();
        }
    }

    @Override
    public final void onPclDialogNegativeClicked(int requestCode) {
    }

    @Override
    public final void onPclDialogPositiveClicked(int requestCode) {
        // 1001 logs an analytics click and opens the forgot-password flow, 1002 opens
        // re-registration, and any other code does nothing. Both openings finish this activity, so
        // going back does not return here.
        switch (requestCode) {
            case 1001:
                AnalyticsHelper.logEvent(this, "general_auth", "primegems_general", "primegems_general_auth_forgot_pwd_prompt_register_click");
                Intent intent = new Intent(this, RegisterAndForgotPWActivity.class);
                intent.putExtra("functionId", "FORGOT_PASSWORD");
                startActivity(intent);
                finish();
                return;
            case 1002:
                Intent intent2 = new Intent(this, RegisterAndForgotPWActivity.class);
                intent2.putExtra("functionId", "RE_REGISTRATION");
                startActivity(intent2);
                finish();
                return;
            default:
                return;
        }
    }

    @Override
    public final void onResume() {
        // The view event is logged before super.onResume on every resume, not only on first
        // launch.
        AnalyticsHelper.logEvent(this, "general_auth", "primegems_general", "primegems_general_auth_view");
        super.onResume();
    }
}
