package com.caltania.dh.common.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.caltania.dh.R;
import com.caltania.dh.common.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * PclInput's input rules the forms rely on. HKID (registration, card activation, personal info):
 * plain while typed, masked "W123456(3)" once left when valid, read back plain by getValue(). Amounts
 * (top-up, repayment): formatted as typed, and CommonUtils.stripCurrency(getValue()) gives a number again.
 */
@RunWith(RobolectricTestRunner.class)
public class PclInputTest {

    @Test
    public void hkidIsMaskedWhenLeftAndReadPlainAndAmountsAreFormattedAsTyped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PclInput hkid = new PclInput(activity, Robolectric.buildAttributeSet().build());
        PclInput amount = new PclInput(activity, Robolectric.buildAttributeSet().build());
        LinearLayout form = new LinearLayout(activity);
        form.addView(hkid);
        form.addView(amount);
        activity.setContentView(form);
        hkid.setInputType(PclInput.InputType.hkid);
        amount.setInputType(PclInput.InputType.currency);
        EditText id = hkid.findViewById(R.id.et_value), money = amount.findViewById(R.id.et_value);

        id.requestFocus();
        id.setText("w1234563");
        assertEquals("W1234563", id.getText().toString());
        money.requestFocus();
        assertEquals("W123456(3)", id.getText().toString());
        assertEquals("W1234563", hkid.getValue());
        id.requestFocus();
        assertEquals("W1234563", id.getText().toString());

        // a checksum-valid ID without the W prefix is not a valid HKID here: kept as typed
        id.setText("A1234563");
        money.requestFocus();
        assertEquals("A1234563", id.getText().toString());

        money.setText("12345.678");
        assertTrue(money.getText().toString().endsWith("12,345.67"));
        assertEquals(12345.67, Double.parseDouble(CommonUtils.stripCurrency(amount.getValue())), 0);
        money.setText("abc");
        assertEquals("", amount.getValue());
    }
}
