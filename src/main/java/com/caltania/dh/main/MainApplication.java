package com.caltania.dh.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;

import androidx.j.b_2;
import androidx.lifecycle.w;
import androidx.lifecycle.z;

import com.google.android.gms.common.e;
import com.caltania.dh.R;
import com.caltania.dh.cms.content.CmsManager;
import com.caltania.dh.common.ApplicationObserver;
import com.caltania.dh.common.managers.LocaleManager;
import com.caltania.dh.common.managers.PrefHelper;
import com.caltania.dh.common.managers.ScreenMetrics;
import com.caltania.dh.common.models.EventMessage;
import com.caltania.dh.common.models.GlobalResources;

import io.github.inflationx.a.f;
import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Application-wide singleton. The instance field is only assigned in onCreate, so getInstance
 * returns null until the application has been created.
 */
public class MainApplication extends b_2 {
    private static MainApplication instance;
    public static MainApplication getInstance() {
        return instance;
    }

    private com.google.android.gms.analytics.h tracker;

    private Timer timer;
    public boolean timedOut = false;

    private Bundle savedState = null;

    public boolean isLocked = false;

    public int lastErrorCode = -1;

    public final w<EventMessage> eventMessages = new w<EventMessage>(null);

    @Override
    public void onCreate() {
        super.onCreate();

        // This is assigned before the rest of startup so that anything the following steps reach
        // through getInstance sees this object rather than null.
        instance = this;

        z.a().getLifecycle().a(ApplicationObserver.INSTANCE);

        // On failure, let Google Play services report the error code.
        com.google.android.gms.c.a_2.a(this, new com.google.android.gms.c.a_2.a_3() {
            @Override
            public final void a(int errorCode) {
                e.a().b(MainApplication.this, errorCode);
            }
        });

        f.a_2 builder = f.b();
        builder.a.add(
                new CalligraphyInterceptor(
                    new CalligraphyConfig.Builder()
                            .setDefaultFontPath("fonts/Montserrat-Regular.otf")
                            .setFontAttrId(R.attr.fontPath)
                            .build()
                )
        );
        f.b(builder.a());

        LocaleManager.setLanguage(this, LocaleManager.getLanguageCode(this));

        ScreenMetrics.updateDisplayMetrics(this);

        // Each line reads a key and writes the value back under the same key. For the boolean
        // keys, a missing entry is stored explicitly as false.
        PrefHelper.putBoolean(this, "PREF_0002", PrefHelper.getBoolean2(this, "PREF_0002", false));
        PrefHelper.putString(this, "PREF_0003", PrefHelper.getString2(this, "PREF_0003"));
        PrefHelper.putString(this, "PREF_0004", PrefHelper.getString2(this, "PREF_0004"));
        PrefHelper.putString(this, "PREF_0005", PrefHelper.getString2(this, "PREF_0005"));
        PrefHelper.putString(this, "PREF_0006", PrefHelper.getString2(this, "PREF_0006"));
        PrefHelper.putString(this, "PREF_0008", PrefHelper.getString2(this, "PREF_0008"));
        PrefHelper.putString(this, "PREF_0012", PrefHelper.getString2(this, "PREF_0012"));
        PrefHelper.putBoolean(this, "PREF_0009", PrefHelper.getBoolean2(this, "PREF_0009", false));

        // This is re-evaluated on every start. It is true only on API 23 or later, with the
        // permission granted, the service present, hardware detected and at least one fingerprint
        // enrolled.
        boolean hasFingerprint = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final FingerprintManager fingerprintManager = (FingerprintManager)getSystemService(Context.FINGERPRINT_SERVICE);
            if ((androidx.core.app.a_2.a(this, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED)
            && (fingerprintManager != null)
            && fingerprintManager.isHardwareDetected()
            && fingerprintManager.hasEnrolledFingerprints()) {
                hasFingerprint = true;
            }
        }
        PrefHelper.putBoolean(this, "PREF_0010", hasFingerprint);
        // PREF_0011 survives only while fingerprint use is possible. Once it is cleared here, it
        // stays false even if fingerprints are enrolled again later.
        PrefHelper.putBoolean(this, "PREF_0011", hasFingerprint && PrefHelper.getBoolean2(this, "PREF_0011", false));

        CmsManager.getInstance();

        com.bumptech.glide.f.a.j.g();

        GlobalResources.getInstance().resetInstance();
    }

    /**
     * Gets the default {@link com.google.android.gms.analytics.h} for this application.
     *
     * @return tracker
     */
    public final synchronized com.google.android.gms.analytics.h getTracker() {
        // The tracker is created lazily, once. The synchronized method makes concurrent first
        // callers share the same instance.
        if (tracker == null) {
            com.google.android.gms.analytics.d analytics = com.google.android.gms.analytics.d.a(this);
            analytics.e.zzf().zzl(15);
            tracker = analytics.a();
            tracker.a = true;
        }
        return tracker;
    }

    public final synchronized boolean isTimedOut() {
        // Only the timer task sets this flag to true. Nothing in this class sets it back to false,
        // including restarting the timer.
        return this.timedOut;
    }

    /**
     * This always returns true, because the result of cancelTimer is ignored and startTimer always
     * returns true.
     */
    public final synchronized boolean restartTimer() {
        cancelTimer();
        return startTimer();
    }

    public final synchronized boolean cancelTimer() {
        // Returns false when no timer was running, and true when one was cancelled.
        if (this.timer == null) {
            return false;
        }

        this.timer.cancel();
        this.timer = null;
        return true;
    }

    public final synchronized boolean startTimer() {
        // Any pending countdown is cancelled first, so at most one timeout is ever scheduled.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        this.timer = new Timer();
        // The task fires once, after 900,000 ms. The flag is set even in the background, but the
        // broadcast is sent only while the app is in the foreground.
        this.timer.schedule(new TimerTask() {
            @Override
            public final void run() {
                MainApplication.this.timedOut = true;

                if (ApplicationObserver.isForeground()) {
                    try {
                        // Broadcast timeout action
                        Intent intent = new Intent("com.caltania.dh.action.ACTION_TIMEOUT_BROADCAST");
                        // Restricting the broadcast to this package keeps other apps from
                        // receiving the timeout action.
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
