/*
 * Collects picker options through chained calls and puts them into an explicit intent for
 * ImagePickerActivity under its EXTRA_ keys. The defaults are one image, camera shown and no
 * title. The helper only builds the intent; the caller starts it and reads the result.
 */
package com.caltania.imagepicker.ui.imagepicker;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/** Builds the intent that starts {@link ImagePickerActivity}. */
public class ImagePickerHelper {

    private final Context context;
    private int limit = 1;
    private boolean showCamera = true;
    private String title;

    private ImagePickerHelper(Context context) {
        this.context = context;
    }

    /**
     * The fragment must be attached, because requireContext throws otherwise.
     */
    public static ImagePickerHelper with(Fragment fragment) {
        return new ImagePickerHelper(fragment.requireContext());
    }

    /** The most images the user may pick. */
    public ImagePickerHelper limit(int limit) {
        // Values below 1 become 1; for example, 0 or -3 give a limit of 1.
        this.limit = Math.max(1, limit);
        return this;
    }

    /**
     * Behaves exactly like limit.
     */
    public ImagePickerHelper setMaxSize(int maxSize) {
        return limit(maxSize);
    }

    public ImagePickerHelper showCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public ImagePickerHelper title(String title) {
        this.title = title;
        return this;
    }

    public Intent build() {
        return new Intent(context, ImagePickerActivity.class)
                .putExtra(ImagePickerActivity.EXTRA_LIMIT, limit)
                .putExtra(ImagePickerActivity.EXTRA_SHOW_CAMERA, showCamera)
                .putExtra(ImagePickerActivity.EXTRA_TITLE, title);
    }

    /**
     * Returns the same intent as build.
     */
    public Intent buildIntent() {
        return build();
    }
}
