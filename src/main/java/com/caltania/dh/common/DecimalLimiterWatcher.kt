/*
 * A TextWatcher that rewrites its EditText after each edit so the text holds at most one decimal
 * point and two digits after it. It also turns a leading point into "0." and puts the caret at the
 * end.
 */
package com.caltania.dh.common

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class DecimalLimiterWatcher(private val text: EditText) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    private val decimalLimit = 2

    override fun afterTextChanged(s: Editable?) {
        // The text is read from the EditText itself, not from s.
        var str = text.text.toString()
        if (str.isNotEmpty()) {
            val value = str
            val decpos = decimalLimit
            // For example, ".5" becomes "0.5".
            if (str!![0] == '.') {
                str = "0$str"
            }
            val max: Int = str.length
            var rFinal = ""
            if (str.count{ ".".contains(it) } > 1) {
                // For example, "1.2." becomes "1.2".
                str = str.dropLast(1)
            } else {
                // Keep every digit before the point, cut after decpos digits behind it
                var after = false
                var up = 0
                // For "12.345", the digits 3 and 4 are kept, and the digit 5 takes up to 3, which
                // is over the limit of 2, so the result is "12.34".
                for (i in 0 until max) {
                    val t = str[i]
                    if (t == '.' || after) {
                        if (t == '.') {
                            after = true
                        } else if (++up > decpos) {
                            break
                        }
                    }
                    rFinal = rFinal + t
                }
                str = rFinal
            }
            // setText fires this watcher again, and the second pass finds nothing to change, so
            // the loop ends there.
            if (value != str) {
                text.setText(str)
                text.setSelection(text.text.length)
            }
        }
    }
}
