/*
 * Input filter that accepts an edit only when the inserted text, taken as a whole, matches a
 * compiled regular expression.
 */
package com.caltania.dh.common.input.filter;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rejects any input that does not fully match the given regular expression.
 */
public class RegexInputFilter implements InputFilter {

    private static final String TAG = "com.caltania.dh.common.b.a.a";
    private Pattern mPattern;

    public RegexInputFilter(String pattern) {
        // Pattern.compile throws PatternSyntaxException for an invalid regex, so a bad pattern
        // fails here and not while typing.
        this(Pattern.compile(pattern));
    }

    private RegexInputFilter(Pattern pattern) {
        if (pattern == null) {
            throw new IllegalArgumentException(TAG + " requires a regex.");
        }
        mPattern = pattern;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The whole source is matched, not just source[start, end) or the resulting field text.
        // With "[0-9]*", typing "a" returns "" and drops the insert, while "5" returns null and
        // keeps the edit.
        Matcher matcher = mPattern.matcher(source);
        if (!matcher.matches()) {
            return "";
        }
        return null;
    }
}
