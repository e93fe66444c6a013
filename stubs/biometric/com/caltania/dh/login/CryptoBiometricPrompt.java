package com.caltania.dh.login;

import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;

import org.robolectric.annotation.Implementation;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.concurrent.Executor;

/**
 * Stand-in for the phone's fingerprint sensor, test side. Robolectric's ShadowBiometricPrompt
 * answers a success without the CryptoObject the app passed, so the key-store cipher the app binds
 * to the fingerprint would be lost. This one keeps the prompt's CryptoObject and hands it back on a
 * recognised finger.
 */
@Implements(BiometricPrompt.class)
public class CryptoBiometricPrompt {
    private static BiometricPrompt.CryptoObject crypto;
    private static Executor executor;
    private static BiometricPrompt.AuthenticationCallback callback;

    @Implementation
    protected void authenticate(BiometricPrompt.CryptoObject crypto, CancellationSignal cancel, Executor executor,
                                BiometricPrompt.AuthenticationCallback callback) {
        CryptoBiometricPrompt.crypto = crypto;
        CryptoBiometricPrompt.executor = executor;
        CryptoBiometricPrompt.callback = callback;
    }

    @Implementation
    protected void authenticate(CancellationSignal cancel, Executor executor, BiometricPrompt.AuthenticationCallback callback) {
        authenticate(null, cancel, executor, callback);
    }

    public static boolean showing() {
        return callback != null;
    }

    /** The device has a sensor with one finger enrolled (and the app may use it). */
    public static void enrol(android.app.Application app) {
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.USE_FINGERPRINT);
        org.robolectric.shadows.ShadowFingerprintManager fm =
                Shadow.extract(app.getSystemService(android.hardware.fingerprint.FingerprintManager.class));
        fm.setIsHardwareDetected(true);
        fm.setDefaultFingerprints(1);
        ((org.robolectric.shadows.ShadowBiometricManager) Shadow.extract(
                app.getSystemService(android.hardware.biometrics.BiometricManager.class))).setCanAuthenticate(true);
    }

    /** The enrolled finger touches the sensor. */
    public static void recognise() {
        BiometricPrompt.AuthenticationResult result = ReflectionHelpers.callConstructor(BiometricPrompt.AuthenticationResult.class,
                ClassParameter.from(BiometricPrompt.CryptoObject.class, crypto), ClassParameter.from(int.class, 0));
        BiometricPrompt.AuthenticationCallback cb = callback;
        callback = null;
        executor.execute(() -> cb.onAuthenticationSucceeded(result));
    }
}
