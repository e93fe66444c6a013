/*
 * Builds the settings screen as a list of Setting rows in a RecyclerView, forwarding most row
 * actions to the host activity through SettingsListener. Which rows appear depends on a decrypted
 * keystore alias read from preferences and on the current session id. Enabling fingerprint runs a
 * BiometricPrompt, and the cipher it returns is used once before a preference flag is saved. A
 * promotion toggle first shows a confirmation dialog; the answer comes back through the
 * PclDialogListener methods and is passed to the stored promotionCallback. The host activity must
 * implement SettingsListener, or onAttach throws.
 */
package com.caltania.dh.misc.settings.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltania.dh.R;
import com.caltania.dh.common.BaseDialogFragment;
import com.caltania.dh.common.managers.AnalyticsTracker;
import com.caltania.dh.common.managers.PrefHelper;
import com.caltania.dh.common.models.GlobalResources;
import com.caltania.dh.common.utils.BiometricHelper;
import com.caltania.dh.common.utils.CryptoUtils;
import com.caltania.dh.common.views.PclDialogFragment;
import com.caltania.dh.main.MainApplication;
import com.caltania.dh.misc.settings.adapter.SettingAdapter;
import com.caltania.dh.misc.settings.listener.SettingsListener;
import com.caltania.dh.misc.settings.models.Setting;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

import kotlin.Unit;

public class SettingsFragment extends BaseDialogFragment implements PclDialogFragment.PclDialogListener {

    public static final String TAG = "com.caltania.dh.misc.settings.b.a";

    private View rootView;
    private RecyclerView recyclerView;
    private SettingAdapter adapter;

    /**
     * Host activity, set in onAttach; receives forwarded row clicks and the view created/destroyed
     * notifications.
     */
    SettingsListener listener;
    /**
     * Callback from the most recent promotion toggle, kept until the confirmation dialog is
     * answered; each new toggle replaces it.
     */
    SettingAdapter.ToggleCallback promotionCallback;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing fast here means every later use of listener can assume a non-null host.
        if(context instanceof SettingsListener){
            this.listener = (SettingsListener)context;
        }else {
            throw new RuntimeException(context.toString() + " must implement " + SettingsListener.class.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_simple_list, container,
                false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), layoutManager.getOrientation());
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider));

        List<Setting> settingList = new ArrayList<>();

        settingList.add(new Setting(Setting.Type.language, R.string.settings_language, R.drawable.icon_lang, 1));
        // A missing or undecryptable value gives a null or empty alias, and both are treated below
        // as no stored alias.
        String encryptedKeyStoreAlias = PrefHelper.getString2(getActivity().getApplicationContext(), "PREF_0004");
        String keyStoreAlias = CryptoUtils.decrypt("KEYSTORE_ALIAS_U", encryptedKeyStoreAlias);
        String sessionId = GlobalResources.getInstance().getSessionId();

        settingList.add(new Setting(Setting.Type.fingerprint, R.string.settings_allowFingerPrintLabel, R.drawable.icon_touch_id, 2));
        // Only initialised when fingerprint is available; authenticateFingerprint checks
        // isInitSucceeded, so on other devices the row still shows but tapping it starts no
        // prompt.
        if (BiometricHelper.isFingerprintAvailable(getContext())) {
            BiometricHelper.initialize();
        }

        // Example: an alias is stored but the session id is empty, so the list holds only
        // language, fingerprint and change_user rows.
        if (keyStoreAlias != null && !keyStoreAlias.isEmpty() && sessionId != null && !sessionId.isEmpty()) {
            settingList.add(new Setting(Setting.Type.reset_password, R.string.settings_resetPasswordLabel, R.drawable.ic_reset_pw,0));
            settingList.add(new Setting(Setting.Type.reset_nickname, R.string.settings_reset_nickname, R.drawable.ic_reset_nickname,0));
            settingList.add(new Setting(Setting.Type.promotion_info, R.string.settings_promotion, R.drawable.ic_drawer_customer_notice,2));
        }
        if (keyStoreAlias != null && !keyStoreAlias.isEmpty()) {
            settingList.add(new Setting(Setting.Type.change_user, R.string.settings_change_user, R.drawable.ic_change_user,0));
        }

        // Language, password, nickname and change-user events go straight to the host; fingerprint
        // and promotion are handled in this fragment.
        adapter = new SettingAdapter(getActivity(), settingList, new SettingAdapter.SettingListener() {
            @Override
            public void onLanguageChanged() {
                listener.onLanguageClicked();
            }

            @Override
            public void onFingerprintEnabled() {
                authenticateFingerprint();
            }

            @Override
            public void onResetPasswordClicked() {
                listener.onResetPasswordClicked();
            }

            @Override
            public void onChangeUserClicked() {
                listener.onChangeUserClicked();
            }

            @Override
            public void onResetNicknameClicked() {
                listener.onResetNicknameClicked();
            }

            @Override
            public void onPromotionToggle(final SettingAdapter.ToggleCallback promotionCallback) {
                // Stored before the dialog is shown so the later button callback can reach the
                // adapter's callback.
                SettingsFragment.this.promotionCallback = promotionCallback;
                PclDialogFragment dialog = PclDialogFragment.newInstance();
                // Must match the 3002 case in onPclDialogPositiveClicked and
                // onPclDialogNegativeClicked.
                dialog.requestCode = 3002;
                dialog.title = getString(R.string.settings_actionbar_title);
                dialog.message = getString(R.string.settings_promotion_confirm_message);
                // Not cancelable, so the dialog only closes through yes or no, and one of the two
                // handlers runs.
                dialog.cancelable = false;
                dialog.showNegativeButton = true;
                dialog.positiveText = getString(R.string.common_yes);
                dialog.negativeText = getString(R.string.common_no);
                dialog.swapButtons = true;
                showFragmentDialog(dialog);
            }
        });

        recyclerView = rootView.findViewById(R.id.rv_main);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with onFragmentDestroyView so the host can track which fragment currently has a
        // view.
        listener.onFragmentViewCreated(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requires the application object to be a MainApplication, or the cast throws.
        AnalyticsTracker.getInstance((MainApplication) getActivity().getApplication())
                .sendScreenView("Setting Page");
    }

    @Override
    public void onDestroyView() {
        // The host is notified before super tears the view down.
        listener.onFragmentDestroyView(this);
        super.onDestroyView();
    }

    /**
     * Does nothing when the fragment is detached or biometric setup did not succeed; otherwise
     * shows the prompt with success and cancel handlers.
     */
    final void authenticateFingerprint() {
        if (getActivity() != null && BiometricHelper.isInitSucceeded()) {
            BiometricHelper.authenticate(
                    BiometricHelper.createBiometricPromptWithCallbacks(getActivity(), this,
                            this::onFingerprintAuthenticated,
                            this::onFingerprintCancelled),
                    BiometricHelper.createPromptInfo(getActivity(), getString(R.string.fingerPrint_enroll_title)));
        }
    }

    private Unit onFingerprintCancelled() {
        // Rebinds the rows so the fingerprint switch goes back to showing the unchanged state.
        adapter.notifyDataSetChanged();
        return null;
    }

    @Override
    public void onPclDialogPositiveClicked(int requestCode) {
        // Code 3001 starts fingerprint authentication; 3002 is the promotion confirmation dialog
        // shown above.
        switch (requestCode) {
            case 3001:
                authenticateFingerprint();
                break;
            case 3002:
                if (promotionCallback != null) {
                    promotionCallback.onConfirm();
                }
                break;
        }
    }

    @Override
    public void onPclDialogNegativeClicked(int requestCode) {
        switch (requestCode) {
            case 3001:
                // Declining refreshes the list so the fingerprint row shows its previous state.
                adapter.notifyDataSetChanged();
                break;
            case 3002:
                if (promotionCallback != null) {
                    promotionCallback.onCancel();
                }
                break;
        }
    }

    private Unit onFingerprintAuthenticated(BiometricPrompt.AuthenticationResult result) {
        // Without an authenticated cipher nothing is saved and the list is not refreshed.
        if (result != null && result.getCryptoObject() != null && result.getCryptoObject().getCipher() != null) {
            Cipher cipher = result.getCryptoObject().getCipher();
            // Use the authenticated cipher once before enabling fingerprint login
            try {
                // The output is discarded; a padding or block-size failure is rethrown as a
                // RuntimeException, so the flag below is not set.
                cipher.doFinal("DH_FINGER_PRINT".getBytes());
                // The flag is saved before the refresh, so the rebound rows can show fingerprint
                // as enabled.
                PrefHelper.putBoolean(getContext(), "PREF_0011", true);
                adapter.notifyDataSetChanged();
            } catch (BadPaddingException | IllegalBlockSizeException e) {
                throw new RuntimeException("Failed in tryEncrypt with Cipher", e);
            }
        }
        return null;
    }
}
