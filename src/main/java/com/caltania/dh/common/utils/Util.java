package com.caltania.dh.common.utils;

/** The input rules of {@link CommonUtils} under the names the Kotlin screens call. */
public final class Util {

    private Util() {
    }

    public static boolean isValidPhoneNumber(String phone) {
        return CommonUtils.isValidPhoneNumber(phone);
    }

    public static boolean isValidHkid(String id) {
        return CommonUtils.isValidHkid(id);
    }

    /** Drops the separators a masked input adds: "A123456(7)" gives "A1234567". */
    public static String removeSpecialChars(String value) {
        return value == null ? "" : CommonUtils.stripSeparators(value);
    }

    /** Drops "HKD", the dollar sign and thousands commas: "HKD 1,200.50" gives "1200.50". */
    public static String removeCurrencyChars(String value) {
        return value == null ? "" : CommonUtils.stripCurrency(value);
    }
}
