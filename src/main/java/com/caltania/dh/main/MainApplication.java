/*
 * Sets up process-wide services when the app starts and holds state that screens share: a static
 * instance reference, an inactivity timer, a saved Bundle, a lock flag, a last error code and a
 * LiveData event channel. onCreate runs once per process and, in order, installs the security
 * provider, font injection, locale, screen metrics, stored preference values, the fingerprint
 * flags and several singletons. The timer methods are synchronized on this object. After
 * startTimer, a background task sets timedOut after 15 minutes and, if the app is in the
 * foreground, broadcasts a timeout action to this package only.
 */
package com.caltania.dh.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.bumptech.glide.request.target.ViewTarget;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.security.ProviderInstaller;
import com.caltania.dh.R;
import com.caltania.dh.cms.content.CmsManager;
import com.caltania.dh.common.ApplicationObserver;
import com.caltania.dh.common.managers.LocaleManager;
import com.caltania.dh.common.managers.PrefHelper;
import com.caltania.dh.common.managers.ScreenMetrics;
import com.caltania.dh.common.models.EventMessage;
import com.caltania.dh.common.models.GlobalResources;

import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;

import java.util.Timer;
import java.util.TimerTask;

public class MainApplication extends MultiDexApplication {
    /**
     * Assigned in onCreate, so getInstance returns null until the Application object has been
     * created.
     */
    private static MainApplication instance;
    public static MainApplication getInstance() {
        return instance;
    }

    private Tracker tracker;

    /**
     * Null whenever no countdown is pending; a cancelled java.util.Timer cannot schedule again, so
     * each start builds a new one.
     */
    private Timer timer;
    /**
     * Becomes true when the 15-minute task fires; isTimedOut reads it under the lock.
     */
    public boolean timedOut = false;

    private Bundle savedState = null;

    public boolean isLocked = false;

    public int lastErrorCode = -1;

    /**
     * Starts out holding null, so observers receive null until a message is posted and must handle
     * it.
     */
    public final MutableLiveData<EventMessage> eventMessages = new MutableLiveData<EventMessage>(null);

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        // Registers the shared observer for the whole process lifecycle; the timer task later asks
        // it whether the app is in the foreground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(ApplicationObserver.INSTANCE);

        // On failure, let Google Play services report the error code.
        ProviderInstaller.installIfNeededAsync(this, new ProviderInstaller.ProviderInstallListener() {
            @Override
            public void onProviderInstalled() {
            }

            @Override
            public final void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
                GoogleApiAvailability.getInstance().showErrorNotification(MainApplication.this, errorCode);
            }
        });

        // Installs Calligraphy into view inflation, so text views get the default font unless
        // their fontPath attribute names another.
        ViewPump.Builder builder = ViewPump.builder();
        builder.addInterceptor(
                new CalligraphyInterceptor(
                    new CalligraphyConfig.Builder()
                            .setDefaultFontPath("fonts/Montserrat-Regular.otf")
                            .setFontAttrId(R.attr.fontPath)
                            .build()
                )
        );
        ViewPump.init(builder.build());

        // Reapplies the stored language code so resources resolve in the saved locale from the
        // first screen.
        LocaleManager.setLanguage(this, LocaleManager.getLanguageCode(this));

        ScreenMetrics.updateDisplayMetrics(this);

        // Each of these keys is read with the getBoolean2 or getString2 helper and written back
        // under the same key with the matching put method; the booleans default to false when
        // absent.
        PrefHelper.putBoolean(this, "PREF_0002", PrefHelper.getBoolean2(this, "PREF_0002", false));
        PrefHelper.putString(this, "PREF_0003", PrefHelper.getString2(this, "PREF_0003"));
        PrefHelper.putString(this, "PREF_0004", PrefHelper.getString2(this, "PREF_0004"));
        PrefHelper.putString(this, "PREF_0005", PrefHelper.getString2(this, "PREF_0005"));
        PrefHelper.putString(this, "PREF_0006", PrefHelper.getString2(this, "PREF_0006"));
        PrefHelper.putString(this, "PREF_0008", PrefHelper.getString2(this, "PREF_0008"));
        PrefHelper.putString(this, "PREF_0012", PrefHelper.getString2(this, "PREF_0012"));
        PrefHelper.putBoolean(this, "PREF_0009", PrefHelper.getBoolean2(this, "PREF_0009", false));

        // Fingerprint use is reported only on API 23 or later, and only when the permission is
        // granted, the service exists, hardware is present and at least one fingerprint is
        // enrolled; otherwise the flag stays false.
        boolean hasFingerprint = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final FingerprintManager fingerprintManager = (FingerprintManager)getSystemService(Context.FINGERPRINT_SERVICE);
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED)
            && (fingerprintManager != null)
            && fingerprintManager.isHardwareDetected()
            && fingerprintManager.hasEnrolledFingerprints()) {
                hasFingerprint = true;
            }
        }
        PrefHelper.putBoolean(this, "PREF_0010", hasFingerprint);
        // The second flag keeps its stored value only while a fingerprint is usable, so a stored
        // true becomes false once hasFingerprint is false.
        PrefHelper.putBoolean(this, "PREF_0011", hasFingerprint && PrefHelper.getBoolean2(this, "PREF_0011", false));

        // Called only to create the singleton early; the returned instance is discarded.
        CmsManager.getInstance();

        // Glide then keeps its request under this tag id, leaving each view's plain tag free for
        // other use.
        ViewTarget.setTagId(R.id.glide_tag);

        GlobalResources.getInstance().resetInstance();
    }

    /**
     * Gets the default {@link Tracker} for this application.
     *
     * @return tracker
     */
    public final synchronized Tracker getTracker() {
        // Built lazily on the first call; because the method is synchronized, concurrent first
        // calls share one tracker. The dispatch period is in seconds, so hits go out every 15
        // seconds.
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            analytics.setLocalDispatchPeriod(15);
            tracker = analytics.newTracker(R.xml.global_tracker);
            tracker.enableExceptionReporting(true);
        }
        return tracker;
    }

    public final synchronized boolean isTimedOut() {
        return this.timedOut;
    }

    /**
     * Drops any pending countdown and starts a fresh 15-minute one, so each call pushes the
     * timeout back; always returns true.
     */
    public final synchronized boolean restartTimer() {
        cancelTimer();
        return startTimer();
    }

    /**
     * Returns false if nothing was pending, true after cancelling and clearing the timer.
     */
    public final synchronized boolean cancelTimer() {
        if (this.timer == null) {
            return false;
        }

        this.timer.cancel();
        this.timer = null;
        return true;
    }

    /**
     * Replaces any existing timer so at most one countdown is pending; the delay is 15 * 60 * 1000
     * = 900000 ms.
     */
    public final synchronized boolean startTimer() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        this.timer = new Timer();
        this.timer.schedule(new TimerTask() {
            @Override
            public final void run() {
                // Runs on the Timer's own thread, not the main thread; the flag is set even in the
                // background, so a later isTimedOut check still sees it.
                MainApplication.this.timedOut = true;

                if (ApplicationObserver.isForeground()) {
                    try {
                        // Broadcast timeout action
                        Intent intent = new Intent("com.caltania.dh.action.ACTION_TIMEOUT_BROADCAST");
                        // Limiting the intent to this package keeps the broadcast inside the app.
                        intent.setPackage(MainApplication.this.getPackageName());
                        MainApplication.this.sendBroadcast(intent);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 15 * 60 * 1000L); // 15 minutes.
        return true;
    }

    @Override
    public void onTerminate() {
        cancelTimer();
        super.onTerminate();
    }

    /**
     * One Bundle is held for the whole process; a later call replaces it and clearSavedState
     * empties it.
     */
    public final synchronized void setSavedState(Bundle savedInstanceState) {
        this.savedState = savedInstanceState;
    }

    public final synchronized Bundle getSavedState() {
        return this.savedState;
    }

    public final synchronized void clearSavedState() {
        this.savedState = null;
    }
}
