package com.caltania.dh.common.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server writes them, "yyyy/MM/dd". Reading also takes a date-time
 * ("yyyy/MM/dd HH:mm:ss") and the other forms DateFormatter reads; an empty text reads as null.
 */
public class DateSerializer implements JsonSerializer<Date>, JsonDeserializer<Date> {

    public static final String PATTERN = "yyyy/MM/dd";

    protected String pattern() {
        return PATTERN;
    }

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(new SimpleDateFormat(pattern(), Locale.ENGLISH).format(src));
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        String text = json.getAsString().trim();
        if (text.isEmpty()) {
            return null;
        }
        Date date = DateFormatter.parseDate(text);
        if (date == null) {
            throw new JsonParseException("Not a date: " + text);
        }
        return date;
    }
}
