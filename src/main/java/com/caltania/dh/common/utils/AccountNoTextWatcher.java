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

    @Override
    public void afterTextChanged(Editable s) {
        String digits = CommonUtils.digitsOnly(s.toString());
        if (!digits.equals(s.toString())) {
            // setText runs this watcher again; the second pass finds nothing to change.
            editText.setText(digits);
            editText.setSelection(digits.length());
        }
    }
}
