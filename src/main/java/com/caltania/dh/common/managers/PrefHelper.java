/*
 * Reads and writes string and boolean values in the private preferences file named APP_PREF.
 * Writes use apply, so they are saved to disk in the background, but later reads in the same
 * process already see them. A missing string reads as an empty string, and a missing boolean
 * returns the given default.
 */
package com.caltania.dh.common.managers;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefHelper {
  public static void putString(Context context, String preferenceKey, String value) {
    SharedPreferences.Editor editor = context.getSharedPreferences("APP_PREF", Context.MODE_PRIVATE).edit();
    editor.putString(preferenceKey, value);
    editor.apply();
  }

  public static String getString2(Context context, String preferenceKey) {
    SharedPreferences prefs = context.getSharedPreferences("APP_PREF", Context.MODE_PRIVATE);
    return prefs.getString(preferenceKey, "");
  }

  public static void putBoolean(Context context, String preferenceKey, boolean value) {
    SharedPreferences.Editor editor = context.getSharedPreferences("APP_PREF", Context.MODE_PRIVATE).edit();
    editor.putBoolean(preferenceKey, value);
    editor.apply();
  }

  public static boolean getBoolean2(Context context, String preferenceKey, boolean defRdata) {
    SharedPreferences prefs = context.getSharedPreferences("APP_PREF", Context.MODE_PRIVATE);
    return prefs.getBoolean(preferenceKey, defRdata);
  }
}
