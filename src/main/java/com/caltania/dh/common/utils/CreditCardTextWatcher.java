package com.caltania.dh.common.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Formats a card number as it is typed: digits only, in groups of four joined by '-'
 * ("1234-5678-9012-3456"), the form CardNumberFormatter gives.
 */
public class CreditCardTextWatcher implements TextWatcher {

    private final EditText editText;

    public CreditCardTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String formatted = CardNumberFormatter.formatCardNumber(CommonUtils.digitsOnly(s.toString()));
        if (!formatted.equals(s.toString())) {
            // setText runs this watcher again; the second pass finds nothing to change.
            editText.setText(formatted);
            editText.setSelection(formatted.length());
        }
    }
}
