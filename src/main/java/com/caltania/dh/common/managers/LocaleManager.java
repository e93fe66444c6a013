/*
 * Stores the app language as a code in preferences and applies its Locale to the JVM default and
 * to the given context's resources. Language maps each supported code to a Locale, and fromCode
 * resolves any stored or passed code, falling back to English.
 */
package com.caltania.dh.common.managers;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.caltania.dh.common.DhConstants;

import java.util.Locale;

public final class LocaleManager {

    public enum Language {
        English("en", DhConstants.ENGLISH_LOCALE),
        Bahasa("id", DhConstants.INDONESIAN_LOCALE);

        public String code;
        public Locale locale;

        Language(String code, Locale locale) {
            this.code = code;
            this.locale = locale;
        }

        /**
         * Null and unknown codes fall back to English, because code.equals(null) is false; for
         * example, fromCode("fr") returns English.
         */
        public static Language fromCode(String code) {
            for (Language language : Language.values()) {
                if (language.code.equals(code)) {
                    return language;
                }
            }
            return English;
        }
    }

    public static Language getLanguage(Context context) {
        return Language.fromCode(PrefHelper.getString2(context, "PREF_0001"));
    }

    public static String getLanguageCode(Context context) {
        return Language.fromCode(PrefHelper.getString2(context, "PREF_0001")).code;
    }

    public static void setLanguage(Context context, String languageCode) {

        Language language = Language.fromCode(languageCode);
        // The normalized code is stored, so setLanguage(context, "fr") saves "en".
        PrefHelper.putString(context, "PREF_0001", language.code);

        Locale locale = language.locale;
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);

        // The locale is written into the existing Configuration object and pushed back together
        // with the current display metrics.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

}
