package com.caltania.dh.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates in the server's form: "yyyy/MM/dd" going out (date of birth, card expiry, due dates), and
 * "yyyy/MM/dd" or "yyyy/MM/dd HH:mm:ss" coming in. For the screens' form see {@link DateFormatter}.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /** The server's form of a date; "" for none. */
    public static String formatDate(Date date) {
        return date == null ? "" : new SimpleDateFormat(DateSerializer.PATTERN, Locale.ENGLISH).format(date);
    }

    public static String dateToString(Date date) {
        return formatDate(date);
    }

    /** A date or date-time the server sent; null when there is none or it is neither form. */
    public static Date parseDate(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        for (String pattern : new String[]{DateTimeSerializer.PATTERN, DateSerializer.PATTERN}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
            format.setLenient(false);
            try {
                return format.parse(text.trim());
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        return DateFormatter.parseDate(text);
    }

    public static Date parse(String text) {
        return parseDate(text);
    }
}
