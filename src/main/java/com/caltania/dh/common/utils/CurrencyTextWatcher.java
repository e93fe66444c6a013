package com.caltania.dh.common.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.caltania.dh.common.DhConstants;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formats an amount as it is typed: thousands separated by ',' ("12,345.6"), at most two decimals
 * when decimals are enabled, none otherwise. With showHkd the amount is prefixed by the currency:
 * its symbol (DhConstants.HKD_SYMBOL) when built withSymbol, else "HKD". CommonUtils.stripCurrency
 * gives the plain amount back.
 */
public class CurrencyTextWatcher implements TextWatcher {

    private final EditText editText;
    private final boolean withSymbol;
    private boolean showHkd = true;
    private boolean decimalEnabled = true;

    public CurrencyTextWatcher(EditText editText, boolean withSymbol) {
        this.editText = editText;
        this.withSymbol = withSymbol;
    }

    public void setShowHkd(boolean showHkd) {
        this.showHkd = showHkd;
    }

    public void setDecimalEnabled(boolean decimalEnabled) {
        this.decimalEnabled = decimalEnabled;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String formatted = format(s.toString());
        if (!formatted.equals(s.toString())) {
            // Off while the text is replaced, so the replacement is not formatted again.
            editText.removeTextChangedListener(this);
            editText.setText(formatted);
            editText.setSelection(formatted.length());
            editText.addTextChangedListener(this);
        }
    }

    /** The typed text in this watcher's form; text with no digit becomes empty. */
    String format(String text) {
        String plain = CommonUtils.stripCurrency(text).replaceAll("[^0-9.]", "");
        int point = plain.indexOf('.');
        String whole = point < 0 ? plain : plain.substring(0, point);
        String fraction = point < 0 ? null : plain.substring(point + 1).replace(".", "");
        if (whole.isEmpty() && fraction == null) {
            return "";
        }
        if (whole.isEmpty()) {
            whole = "0";
        }
        DecimalFormat grouping = new DecimalFormat("#,##0", new DecimalFormatSymbols(Locale.ENGLISH));
        StringBuilder out = new StringBuilder(grouping.format(new BigDecimal(whole)));
        if (decimalEnabled && fraction != null) {
            out.append('.').append(fraction.length() > 2 ? fraction.substring(0, 2) : fraction);
        }
        if (showHkd) {
            out.insert(0, withSymbol ? DhConstants.HKD_SYMBOL : "HKD");
        }
        return out.toString();
    }
}
