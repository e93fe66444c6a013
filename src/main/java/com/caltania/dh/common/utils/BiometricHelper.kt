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

import androidx.biometric.BiometricFragment
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.biometric.b_2
import androidx.biometric.n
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

/**
 * Keystore, generator and cipher are lateinit and shared by all callers, so initialize must run
 * before authenticate.
 */
object BiometricHelper {
    private lateinit var keyStore: KeyStore
    private lateinit var keyGenerator: KeyGenerator
    lateinit var cipher: Cipher
    private var initSucceeded:Boolean = true

    @JvmStatic
    fun initialize(){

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

        try {
            // Two keys are made. "default_key" is invalidated when a new biometric is enrolled
            // (API 24 and up), while "key_not_invalidated" survives enrollment. authenticate only
            // uses "default_key".
            createKey("default_key", true)
            createKey("key_not_invalidated", false)
        }catch (e:Exception){
            // Only key creation failures are recorded here. A missing KeyStore, KeyGenerator or
            // Cipher makes initialize throw instead.
            initSucceeded = false
        }
    }

    @JvmStatic
    fun isInitSucceeded():Boolean{
        return initSucceeded
    }
    /**
     * Each call generates a key under the given alias. Any failure is rethrown unchecked so
     * initialize can record it.
     */
    private fun createKey(keyName: String, invalidatedByBiometricEnrollment: Boolean) {

        try {

            keyStore.load(null)
            val builder = KeyGenParameterSpec.Builder(
                keyName, KeyProperties.PURPOSE_ENCRYPT or
                        KeyProperties.PURPOSE_DECRYPT
            )
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setUserAuthenticationRequired(true)
                .setEncryptionPaddings(
                    KeyProperties.ENCRYPTION_PADDING_PKCS7
                )

            // setInvalidatedByBiometricEnrollment only exists from API 24. Below that, the
            // platform default applies.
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
     * Returns false when the key has been permanently invalidated, for example by a new
     * enrollment. Every other keystore failure throws. If the alias is missing, getKey returns
     * null and the cast throws, which none of these catches handle.
     */
    private fun initCipher(cipher: Cipher, keyName: String): Boolean {
        try {
            // The AndroidKeyStore must be loaded before getKey. It takes no stream or password.
            keyStore.load(null)
            val key = keyStore.getKey(keyName, null) as SecretKey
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
            // Below M the result is always false. On M and up, every condition must hold:
            // permission granted, hardware present, a fingerprint enrolled, and BiometricManager
            // reporting success. Any exception also gives false.
            if (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val fingerprintManager =
                        context.getSystemService(Context.FINGERPRINT_SERVICE) as? FingerprintManager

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
            return false
        }
    }

    @JvmStatic
    fun authenticate(
        biometricPrompt: BiometricPrompt,
        promptInfo: BiometricPrompt.PromptInfo,
    ) {

        // When the key is invalidated, nothing is shown and no analytics hit is sent.
        if(initCipher(cipher,"default_key")) {
            val tracker = MainApplication.getInstance().tracker
            tracker.set("&cd", "Finger Print Login")
            tracker.send(HitBuilders.ScreenViewBuilder().build())
            val cryptoObject = BiometricPrompt.CryptoObject(cipher)

            if (promptInfo == null) {
                throw IllegalArgumentException("PromptInfo cannot be null.")
            }

            val authenticators = b_2.a(promptInfo, cryptoObject)

            // These checks throw before any fragment or UI is touched.
            if (b_2.c(authenticators)) {
                throw IllegalArgumentException("Crypto-based authentication is not supported for Class 2 (Weak) biometrics.")
            }
            if (Build.VERSION.SDK_INT < 30 && b_2.b(
                    authenticators
                )
            ) {
                throw IllegalArgumentException("Crypto-based authentication is not supported for device credential prior to API 30.")
            }


            if (biometricPrompt.a == null) {
                Log.e("BiometricPromptCompat", "Unable to start authentication. Client fragment manager was null.")
                return
            }

            // Committing a fragment after the state has been saved would throw, so this only logs
            // and returns.
            if (biometricPrompt.a.c()) {
                Log.e("BiometricPromptCompat", "Unable to start authentication. Called after onSaveInstanceState().")
                return
            }


            // An existing prompt fragment is found by tag and reused, so repeated calls do not add
            // a second one.
            var biometricFragment = biometricPrompt.a
                .a("androidx.biometric.BiometricFragment") as BiometricFragment?

            if (biometricFragment == null) {
                biometricFragment = BiometricFragment.a()
                biometricPrompt.a.a()
                    .a(biometricFragment, "androidx.biometric.BiometricFragment")
                    .c()
                biometricPrompt.a.a(true)
                biometricPrompt.a.e()
            }

            val activity = biometricFragment.activity
            if (activity == null) {
                Log.e("BiometricFragment", "Not launching prompt. Client activity was null.")
                return
            }


            // The prompt info and crypto object must be set on the fragment before it is shown.
            biometricFragment.b.c = promptInfo
            b_2.a(promptInfo, cryptoObject)
            biometricFragment.b.d = cryptoObject

            biometricFragment.b.f_3 =
                if (biometricFragment.e()) biometricFragment.getString(
                    n.g.a
                ) else null

            if (Build.VERSION.SDK_INT >= 21) {
                if (biometricFragment.e() &&
                     BiometricManager.from(activity).canAuthenticate() != BiometricManager.BIOMETRIC_SUCCESS) {
                    biometricFragment.b.i = true

                    biometricFragment.d()
                    return
                }
            }

            if (biometricFragment.b.k) {
                biometricFragment.a.postDelayed(
                    BiometricFragment.f(
                        biometricFragment
                    ),
                    600 /* delayMillis */
                )
            } else {
                biometricFragment.b()
            }
        }
    }


    @JvmStatic
    fun createBiometricPrompt(
        activity: FragmentActivity,
        fragment: Fragment?,
        processResult: (BiometricPrompt.AuthenticationResult)->Unit,
    ):BiometricPrompt{
        // Errors are ignored here, because an empty handler is passed.
        return createBiometricPromptWithCallbacks(activity,fragment,processResult,{})
    }

    @JvmStatic
    fun createBiometricPromptWithCallbacks(
        activity: FragmentActivity,
        fragment: Fragment?,
        processResult: (BiometricPrompt.AuthenticationResult)->Unit,
        onError : (()->Unit)?,
    ):BiometricPrompt{
        val executor = ContextCompat.getMainExecutor(activity)
        // Callbacks run on the main executor, so processResult and onError may touch views
        // directly.
        val callback = object : BiometricPrompt.AuthenticationCallback (){
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult){
                super.onAuthenticationSucceeded(result)
                processResult(result)
            }
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                onError?.invoke()
            }
        }

        // A fragment-hosted prompt is used when a fragment is given, otherwise the activity hosts
        // it.
        return if (fragment != null) BiometricPrompt(fragment, executor, callback) else BiometricPrompt(activity, executor, callback)
    }

    @JvmStatic
    fun createPromptInfo(context:Context, title:String):BiometricPrompt.PromptInfo{
        val builder = BiometricPrompt.PromptInfo.Builder()
        builder.a = context.getString(R.string.fingerPrint_title1)
        builder.b = title
        builder.e = false
        builder.f = false
        builder.d = context.getString(R.string.common_cancel)

        when {
            // Title and negative text come from string resources, so an empty translation fails
            // here at build time of the prompt.
            TextUtils.isEmpty(builder.a) -> {
                throw IllegalArgumentException("Title must be set and non-empty.")
            }
            !b_2.a(builder.g) -> {
                val name = when(val authenticator = builder.g) {
                    255 -> "BIOMETRIC_WEAK"
                    15 -> "BIOMETRIC_STRONG"
                    0x80ff -> "BIOMETRIC_WEAK | DEVICE_CREDENTIAL"
                    0x8000 -> "DEVICE_CREDENTIAL"
                    0x800f -> "BIOMETRIC_STRONG | DEVICE_CREDENTIAL"
                    else -> authenticator.toString()
                }
                throw IllegalArgumentException("Authenticator combination is unsupported on API "+android.os.Build.VERSION.SDK_INT+": $name")
            }
        }


        val deviceCredentialAllowed: Boolean = if (builder.g != 0) {
            b_2.b(builder.g)
        } else {
            builder.f
        }
        when {
            // Exactly one of negative text and device credential must be present. Since a cancel
            // text is always set, allowing device credential makes this throw.
            TextUtils.isEmpty(builder.d) && !deviceCredentialAllowed -> {
                throw IllegalArgumentException("Negative text must be set and non-empty.")
            }
            !TextUtils.isEmpty(builder.d) && deviceCredentialAllowed -> {
                throw IllegalArgumentException("Negative text must not be set if device credential" +
                        " authentication is allowed.")
            }
        }

        val promptInfo: BiometricPrompt.PromptInfo = BiometricPrompt.PromptInfo(
            builder.a,
            builder.b,
            builder.c,
            builder.d,
            builder.e,
            builder.f,
            builder.g
        )
        return promptInfo
    }
}
