/*
 * Hosts the settings screens in one fragment container and keeps the toolbar in step with
 * whichever fragment is showing. Callbacks from the settings fragment arrive through
 * SettingsListener and either swap fragments, open the password reset screen, return a recreate
 * result and finish, or call the server. A nickname change posts the new display name and, on
 * success, stores it with a preference flag before going back. Confirming a user change cancels
 * the application timer and deregisters the session. Both server calls are wrapped in the loading
 * dialog.
 */
package com.caltania.dh.misc.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.caltania.dh.R;
import com.caltania.dh.common.BaseActivity;
import com.caltania.dh.common.managers.GsonRequest;
import com.caltania.dh.common.managers.NetworkClient;
import com.caltania.dh.common.managers.PrefHelper;
import com.caltania.dh.common.managers.SessionManager;
import com.caltania.dh.common.managers.ResponseObjectListener;
import com.caltania.dh.common.managers.NetworkFailToastListener;
import com.caltania.dh.common.models.GlobalResources;
import com.caltania.dh.common.models.ResponseObject;
import com.caltania.dh.common.views.ToolbarHelper;
import com.caltania.dh.login.RegisterAndForgotPWActivity;
import com.caltania.dh.login.fragments.ChangeUserFragment;
import com.caltania.dh.login.fragments.NicknameFragment;
import com.caltania.dh.main.MainApplication;
import com.caltania.dh.misc.settings.fragment.SettingsFragment;
import com.caltania.dh.misc.settings.listener.SettingsListener;

import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends BaseActivity implements SettingsListener {

    private static final String CLASS_NAME = SettingActivity.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_fragment);
        setupToolbar();
        setFragmentContainerView(R.id.frame_root);
        switchFragment(SettingsFragment.newInstance());
    }

    /**
     * Builds the default toolbar: settings title, a back arrow that runs onBackPressed, and no
     * right button. It runs again when a change-user or nickname fragment's view is destroyed,
     * restoring these values, including the left click listener that the nickname screen replaced.
     */
    private void setupToolbar() {
        ToolbarHelper helper = new ToolbarHelper(this);
        helper.setTitle(getString(R.string.settings_actionbar_title));
        helper.setRightVisible(false);
        helper.setLeftVisible(true);
        helper.setLeftClickListener(view -> onBackPressed());

        setToolbarHelper(helper);
    }

    @Override
    public void onFragmentViewCreated(Fragment fragment) {
        // The change-user screen hides both toolbar buttons, so the toolbar gives no way back from
        // it.
        if (fragment instanceof ChangeUserFragment) {
            getToolbarHelper().setLeftVisible(false);
            getToolbarHelper().setRightVisible(false);
            getToolbarHelper().setTitle(getString(R.string.settings_change_user));
        }

        if (fragment instanceof NicknameFragment) {
            getToolbarHelper().setLeftVisible(true);
            getToolbarHelper().setRightVisible(false);
            getToolbarHelper().setTitle(getString(R.string.settings_reset_nickname));
            // On the nickname screen the back arrow switches straight to a new settings fragment
            // instead of going through onBackPressed.
            getToolbarHelper().setLeftClickListener(view -> switchFragment(SettingsFragment.newInstance()));
        }

    }

    @Override
    public void onFragmentDestroyView(Fragment fragment) {
        if (fragment instanceof ChangeUserFragment) {
            setupToolbar();
        }
        if (fragment instanceof NicknameFragment) {
            setupToolbar();
        }
    }

    @Override
    public void onLoadingDialogNeeded() {
        super.showLoadingDialog();
    }

    @Override
    public void onLoadingDialogNotNeeded() {
        super.dismissLoadingDialog();
    }

    @Override
    public void onBtnClick(View view) {

    }

    @Override
    public final void onLanguageClicked() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("recreate", true);
        setResult(RESULT_OK, returnIntent);
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public final void onChangeUserClicked() {
        switchFragment(ChangeUserFragment.newInstance());
    }

    @Override
    public void onBackPressed() {
        if (getVisibleFragment() instanceof SettingsFragment) {
            super.onBackPressed();
        } else {
            switchFragment(SettingsFragment.newInstance());
        }
    }

    @Override
    public final void onResetNicknameClicked() {
        switchFragment(NicknameFragment.newInstance());
    }

    @Override
    public final void onNicknameSubmitted(String displayName) {
        showLoadingDialog();
        SessionManager sessionManager = SessionManager.getInstance(this);
        SessionManager.ResultCallback callback = new SessionManager.ResultCallback() {
            @Override
            public void onResponse(ResponseObject response) {
                new StringBuilder("getStatusCode: ").append(response.getStatusCode());
                // Success needs both handleResponse to return true and a status code of exactly
                // "0". Any other code, for example "1", dismisses the dialog, shows the network
                // failure toast and stays on the nickname screen.
                if (NetworkClient.getInstance(getApplicationContext()).handleResponse(response, false)
                        && "0".equals(response.getStatusCode())) {
                    dismissLoadingDialog();
                    // The new name is stored locally only after the server accepts it, and
                    // PREF_0016 is set to true.
                    GlobalResources.getInstance().setDisplayName(displayName);
                    PrefHelper.putBoolean(getApplicationContext(), "PREF_0016", true);
                    // With the nickname fragment visible, this goes back to the settings list
                    // rather than finishing the activity.
                    onBackPressed();
                } else {
                    dismissLoadingDialog();
                    NetworkClient.getInstance(getApplicationContext()).showNetworkFailToast();
                }
            }

            @Override
            public void onComplete() {

            }
        };
        String url = NetworkClient.buildServiceUrl("account/resetDisplayName");
        Map<String, String> params = new HashMap<>();
        // The only request parameter is the submitted display name, sent as a POST.
        params.put("displayName", displayName);
        GsonRequest request = new GsonRequest<>(Request.Method.POST, params, url, ResponseObject.class,
                new ResponseObjectListener(sessionManager, callback, "REQUEST_TYPE_RESET_NICKNAME"),
                new NetworkFailToastListener(sessionManager));
        NetworkClient.getInstance(SessionManager.context).addToRequestQueue(request);
    }

    @Override
    public final void onResetPasswordClicked() {
        // Opens the register and forgot-password activity with functionId RESET_PASSWORD; this
        // activity is not finished, so it stays underneath.
        Intent intent = new Intent(this, RegisterAndForgotPWActivity.class);
        intent.putExtra("functionId", "RESET_PASSWORD");
        startActivity(intent);
    }

    @Override
    public final void onChangeUserConfirmed() {
        // The dialog stays up until the deregister callback's onComplete dismisses it.
        showLoadingDialog();
        MainApplication application = (MainApplication) getApplication();
        // The application timer is cancelled before deregistering. PREF_0015 is set and the
        // activity finished only in onComplete. onResponse does nothing here.
        application.cancelTimer();
        SessionManager.getInstance(this).deregister("REQUEST_TYPE_DEREGISTER", new SessionManager.ResultCallback() {
            @Override
            public void onComplete() {
                PrefHelper.putBoolean(SettingActivity.this.getApplicationContext(), "PREF_0015", true);
                dismissLoadingDialog();
                finish();
            }

            @Override
            public void onResponse(ResponseObject response) {

            }
        });
    }

}
