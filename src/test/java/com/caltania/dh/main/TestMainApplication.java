package com.caltania.dh.main;

import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;

import com.bumptech.glide.request.target.ViewTarget;

/**
 * The app as Robolectric starts it for each test (it picks the Test-named subclass of the manifest's
 * application): every test is a new process on a phone, but here the JVM keeps the libraries' statics,
 * so what a phone's new process starts with is set back first: androidx.startup's initializers not yet
 * run, no activity started, and Glide's view-tag state before the app sets its tag. Then the manifest's
 * content providers start, as a phone starts them before the application's onCreate (Robolectric starts
 * them only on first use); androidx.startup's provider runs the lifecycle's process initializer.
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        try {
            set(AppInitializer.class, null, "sInstance", null);
            Object process = ProcessLifecycleOwner.get();
            set(ProcessLifecycleOwner.class, process, "startedCounter", 0);
            set(ProcessLifecycleOwner.class, process, "resumedCounter", 0);
            set(ProcessLifecycleOwner.class, process, "pauseSent", true);
            set(ProcessLifecycleOwner.class, process, "stopSent", true);
            set(ViewTarget.class, null, "isTagUsedAtLeastOnce", false);
            for (ProviderInfo provider : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                getContentResolver().acquireContentProviderClient(provider.authority).close();
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    private static void set(Class<?> type, Object owner, String name, Object value) throws ReflectiveOperationException {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}
