package com.caltania.dh.common.utils;

import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ClickableSpan;

/**
 * Puts a span over a phrase of a text.
 */
public final class SpanUtils {

    private SpanUtils() {
    }

    /**
     * Spans the first occurrence of clickableText in text; a phrase that is not in the text leaves
     * it plain.
     */
    public static void setClickableSpan(Spannable text, String clickableText, ClickableSpan span) {
        if (text == null || clickableText == null || clickableText.isEmpty()) {
            return;
        }
        int start = text.toString().indexOf(clickableText);
        if (start < 0) {
            return;
        }
        text.setSpan(span, start, start + clickableText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
