/*
 * Null-tolerant string checks plus extraction of web addresses, all static on a class that cannot
 * be instantiated.
 */
package com.caltania.dh.common.utils;

import android.util.Patterns;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Plain string checks and the web addresses found in a text.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isBlank(CharSequence text) {
        // Trimming drops leading and trailing whitespace, so "  " counts as blank although isEmpty
        // returns false for it.
        return text == null || text.toString().trim().isEmpty();
    }

    public static List<String> extractUrls(String text) {
        List<String> urls = new ArrayList<>();
        // Null text gives an empty list, not null.
        if (text == null) return urls;
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        // Each find resumes after the last match, so URLs keep text order and duplicates stay.
        while (matcher.find()) {
            urls.add(matcher.group());
        }
        return urls;
    }
}
