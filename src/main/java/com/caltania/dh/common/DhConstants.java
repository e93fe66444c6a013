/*
 * Shared constants for amounts, dates, locales and Hong Kong dollar formatting. Currency symbols
 * are resolved once, when the class loads, using the default locale at that moment.
 */
package com.caltania.dh.common;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;

public final class DhConstants {

    // Numbers
    public static final BigDecimal ZERO = new BigDecimal("0");
    /** Amounts must be above this to go on (nothing below zero is allowed). */
    public static final BigDecimal MIN_AMOUNT = ZERO;
    public static final BigDecimal ONE = new BigDecimal("1");
    public static final BigDecimal THREE = new BigDecimal("3");
    public static final BigDecimal TWELVE = new BigDecimal("12");

    // Dates
    public static final Date EPOCH_DATE = new Date(0);

    //Others
    public static final java.util.Locale ENGLISH_LOCALE = Locale.ENGLISH;
    public static final java.util.Locale INDONESIAN_LOCALE = new Locale("in", "id");

    public static final String HKD_SYMBOL = Currency.getInstance("HKD").getSymbol();

    public static final DecimalFormat HKD_AMOUNT_FORMAT = new DecimalFormat("'" + Currency.getInstance("HKD").getSymbol() + " '###,###,###,##0.00");
    /**
     * Negative amounts print without a minus sign and with a " CR" suffix, and fractions show up
     * to two digits with no trailing zeros. For example, -1234.5 prints as "1,234.5 CR".
     */
    public static final DecimalFormat CENTS_AMOUNT_FORMAT = new DecimalFormat("#,###.##;#' CR'");
    /**
     * Amounts are rounded to whole numbers using DecimalFormat's default HALF_EVEN rounding, so
     * 1234.5 prints as "1,234" and -2.5 as "2 CR".
     */
    public static final DecimalFormat WHOLE_AMOUNT_FORMAT = new DecimalFormat("#,###;#' CR'");

}
