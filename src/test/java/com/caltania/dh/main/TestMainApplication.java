package com.caltania.dh.main;

import com.bumptech.glide.request.target.ViewTarget;

/**
 * The app as Robolectric starts it for each test (it picks the Test-named subclass of the manifest's
 * application): every test is a new process on a phone, but here the JVM keeps Glide's statics, so
 * the view-tag state a phone's new process starts with is set back before the app sets its tag.
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        try {
            java.lang.reflect.Field used = ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
            used.setAccessible(true);
            used.set(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
