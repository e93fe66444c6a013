package com.caltania.dh.common.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard, dp-to-pixel and clickable-span helpers, under the names the screens call them.
 */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    /** Hides the soft keyboard from the window that holds the view. */
    public static void hideKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Focuses the view (or its first focusable child) and shows the soft keyboard for it. */
    public static void showKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        view.requestFocus();
        View focused = view.findFocus() != null ? view.findFocus() : view;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(focused, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showSoftInput(Context context, View view) {
        showKeyboard(context, view);
    }

    /** dp to pixels on the context's display. */
    public static float toPixels(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float dpToPx(Context context, float dp) {
        return toPixels(context, dp);
    }

    public static void applyClickableSpan(Spannable text, String clickableText, ClickableSpan span) {
        SpanUtils.setClickableSpan(text, clickableText, span);
    }

    public static void applySpan(Spannable text, String clickableText, ClickableSpan span) {
        SpanUtils.setClickableSpan(text, clickableText, span);
    }

    public static void linkSpan(Spannable text, String clickableText, ClickableSpan span) {
        SpanUtils.setClickableSpan(text, clickableText, span);
    }

    public static void setClickableSpan(Spannable text, String clickableText, ClickableSpan span) {
        SpanUtils.setClickableSpan(text, clickableText, span);
    }
}
