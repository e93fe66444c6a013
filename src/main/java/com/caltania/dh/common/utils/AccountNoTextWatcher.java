package com.caltania.dh.common.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an account number field to digits only: anything else the phone keypad lets through
 * (spaces, '-', '+', '*', '#') is dropped as it is typed.
 */
public class AccountNoTextWatcher implements TextWatcher {

    private final EditText editText;

    public AccountNoTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /** The field's text as it should stand. */
    protected String format(String text) {
        return CommonUtils.digitsOnly(text);
    }

    @Override
    public void afterTextChanged(Editable s) {
        String formatted = format(s.toString());
        if (!formatted.equals(s.toString())) {
            // setText runs this watcher again; the second pass finds nothing to change.
            editText.setText(formatted);
            editText.setSelection(formatted.length());
        }
    }
}
