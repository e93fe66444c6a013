package com.caltania.dh.common.utils;

import android.content.Context;

import com.caltania.dh.R;
import com.caltania.imagepicker.ui.imagepicker.ImagePickerHelper;

/** The app's settings for the image picker: camera offered, the app's title on the chooser. */
public final class ImagePickerUtils {

    private ImagePickerUtils() {
    }

    public static ImagePickerHelper applyDefaults(Context context, ImagePickerHelper helper) {
        return helper.showCamera(true).title(context == null ? null : context.getString(R.string.common_app_name));
    }

    public static ImagePickerHelper configure(Context context, ImagePickerHelper helper) {
        return applyDefaults(context, helper);
    }
}
