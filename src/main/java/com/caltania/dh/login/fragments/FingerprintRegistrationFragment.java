/*
 * Fingerprint enrolment screen in the login flow. When a fingerprint is available it initialises
 * BiometricHelper and opens a biometric prompt straight away. If authentication yields a usable
 * cipher, encrypting a fixed text checks it, then a boolean preference is set and the host's
 * onFingerprintEnabled is called. The "later" button is always wired and reports
 * onFingerprintSkipped; the host must implement LoginFlowListener, which also hears when the view
 * is created and destroyed.
 */
package com.caltania.dh.login.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.biometric.BiometricPrompt;

import com.caltania.dh.R;
import com.caltania.dh.common.BaseActivity;
import com.caltania.dh.common.BaseDialogFragment;
import com.caltania.dh.common.managers.PrefHelper;
import com.caltania.dh.common.utils.BiometricHelper;
import com.caltania.dh.login.listeners.LoginFlowListener;
import com.caltania.dh.main.MainApplication;
import com.caltania.dh.common.managers.AnalyticsTracker;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

import kotlin.Unit;

public class FingerprintRegistrationFragment extends BaseDialogFragment {

    LoginFlowListener listener;
    private View rootView;
    /**
     * Read from the arguments bundle in onCreate, so the fragment must be built through
     * newInstance for that bundle to exist.
     */
    private String functionId;

    public static FingerprintRegistrationFragment newInstance(String functionId) {
        FingerprintRegistrationFragment fragment = new FingerprintRegistrationFragment();
        Bundle args = new Bundle();
        args.putString("functionId", functionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof LoginFlowListener)) {
            throw new RuntimeException(context.toString() + " must implement " + LoginFlowListener.class.getName());
        }

        listener = (LoginFlowListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);

        Bundle args = getArguments();
        functionId = args.getString("functionId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_finger_print_registration, container, false);

        ((BaseActivity) getActivity()).getToolbarHelper().setTitle(getResources().getString(R.string.set_password_title));

        View buttonLater = rootView.findViewById(R.id.button_fingerPrint_registration_enable_later);
        buttonLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onFingerprintSkipped();
            }
        });

        // Without fingerprint support the enable button keeps its layout state and gets no click
        // handler, leaving only the skip path.
        if(BiometricHelper.isFingerprintAvailable(getContext())) {
            // Must run before onEnableClicked, which proceeds only when isInitSucceeded reports
            // success.
            BiometricHelper.initialize();

            Button buttonEnable = rootView.findViewById(R.id.button_fingerPrint_registration_enable);
            buttonEnable.setEnabled(true);
            // Taps go to onEnableClicked; the callOnClick below takes the same path for the
            // automatic first prompt.
            buttonEnable.setOnClickListener(this::onEnableClicked);
            // Start the enrolment prompt right away
            buttonEnable.callOnClick();
        }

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
        AnalyticsTracker.getInstance(mainApplication).sendScreenView("Fingerprint Setup Page");
    }

    @Override
    public void onDestroyView() {
        listener.onFragmentDestroyView(this);
        super.onDestroyView();
    }

    private void onEnableClicked(View view){
        // Returns early when the fragment has no activity, since building the prompt and reading
        // its title string both need one.
        if(getActivity() == null) return;
        // If initialisation failed, the click does nothing and the user gets no message.
        if(BiometricHelper.isInitSucceeded()
        ) {
            // Only a success callback is supplied; the second callback slot is passed null.
            BiometricHelper.authenticate(
                    BiometricHelper.createBiometricPromptWithCallbacks(getActivity(),this,
                            authentication -> onAuthenticated(authentication),
                            null),
                    BiometricHelper.createPromptInfo(getActivity(), getString(R.string.fingerPrint_enroll_title))
            );
        }
    }

    /**
     * Returns Kotlin's Unit because the success callback is a Kotlin function, and null satisfies
     * that from Java. Results with no crypto object or no cipher are ignored: nothing is stored
     * and the host is not told.
     */
    private Unit onAuthenticated(BiometricPrompt.AuthenticationResult authentication){
        if(authentication != null
                && authentication.getCryptoObject() != null
                && authentication.getCryptoObject().getCipher() != null){
            Cipher cipher = authentication.getCryptoObject().getCipher();
            byte[] plainText = "DH_FINGER_PRINT".getBytes();
            try {
                // Encrypting a fixed text verifies the cipher unlocked by the fingerprint
                cipher.doFinal(plainText);
                // The preference is written before the host is called, so it is already set when
                // onFingerprintEnabled runs.
                PrefHelper.putBoolean(getContext(), "PREF_0011", true);
                listener.onFingerprintEnabled();
            } catch (BadPaddingException | IllegalBlockSizeException e) {
                // An encryption failure is rethrown unchecked and leaves the biometric callback
                // instead of reaching the host.
                throw new RuntimeException("Failed in tryEncrypt with Cipher", e);
            }
        }
        return null;
    }
}
