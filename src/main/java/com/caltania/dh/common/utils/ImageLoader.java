package com.caltania.dh.common.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import android.graphics.drawable.Drawable;

/**
 * Loads a remote image into an ImageView with Glide. A placeholder of 0 or less means none; it is
 * also shown when the url is empty or the load fails.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static void load(Context context, String url, ImageView imageView, int placeholder) {
        if (context == null || imageView == null) {
            return;
        }
        if (url == null || url.isEmpty()) {
            Glide.with(context).clear(imageView);
            if (placeholder > 0) {
                imageView.setImageResource(placeholder);
            }
            return;
        }
        RequestBuilder<Drawable> request = Glide.with(context).load(url);
        if (placeholder > 0) {
            request = request.placeholder(placeholder).error(placeholder);
        }
        request.into(imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView, int placeholder) {
        load(context, url, imageView, placeholder);
    }
}
