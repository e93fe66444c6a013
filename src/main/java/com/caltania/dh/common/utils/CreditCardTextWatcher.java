package com.caltania.dh.common.utils;

import android.widget.EditText;

/**
 * Formats a card number as it is typed: digits only, in groups of four joined by '-'
 * ("1234-5678-9012-3456"), the form CardNumberFormatter gives.
 */
public class CreditCardTextWatcher extends AccountNoTextWatcher {

    public CreditCardTextWatcher(EditText editText) {
        super(editText);
    }

    @Override
    protected String format(String text) {
        return CardNumberFormatter.formatCardNumber(CommonUtils.digitsOnly(text));
    }
}
