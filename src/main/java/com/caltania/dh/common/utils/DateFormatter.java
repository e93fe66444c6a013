package com.caltania.dh.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the screens show them ("dd MMM yyyy" unless a pattern is given) and as the server and
 * the CMS send them.
 */
public final class DateFormatter {

    public static final String DEFAULT_PATTERN = "dd MMM yyyy";
    private static final String[] SERVER_PATTERNS = {DateTimeSerializer.PATTERN,
            "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "yyyy/MM/dd", "yyyyMMdd"};

    private DateFormatter() {
    }

    public static String format(Date date) {
        return format(date, DEFAULT_PATTERN);
    }

    public static String format(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    public static String formatDefault(Date date) {
        return format(date);
    }

    public static String formatDate(Date date) {
        return format(date);
    }

    public static String formatDate(Date date, String pattern) {
        return format(date, pattern);
    }

    /** Reads back a date written by {@link #format(Date)}; null when it isn't one. */
    public static Date parse(String text) {
        return parse(text, DEFAULT_PATTERN);
    }

    /** Reads a date as the server or the CMS writes it; null when it is none of their forms. */
    public static Date parseDate(String text) {
        for (String pattern : SERVER_PATTERNS) {
            Date date = parse(text, pattern);
            if (date != null) return date;
        }
        return null;
    }

    private static Date parse(String text, String pattern) {
        if (text == null || text.isEmpty()) return null;
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date today() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /** Compares two dates by their day alone: negative, zero or positive. */
    public static int compare(Date first, Date second) {
        return format(first, "yyyyMMdd").compareTo(format(second, "yyyyMMdd"));
    }

    public static String ordinalSuffix(int day) {
        if (day % 100 >= 11 && day % 100 <= 13) return "th";
        switch (day % 10) {
            case 1: return "st";
            case 2: return "nd";
            case 3: return "rd";
            default: return "th";
        }
    }
}
