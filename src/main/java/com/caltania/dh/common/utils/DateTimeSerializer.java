package com.caltania.dh.common.utils;

/** Date-times as the server writes them, "yyyy/MM/dd HH:mm:ss" (customer notices). */
public class DateTimeSerializer extends DateSerializer {

    public static final String PATTERN = "yyyy/MM/dd HH:mm:ss";

    @Override
    protected String pattern() {
        return PATTERN;
    }
}
