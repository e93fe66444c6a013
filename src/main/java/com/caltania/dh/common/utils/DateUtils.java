package com.caltania.dh.common.utils;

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

    /** A date or date-time the server sent (the forms DateFormatter reads); null when there is none. */
    public static Date parseDate(String text) {
        return text == null ? null : DateFormatter.parseDate(text.trim());
    }

    public static Date parse(String text) {
        return parseDate(text);
    }
}
