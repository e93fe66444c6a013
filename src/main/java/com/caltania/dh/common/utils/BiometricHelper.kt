/*
 * Sets up Android Keystore AES keys and an AES/CBC/PKCS7 cipher, then uses that cipher to drive an
 * androidx BiometricPrompt fingerprint login. initialize must run first: it fills the lateinit
 * keyStore, keyGenerator and cipher that every later call reads, and it generates two keys that
 * need user authentication. Whether that key generation worked is kept in a flag that
 * isInitSucceeded reads. authenticate re-initializes the shared cipher with the default_key alias
 * and hands it to the prompt as a CryptoObject, so the key can be used only through an
 * authenticated prompt. The create methods build the prompt, its callback and its PromptInfo, and
 * isFingerprintAvailable checks permission, hardware, enrolment and BiometricManager.
 */
package com.caltania.dh.common.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.security.keystore.KeyProperties
import android.text.TextUtils
import android.util.Log

import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.google.android.gms.analytics.HitBuilders
import com.caltania.dh.R
import com.caltania.dh.main.MainApplication

import java.io.IOException
import java.security.InvalidKeyException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey

object BiometricHelper {
    private lateinit var keyStore: KeyStore
    private lateinit var keyGenerator: KeyGenerator
    /**
     * Public so callers can read the cipher; authenticate re-initializes this same instance on
     * every call, so it holds the most recent encrypt-mode setup.
     */
    lateinit var cipher: Cipher
    /**
     * Starts true and is set false only when key generation in initialize throws; failures in
     * getting the KeyStore, KeyGenerator or Cipher instances throw instead of touching it.
     */
    private var initSucceeded:Boolean = true

    @JvmStatic
    fun initialize(){

        // The provider lookups rethrow as RuntimeException rather than setting the flag, so a
        // missing AndroidKeyStore provider reaches the caller of initialize.
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore")
        }catch (e:KeyStoreException){
            throw RuntimeException("Failed to get an instance of KeyStore", e)
        }

        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
        }catch (e:NoSuchAlgorithmException){
            throw RuntimeException("Failed to get an instance of KeyGenerator", e)
        }catch (e:NoSuchProviderException){
            throw  RuntimeException("Failed to get an instance of KeyGenerator", e)
        }

        try {
            cipher = Cipher.getInstance(
                KeyProperties.KEY_ALGORITHM_AES + "/"
                        + KeyProperties.BLOCK_MODE_CBC + "/"
                        + KeyProperties.ENCRYPTION_PADDING_PKCS7)

        }catch (e:NoSuchAlgorithmException){
            throw RuntimeException("Failed to get an instance of Cipher", e)
        }catch (e:NoSuchPaddingException){
            throw RuntimeException("Failed to get an instance of Cipher", e)
        }

        // createKey wraps every failure in RuntimeException, which this catch turns into
        // initSucceeded = false; if the first key fails, the second is not attempted.
        try {
            createKey("default_key", true)
            createKey("key_not_invalidated", false)
        }catch (e:Exception){
            initSucceeded = false
        }
    }

    @JvmStatic
    fun isInitSucceeded():Boolean{
        return initSucceeded
    }
    /**
     * Generates an AES key under keyName in AndroidKeyStore for encryption and decryption with CBC
     * and PKCS7, matching the transformation chosen in initialize; every initialize call generates
     * both aliases again.
     */
    private fun createKey(keyName: String, invalidatedByBiometricEnrollment: Boolean) {

        try {

            // The keystore has to be loaded before use, and null means no load parameters.
            keyStore.load(null)
            // setUserAuthenticationRequired(true) with no validity period makes the key usable
            // only through an authenticated CryptoObject.
            val builder = KeyGenParameterSpec.Builder(
                keyName, KeyProperties.PURPOSE_ENCRYPT or
                        KeyProperties.PURPOSE_DECRYPT
            )
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setUserAuthenticationRequired(true)
                .setEncryptionPaddings(
                    KeyProperties.ENCRYPTION_PADDING_PKCS7
                )

            // setInvalidatedByBiometricEnrollment exists only from API 24, and below that the
            // platform default applies. default_key passes true, so enrolling a new fingerprint
            // invalidates it, while key_not_invalidated passes false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment)
            }

            keyGenerator.init(builder.build())
            keyGenerator.generateKey()
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }

    /**
     * Loads the key for keyName and puts the given cipher into encrypt mode. It returns false only
     * when the key has been permanently invalidated, for example default_key after a new
     * fingerprint enrolment; every other keystore or key error is rethrown as RuntimeException.
     */
    private fun initCipher(cipher: Cipher, keyName: String): Boolean {
        try {
            keyStore.load(null)
            val key = keyStore.getKey(keyName, null) as SecretKey
            // No IV is passed, so in CBC encrypt mode the cipher supplies its own.
            cipher.init(Cipher.ENCRYPT_MODE, key)
            return true
        } catch (e: KeyPermanentlyInvalidatedException) {
            return false
        } catch (e: KeyStoreException) {
            throw RuntimeException("Failed to init Cipher", e)
        } catch (e: CertificateException) {
            throw RuntimeException("Failed to init Cipher", e)
        } catch (e: UnrecoverableKeyException) {
            throw RuntimeException("Failed to init Cipher", e)
        } catch (e: IOException) {
            throw RuntimeException("Failed to init Cipher", e)
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException("Failed to init Cipher", e)
        } catch (e: InvalidKeyException) {
            throw RuntimeException("Failed to init Cipher", e)
        }
    }

    @JvmStatic
    fun isFingerprintAvailable(context: Context):Boolean{
        try {
            var fpAvailable = false
            // The if expression is true only on API 23 and above, where FingerprintManager exists.
            // There the computed fpAvailable is returned; below that the result is false.
            if (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val fingerprintManager =
                        context.getSystemService(Context.FINGERPRINT_SERVICE) as? FingerprintManager

                    // All five checks must pass: USE_FINGERPRINT granted, a FingerprintManager
                    // service present, hardware detected, at least one enrolled fingerprint, and
                    // BIOMETRIC_SUCCESS from BiometricManager for the application instance.
                    fpAvailable =
                        (ActivityCompat.checkSelfPermission(
                            context,
                            Manifest.permission.USE_FINGERPRINT
                        )
                                == PackageManager.PERMISSION_GRANTED
                                && fingerprintManager != null
                                && fingerprintManager.isHardwareDetected
                                && fingerprintManager.hasEnrolledFingerprints()
                                && BiometricManager.from(MainApplication.getInstance()).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS)
                    true
                } else {
                    false
                }
            ) {
                return fpAvailable
            }
            return false
        }catch (e:Exception){
            // Any exception during the checks is reported as unavailable.
            return false
        }
    }

    @JvmStatic
    fun authenticate(
        biometricPrompt: BiometricPrompt,
        promptInfo: BiometricPrompt.PromptInfo,
    ) {

        // When default_key has been invalidated, initCipher returns false; then no prompt is shown
        // and no callback is invoked.
        if(initCipher(cipher,"default_key")) {
            // Logs a screen view named Finger Print Login through the analytics tracker before
            // showing the prompt; &cd is the screen name parameter.
            val tracker = MainApplication.getInstance().tracker
            tracker.set("&cd", "Finger Print Login")
            tracker.send(HitBuilders.ScreenViewBuilder().build())
            // Wrapping the shared cipher ties the key's authentication requirement to this prompt;
            // on success the result's CryptoObject carries the unlocked cipher.
            val cryptoObject = BiometricPrompt.CryptoObject(cipher)

            biometricPrompt.authenticate(promptInfo, cryptoObject)
        }
    }


    @JvmStatic
    fun createBiometricPrompt(
        activity: FragmentActivity,
        fragment: Fragment?,
        processResult: (BiometricPrompt.AuthenticationResult)->Unit,
    ):BiometricPrompt{
        // Passes an empty onError lambda, so authentication errors reach no caller code.
        return createBiometricPromptWithCallbacks(activity,fragment,processResult,{})
    }

    @JvmStatic
    fun createBiometricPromptWithCallbacks(
        activity: FragmentActivity,
        fragment: Fragment?,
        processResult: (BiometricPrompt.AuthenticationResult)->Unit,
        onError : (()->Unit)?,
    ):BiometricPrompt{
        // Callbacks run on the activity's main-thread executor.
        val executor = ContextCompat.getMainExecutor(activity)
        // Only success and error are overridden; a single rejected attempt
        // (onAuthenticationFailed) reaches neither lambda.
        val callback = object : BiometricPrompt.AuthenticationCallback (){
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult){
                super.onAuthenticationSucceeded(result)
                processResult(result)
            }
            // Errors include cancellation through the negative button as well as lockout;
            // errorCode and errString are not passed on.
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                onError?.invoke()
            }
        }

        // A fragment host is used when one is given, otherwise the activity.
        return if (fragment != null) BiometricPrompt(fragment, executor, callback) else BiometricPrompt(activity, executor, callback)
    }

    /**
     * The caller's title becomes the subtitle under a fixed resource title;
     * setConfirmationRequired(false) asks for no extra confirmation tap after a passive biometric
     * match.
     */
    @JvmStatic
    fun createPromptInfo(context:Context, title:String):BiometricPrompt.PromptInfo{
        // Title and negative text come from string resources; the builder rejects an empty one.
        val promptInfo: BiometricPrompt.PromptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(context.getString(R.string.fingerPrint_title1))
            .setSubtitle(title)
            .setConfirmationRequired(false)
            .setNegativeButtonText(context.getString(R.string.common_cancel))
            .build()
        return promptInfo
    }
}
