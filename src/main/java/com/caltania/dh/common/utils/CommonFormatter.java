/*
 * Turns BigDecimal amounts into display strings with fixed English-locale grouping and decimal
 * marks, and parses such strings back into BigDecimal values. Most format methods handle null and
 * numerically zero input the same way: they return a fixed zero string and never reach a
 * formatter. The methods that need a DecimalFormat build a new one on each call. formatHkdSymbol
 * instead uses the shared DhConstants.CENTS_AMOUNT_FORMAT.
 */
package com.caltania.dh.common.utils;

import com.caltania.dh.common.DhConstants;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class CommonFormatter {

    /**
     * English symbols keep the comma as the grouping mark and the dot as the decimal mark whatever
     * the device locale is, so output looks the same on every device.
     */
    private static final DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);

    public static String formatHkd(BigDecimal hkd, boolean fullCurrency) {
        DecimalFormat hkdFormatter = new DecimalFormat("#,##0.00", symbols);

        String result = "";
        String currency = "";

        if (fullCurrency) {
            currency = "HKD";
        }

        // compareTo ignores scale, so a value equal to DhConstants.ZERO at any scale takes this
        // branch. With fullCurrency the prefix sits right before the digits, e.g. 1234.5 gives
        // HKD1,234.50.
        if (hkd == null || hkd.compareTo(DhConstants.ZERO) == 0) {
            result = "0.00";
        } else {
            result = hkdFormatter.format(hkd);
        }

        return currency + result;
    }

    public static String formatInteger(BigDecimal value) {
        DecimalFormat format = new DecimalFormat("#,###", symbols);

        String result = "";
        if (value == null || value.compareTo(DhConstants.ZERO) == 0) {
            result += "0";
        } else {
            result += format.format(value);
        }

        return result;
    }

    public static String formatDollar(BigDecimal value) {
        DecimalFormat format = new DecimalFormat("#,##0.00", symbols);

        String result = "";
        if (value == null || value.compareTo(DhConstants.ZERO) == 0) {
            result += "$0.00";
        } else {
            // A negative amount is shown as its absolute value with a CR suffix instead of a minus
            // sign, e.g. -1234.5 gives $1,234.50CR.
            if (value.compareTo(DhConstants.ZERO) < 0) {
                result += "$" + format.format(value.abs()) + "CR";
            } else {
                result += "$" + format.format(value);
            }
        }

        return result;
    }

    public static BigDecimal parseAmount(String value) {
        // Only dollar signs, commas and spaces are removed, so "$1,234.50" parses as 1234.50. Any
        // other leftover character, such as a CR suffix, makes BigDecimal throw, and null input
        // throws here.
        value = value.replaceAll("[$, ]", "");
        return new BigDecimal(value);
    }

    public static String formatHkdSymbol(final BigDecimal bd) {
        // Null gives an empty string. Any other value is formatted by the shared
        // DhConstants.CENTS_AMOUNT_FORMAT and prefixed with HK$.
        return null != bd ? "HK$".concat(null != bd ? DhConstants.CENTS_AMOUNT_FORMAT.format(bd) : "") : "";
    }

    public static String formatDollarWhole(BigDecimal value) {
        // The pattern has no fraction digits, so non-zero values are rounded to whole units. Under
        // DecimalFormat's default half-even rounding, 1234.5 gives $1,234, while zero or null
        // still gives $0.00.
        DecimalFormat format = new DecimalFormat("#,###", symbols);

        String result = "";
        if (value == null || value.compareTo(DhConstants.ZERO) == 0) {
            result += "$0.00";
        } else {
            if (value.compareTo(DhConstants.ZERO) < 0) {
                result += "$" + format.format(value.abs()) + "CR";
            } else {
                result += "$" + format.format(value);
            }
        }

        return result;
    }

    public static String formatPercent(final BigDecimal pecrcent){
        String result = "";
        if (pecrcent == null || pecrcent.compareTo(DhConstants.ZERO) == 0) {
            result += "0%";
        } else {
            // The raw BigDecimal toString is used, so scale is kept as given (12.50 gives 12.50%),
            // and very small or very large values can come out in exponent notation.
            StringBuffer buffer = new StringBuffer(pecrcent.toString());
            buffer.append("%");
            result = buffer.toString();
        }
        return result;
    }

    public static BigDecimal parseDecimalSafe(String input) {
        if (input == null) {
            return null;
        }
        if (input.length() == 0) {
            return null;
        }
        BigDecimal result = null;
        try {
            // digitsOnly removes every non-digit, including the decimal point and a minus sign, so
            // "$1,234.50" parses as 123450 and "-5" as 5. Input with no digits leaves an empty
            // string, which BigDecimal rejects, so the method returns null.
            result = new BigDecimal(CommonUtils.digitsOnly(input));
        } catch (Exception exception) {
            return null;
        }
        return result;
    }

    public static BigDecimal roundDownToMultiple(BigDecimal number, BigDecimal multipleOf) {
        double value = number.doubleValue();
        double roundedValue;
        // A zero multiple falls back to 1, so the value only loses its fraction. intValue
        // truncates the multiple, so 1234 with multipleOf 100.7 gives 1200. Java's % keeps the
        // sign of the dividend, so -1234 with 100 gives -1200, moving toward zero.
        int multipleOfInt = multipleOf.compareTo(BigDecimal.ZERO) == 0 ? 1 : multipleOf.intValue();
        roundedValue = value - (value % multipleOfInt);
        return new BigDecimal(roundedValue);
    }

    public static String formatWholeNumber(BigDecimal number) {
        if (number == null) {
            return "0";
        }
        try {
            return new DecimalFormat("###,###,##0", symbols).format(number);
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Counts of 1000 or more are divided by 1000 and floored, so 2500 gives "2 KM". Smaller counts
     * are only floored, so 999.9 gives "999 M".
     */
    public static String formatShortNumber(float count) {
        if (count >= 1000) {
            return String.format("%.0f", Math.floor(count / 1000.0f)) + " KM";
        } else {
            return String.format("%.0f", Math.floor(count)) + " M";
        }
    }
}
