/*
 * Caches the display width and height in pixels taken from the given context's resources. The
 * getters return 0 until updateDisplayMetrics has run, and after that they return the values from
 * the most recent update.
 */
package com.caltania.dh.common.managers;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenMetrics {
  private static int widthPixels;
  private static int heightPixels;

  public static void updateDisplayMetrics(Context context) {
    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    widthPixels = displayMetrics.widthPixels;
    heightPixels = displayMetrics.heightPixels;
  }

  public static int getWidth() {
    return widthPixels;
  }

  public static int getHeight() {
    return heightPixels;
  }
}
