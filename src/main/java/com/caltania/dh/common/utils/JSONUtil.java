package com.caltania.dh.common.utils;

import java.util.Date;

/** Values as they go into a request's JSON. */
public final class JSONUtil {

    private JSONUtil() {
    }

    /** A date in the server's form, "yyyy/MM/dd"; "" for none. */
    public static String DateToString(Date date) {
        return DateUtils.formatDate(date);
    }
}
