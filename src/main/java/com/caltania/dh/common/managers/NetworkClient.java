/*
 * Provides one shared Volley request queue that runs over OkHttp, with TLS trust limited to a
 * bundled keystore, and attaches encrypted metadata headers to each request sent through it.
 * getInstance creates the singleton once, and every call replaces the static context.
 * buildRequestQueue builds the queue lazily: loadKeyStore feeds createTrustManagerFactory, which
 * feeds createSslSocketFactory and a hostname verifier. The queue's stack overrides executeRequest
 * to gather app, device, session and credential data, encrypt it with a fresh AES key, and encrypt
 * that key with an embedded RSA public key. Static helpers build URLs and turn response status
 * codes into toasts, logout or deregistration, and a restart at the splash screen.
 */
package com.caltania.dh.common.managers;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.widget.Toast;

import com.google.gson.Gson;
import com.caltania.dh.R;
import com.caltania.dh.common.fcm.NotificationHelper;
import com.caltania.dh.common.models.AndroidDevice;
import com.caltania.dh.common.models.App;
import com.caltania.dh.common.models.Credentials;
import com.caltania.dh.common.models.GlobalResources;
import com.caltania.dh.common.models.MetaInfoHeader;
import com.caltania.dh.common.models.ResponseObject;
import com.caltania.dh.common.models.Session;
import com.caltania.dh.common.utils.CryptoUtils;
import com.caltania.dh.main.SplashActivity;

import java.io.InputStream;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public final class NetworkClient {
  /**
   * Password used by loadKeyStore to open the bundled BKS keystore resource.
   */
  private static char[] keystorePassword = "abc123".toCharArray();

  /**
   * Static so that the static helpers (toasts, status handling, splash redirect, keystore loading)
   * can reach a context. Every getInstance call overwrites it, so it holds whichever context was
   * passed last.
   */
  private static Context appContext;
  private static NetworkClient instance;

  private com.android.volley.RequestQueue requestQueue;
  private com.android.volley.toolbox.ImageLoader imageLoader;

  /**
   * The context must be stored before the queue is built, because buildRequestQueue and
   * loadKeyStore read appContext. The image loader shares the same queue and adds a
   * BitmapLruCache.
   */
  private NetworkClient(Context context) {
    appContext = context;
    requestQueue = buildRequestQueue();
    imageLoader = new com.android.volley.toolbox.ImageLoader(requestQueue, new BitmapLruCache());
  }

  /**
   * Synchronized so that concurrent first calls create only one instance. Later calls do not
   * rebuild anything, but they still replace appContext.
   */
  public static synchronized NetworkClient getInstance(Context context) {
    appContext = context;

    if(instance == null) {
      instance = new NetworkClient(context);
    }

    return instance;
  }

  /**
   * Builds the queue only while requestQueue is null and otherwise returns the existing one, so
   * addToRequestQueue can call it on every add. Any failure while setting up TLS is rethrown as an
   * AssertionError, so a missing or unreadable keystore stops the app instead of continuing with
   * other trust settings.
   */
  private com.android.volley.RequestQueue buildRequestQueue() {
    OkHttpClient okHttpClient;

    if(requestQueue == null) {
      try {
        TrustManagerFactory trustManagerFactory = createTrustManagerFactory();
        // Takes the first trust manager from the same factory that backs the socket factory, so
        // OkHttp receives a matching socket factory and trust manager pair.
        X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
        final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        javax.net.ssl.SSLSocketFactory sslSocketFactory = createSslSocketFactory(trustManagerFactory);
        if (sslSocketFactory == null) {
          throw new NullPointerException("sslSocketFactory == null");
        }
        if (trustManager == null) {
          throw new NullPointerException("trustManager == null");
        }
        clientBuilder.sslSocketFactory(sslSocketFactory, trustManager);
        clientBuilder.hostnameVerifier(new PinnedHostnameVerifier(this));
        okHttpClient = clientBuilder.build();
      } catch (Exception e) {
        throw new AssertionError(e);
      }

      // Volley receives the application context rather than the caller's context, so the
      // long-lived queue does not keep an activity alive.
      requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(appContext.getApplicationContext(), new OkHttpStack(okHttpClient) {
        @Override
        public com.android.volley.toolbox.HttpResponse executeRequest(com.android.volley.Request<?> request, Map<String, String> additionalHeaders) throws java.io.IOException, com.android.volley.AuthFailureError {
          // Copies the incoming headers so the metadata headers can be added without changing the
          // caller's map.
          Map<String, String> headers = new HashMap<>(additionalHeaders);

          String metaInfo = "";
          String key = "";
          String encryptedKey;

          MetaInfoHeader metaInfoHeader = new MetaInfoHeader();

          //Build the key needed for the AES encryption
          StringBuilder keyBuilder = new StringBuilder();
          // Draws 16 characters from a 74-character alphabet. nextFloat returns a value in [0, 1),
          // so the index runs from 0 to 73; for example, 0.5 gives index 37. All characters are
          // ASCII, so the key becomes exactly 16 bytes, which is a 128-bit AES key.
          Random rand = new SecureRandom();
          while (keyBuilder.length() < 16) {
            int index = (int) (rand.nextFloat() * 74);
            keyBuilder.append("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789!@#$%^&*_+=.".charAt(index));
          }
          key = keyBuilder.toString();

          new EncryptionHelper();
          new EmptyHolder();

          //Encrypt the key needed for the encryption of MetaInfoHeader
          try {
            // Encrypts the AES key with the embedded RSA public key, which is X.509-encoded and
            // stored in Base64, using PKCS#1 v1.5 padding. If any step throws, the key field
            // becomes an empty string and the request still goes ahead.
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            byte[] decoded = Base64.decode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDSSQ5tRDm4xUL27JQ/n3MOxGI8I8ubt0qNQcSvMxYR7U0ahyBMoiEcTTji0tkOH65ZrXHhu/xVEB38XfW7bOjkZHnYnFAz99BAt2EGVcFrBoor8XUirqmYXpL87+BpRvSbpwKUoYRB+HreAe0K3R5llJw+wIqmEfBBkkgbOzKJcQIDAQAB", Base64.NO_WRAP);
            java.security.PublicKey publicKey = (java.security.PublicKey) keyFactory.generatePublic(new X509EncodedKeySpec(decoded));
            cipher.init(Cipher.ENCRYPT_MODE, publicKey, new java.security.SecureRandom());
            encryptedKey = Base64.encodeToString(cipher.doFinal(key.getBytes()), Base64.NO_WRAP);
          } catch (Exception ex) {
            ex.printStackTrace();
            encryptedKey = "";
          }

          // Version and build are fixed literals. The same App object goes inside the encrypted
          // metadata and is also sent as its own JSON header.
          App app = new App();
          app.setVersion("1.5.2");
          app.setBuild(Integer.toString(1160));
          app.setKey(encryptedKey);
          app.setLanguage(LocaleManager.getLanguageCode(appContext));

          // Stays empty if the Play services lookup throws. The lookup blocks, which is acceptable
          // because Volley calls executeRequest on its network thread.
          String advertisingId = "";
          try {
            advertisingId = com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(appContext).getId();
          } catch (Exception ex) {
            ex.printStackTrace();
          }

          AndroidDevice androidDevice = new AndroidDevice();
          androidDevice.setOsType("A");
          androidDevice.setDeviceId(Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID));
          androidDevice.setAdvertisingId(advertisingId);
          androidDevice.setOsVersion(Build.VERSION.RELEASE);
          // Both tokens come from preferences through PrefHelper.getString2, which returns an
          // empty string when a key is absent.
          androidDevice.setDeviceToken(PrefHelper.getString2(appContext, "PREF_0005"));
          androidDevice.setInstanceIdToken(PrefHelper.getString2(appContext, "PREF_0008"));
          androidDevice.setInstanceId(NotificationHelper.getToken());

          androidDevice.setRadioVersion(Build.getRadioVersion());
          androidDevice.setBoard(Build.BOARD);
          androidDevice.setBootloader(Build.BOOTLOADER);
          androidDevice.setBrand(Build.BRAND);
          androidDevice.setDevice(Build.DEVICE);
          androidDevice.setFingerprint(Build.FINGERPRINT);
          androidDevice.setHardware(Build.HARDWARE);
          androidDevice.setHost(Build.HOST);
          androidDevice.setId(Build.ID);
          androidDevice.setManufacturer(Build.MANUFACTURER);
          androidDevice.setModel(Build.MODEL);
          androidDevice.setProduct(Build.PRODUCT);
          androidDevice.setSerial(Build.SERIAL);
          androidDevice.setTags(Build.TAGS);
          androidDevice.setType(Build.TYPE);
          androidDevice.setUser(Build.USER);

          androidDevice.setCodename(Build.VERSION.CODENAME);
          androidDevice.setIncremental(Build.VERSION.INCREMENTAL);
          androidDevice.setRelease(Build.VERSION.RELEASE);
          androidDevice.setSdkInt(Integer.toString(Build.VERSION.SDK_INT));

          // BASE_OS, PREVIEW_SDK_INT and SECURITY_PATCH exist only from API 23 (M), so older
          // devices send fixed placeholder text. An empty BASE_OS is also replaced with a
          // placeholder.
          if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(Build.VERSION.BASE_OS.equals(""))
              androidDevice.setBaseOs("No Value");
            else
              androidDevice.setBaseOs(Build.VERSION.BASE_OS);
            androidDevice.setPreviewSdkInt(Integer.toString(Build.VERSION.PREVIEW_SDK_INT));
            androidDevice.setSecurityPatch(Build.VERSION.SECURITY_PATCH);
          } else {
            androidDevice.setBaseOs("Not Supported");
            androidDevice.setPreviewSdkInt("Not Supported");
            androidDevice.setSecurityPatch("Not Supported");
          }

          Session session = new Session();
          session.setsToken(GlobalResources.getInstance().getSessionId());
          session.setrToken(GlobalResources.getInstance().getrToken());

          // When no user ID is held in memory, the ID stored in preferences is encrypted instead.
          // If that encryption throws, userId keeps its null or empty value. The encryption of an
          // in-memory ID is not wrapped in a catch, so its exceptions leave executeRequest.
          String userId = GlobalResources.getInstance().getUserId();
          if(userId == null || userId.equals(""))
          {
            try {
              userId = CryptoUtils.encrypt("KEYSTORE_ALIAS_U", PrefHelper.getString2(appContext, "PREF_0004"));
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
          }
          else
          {
            userId = CryptoUtils.encrypt("KEYSTORE_ALIAS_U", userId);
          }

          Credentials credentials = new Credentials();
          credentials.setU(userId);
          credentials.setP(GlobalResources.getInstance().getPassword());
          credentials.setN(GlobalResources.getInstance().getNewPassword());
          credentials.setPp(GlobalResources.getInstance().getPaymentPin());
          credentials.setNpp(GlobalResources.getInstance().getNewPaymentPin());

          metaInfoHeader.setApp(app);
          metaInfoHeader.setDevice(androidDevice);
          metaInfoHeader.setSession(session);
          metaInfoHeader.setCredentials(credentials);

          // Gson serialises the whole header object, including credentials and the session tokens,
          // while appVersionString carries only the App block.
          Gson gson = new Gson();
          String metaInfoString = gson.toJson(metaInfoHeader);
          String appVersionString = gson.toJson(app);
          // Encrypts the metadata JSON with AES in ECB mode with PKCS5 padding, using the 16-byte
          // key built above, then Base64-encodes it without line breaks. If this step fails, the
          // meta-info header is sent as an empty string.
          try {
            byte[] data = metaInfoString.getBytes("UTF-8");
            byte[] keyData = key.getBytes("UTF-8");
            SecretKeySpec keySpec = new SecretKeySpec(keyData, "AES");

            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            metaInfo = Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
          } catch (Exception ex) {
            ex.printStackTrace();
          }

          // Both headers are put after additionalHeaders was copied, so they replace any
          // same-named entries before OkHttpStack adds them to the outgoing request.
          headers.put("X-PC-M-APP-VERSION", appVersionString);
          headers.put("X-PC-M-META-INFO", metaInfo);
          return super.executeRequest(request, headers);
        }
      });
    }

    return requestQueue;
  }

  /**
   * Goes through buildRequestQueue so the queue is created on first use and reused on every later
   * call.
   */
  public <T> void addToRequestQueue(com.android.volley.Request<T> req) {
    buildRequestQueue().add(req);
  }

  /**
   * Loads the raw resource as a BKS keystore. The finally block closes the stream even when
   * loading fails, and any error becomes an AssertionError.
   */
  private static KeyStore loadKeyStore() {
    KeyStore keyStore;
    try {
      keyStore = KeyStore.getInstance("BKS");
      InputStream in = appContext.getApplicationContext().getResources()
              .openRawResource(R.raw.twenty_three_caltania);
      try {
        keyStore.load(in, keystorePassword);
      } finally {
        in.close();
      }
    } catch (Exception e) {
      throw new AssertionError(e);
    }
    return keyStore;
  }

  /**
   * Initialises a default-algorithm trust manager factory with only the bundled keystore, so
   * servers must chain to a certificate stored there rather than to the system store.
   */
  private static TrustManagerFactory createTrustManagerFactory() {
    TrustManagerFactory factory;
    try {
      KeyStore keyStore = loadKeyStore();
      factory = TrustManagerFactory
              .getInstance(TrustManagerFactory.getDefaultAlgorithm());
      factory.init(keyStore);
    } catch (Exception e) {
      throw new AssertionError(e);
    }
    return factory;
  }

  /**
   * Builds a TLS socket factory from the given trust managers, choosing the construction by API
   * level. Any exception is turned into an AssertionError.
   */
  private static javax.net.ssl.SSLSocketFactory createSslSocketFactory(TrustManagerFactory factory) {
    javax.net.ssl.SSLSocketFactory sslSocketFactory = null;
    try {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        // Below API 21, wrap the factory so every socket gets TLS 1.1 and 1.2 enabled
        sslSocketFactory = new TlsSocketFactory(factory.getTrustManagers());
      } else {
        SSLContext context = SSLContext.getInstance("TLS");
        if("prod".toLowerCase().equals("pentest"))
          context.init(null, new TrustManager[] { new TrustAllCertificates() }, null);
        else
          context.init(null, factory.getTrustManagers(), null);
        sslSocketFactory = context.getSocketFactory();
      }
    } catch (Exception e) {
      throw new AssertionError(e);
    }
    return sslSocketFactory;
  }

  private static final class TrustAllCertificates
          implements X509TrustManager
  {
    public final void checkServerTrusted(X509Certificate[] chain, String authType) {}
    public final void checkClientTrusted(X509Certificate[] chain, String authType) {}
    public final X509Certificate[] getAcceptedIssuers()
    {
      return null;
    }
  }

  /**
   * Appends path directly to the CMS base URL from the global settings; no separator is added or
   * removed.
   */
  public static String buildCmsUrl(String path) {
    return new StringBuilder(GlobalResources.getInstance().getSettings().getCmsApiUrl()).append(path).toString();
  }

  public static String buildServiceUrl(String path) {
    List<String> directPaths = new ArrayList<>();
    directPaths.add("wallet/getWalletGenericCode");
    directPaths.add("wallet/getWalletAccountSummary");
    directPaths.add("mobilebanking/getAccountSummary");
    directPaths.add("wallet/topupFromCard");
    directPaths.add("wallet/submitRepayment");
    directPaths.add("wallet/confirmRepayment");
    directPaths.add("account/verifyFriend");
    directPaths.add("wallet/submitTransferToWallet");
    directPaths.add("wallet/confirmTransferToWallet");
    directPaths.add("wallet/viewCardInfo");
    directPaths.add("wallet/calculateExchangeRate");
    directPaths.add("wallet/submitRemittance");
    directPaths.add("wallet/confirmRemittance");
    directPaths.add("wallet/submitWithdrawal");
    directPaths.add("wallet/confirmWithdrawal");
    directPaths.add("account/addFriend");
    directPaths.add("account/updateFriend");
    directPaths.add("account/deleteFriend");
    directPaths.add("account/verifyPaymentPin");
    directPaths.add("account/updatePaymentPin");
    directPaths.add("app/requestOtp");
    directPaths.add("app/resendOtp");
    directPaths.add("app/verifyOtp");
    directPaths.add("wallet/activateWallet");

    directPaths.contains(path);

    // The result depends only on the system property dh.service.url, or a built-in default when
    // the property is unset, with path appended as is.
    return System.getProperty("dh.service.url", "https://app.service.example/mo/rs/") + path;
  }

  /**
   * Does nothing until getInstance has set a context.
   */
  public static void showNetworkFailToast() {
    if(appContext != null)
      Toast.makeText(appContext, appContext.getResources().getString(R.string.common_networkFail), Toast.LENGTH_SHORT).show();
  }

  public static void showSorryToast() {
    if(appContext != null)
      Toast.makeText(appContext, appContext.getResources().getString(R.string.common_sorry), Toast.LENGTH_SHORT).show();
  }

  /**
   * Passes false for notRedirectToSplashPage, so a 401 response always leads to the splash screen.
   */
  public static boolean handleResponse(ResponseObject res, boolean showSorry) {
    return handleStatusCode(res.getStatusCode(), res.getrToken(), showSorry, false);
  }

  /**
   * Returns true only for status "0"; every other code returns false after its side effects. A
   * non-empty rToken is stored before the switch, so a refreshed token is kept even on failure
   * codes. For example, "103" shows the timeout toast, logs out and redirects, while "403" only
   * shows a toast. Unlike showSorryToast, this method expects appContext to be set already.
   */
  public static boolean handleStatusCode(String statusCode, String rToken, boolean showSorry, boolean notRedirectToSplashPage) {
    SessionManager sessionManager = SessionManager.getInstance(appContext);
    if(rToken != null && rToken.length() > 0)
      GlobalResources.getInstance().setrToken(rToken);

    // A switch on a null String throws a NullPointerException, so null becomes an empty string and
    // falls through to the default branch.
    switch(statusCode == null ? "" : statusCode) {
      case "0":
        return true;
      case "401":
        sessionManager.logout(null, null);
        if (!notRedirectToSplashPage)
          redirectToSplash();
        break;
      case "103":
        Toast.makeText(appContext, appContext.getResources().getString(R.string.common_timeout), Toast.LENGTH_SHORT).show();
        sessionManager.logout(null, null);
        redirectToSplash();
        break;
      case "402":
        Toast.makeText(appContext, appContext.getResources().getString(R.string.common_invalidRegistration), Toast.LENGTH_SHORT).show();
        sessionManager.deregister(null, null);
        redirectToSplash();
        break;
      case "403":
        Toast.makeText(appContext, appContext.getResources().getString(R.string.common_unsupportOSVersion), Toast.LENGTH_SHORT).show();
        break;
      default:
        if(showSorry)
          showSorryToast();
        break;
    }

    return false;
  }

  /**
   * FLAG_ACTIVITY_NEW_TASK is required because appContext may not be an activity. Combined with
   * CLEAR_TASK, the splash screen replaces the whole task, so Back cannot return to earlier
   * screens.
   */
  private static void redirectToSplash() {
    Intent intent = new Intent(appContext, SplashActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    appContext.startActivity(intent);
  }
}
