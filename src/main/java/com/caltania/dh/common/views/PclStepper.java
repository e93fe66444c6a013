/*
 * Provides a quantity stepper: minus and plus buttons around an editable count. value holds the
 * current count, and update writes it to the field, restyles the view for zero versus non-zero,
 * and notifies StepperListener.onValueChanged. Typed text reaches afterTextChanged, which asks
 * validateValue and, on rejection, reverts to previousValue and reports onInvalidInput.
 * previousValue is taken on focus gain, on the Done action, and before each button step, so it is
 * always the count to fall back to.
 */
package com.caltania.dh.common.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.caltania.dh.R;
import com.caltania.dh.common.utils.KeyboardUtils;

public class PclStepper extends LinearLayout implements TextWatcher {

  public static final Integer DEFAULT_MIN = 0;
  public static final Integer DEFAULT_MAX = 999;

  // application level interaction listener
  public interface StepperListener {
    void onValueChanged(PclStepper stepper);
    boolean validateValue(PclStepper stepper, int value);
    void onInvalidInput();
  }

  private int minValue = DEFAULT_MIN;
  private int maxValue = DEFAULT_MAX;
  private int value = 0;
  private int previousValue = 0;

  private ImageButton minusButton;
  private ImageButton plusButton;
  private EditText qtyEdit;
  private LinearLayout qtyLayout;
  private View divider1;
  private View divider2;
  private View.OnFocusChangeListener focusListener;

  private StepperListener listener;

  public PclStepper(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflate(getContext(), R.layout.component_stepper, this);

    minusButton = this.findViewById(R.id.ib_minus);
    plusButton = this.findViewById(R.id.ib_plus);
    qtyEdit = this.findViewById(R.id.et_qty);
    qtyLayout = this.findViewById(R.id.ll_qty);
    divider1 = this.findViewById(R.id.v_divider1);
    divider2 = this.findViewById(R.id.v_divider2);

    focusListener = new OnFocusChangeListener() {
      @Override
      public void onFocusChange(final View v, final boolean hasFocus) {
        // Captures the shown count on focus gain so that a rejected edit can restore it.
        if (hasFocus) {
          previousValue = qtyEdit.getText().toString().isEmpty() ? 0
              : Integer.valueOf(qtyEdit.getText().toString());
        }

      }
    };
    qtyEdit.setSelectAllOnFocus(true);
    qtyEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
    qtyEdit.setOnFocusChangeListener(focusListener);
    qtyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

      @Override
      public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          // The focus listener is detached while focus is cleared, so previousValue here comes
          // only from the explicit assignment after the field is left.
          qtyEdit.setOnFocusChangeListener(null);
          KeyboardUtils.hideKeyboard(getContext(), qtyEdit);
          qtyEdit.clearFocus();
          previousValue = qtyEdit.getText().toString().isEmpty() ? 0
              : Integer.valueOf(qtyEdit.getText().toString());
          qtyEdit.setOnFocusChangeListener(focusListener);
        }
        return false;
      }
    });
    qtyEdit.addTextChangedListener(this);

    // The text watcher is detached so setting the initial text does not run validation.
    update(false, true);

    minusButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Only the buttons enforce minValue and maxValue. For example, at 999 with the default
        // max, plus does nothing.
        if (value > minValue) {
          previousValue = value;
          value -= 1;
          // The text watcher stays attached here, so writing the new text also runs
          // afterTextChanged. That means a button step is validated as well and can be reverted to
          // the pre-click count.
          update(true, false);
        }
      }
    });
    plusButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (value < maxValue) {
          previousValue = value;
          value += 1;
          update(true, false);
        }
      }
    });
  }

  public void setPclStepperInteractListener(StepperListener listener) {
    this.listener = listener;
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    minusButton.setEnabled(enabled);
    plusButton.setEnabled(enabled);
    qtyLayout.setEnabled(enabled);
    qtyEdit.setEnabled(enabled);
  }

  public void setMinValue(int minValue) {
    this.minValue = minValue;
  }

  public void setMaxValue(int maxValue) {
    this.maxValue = maxValue;
  }

  /**
   * No bounds or validation are applied. The value is shown as given, and the listener is
   * notified.
   */
  public void setValue(int value) {
    this.value = value;
    update(false, true);
  }

  public int getValue() {
    return this.value;
  }

  private void update(boolean animate, boolean removeListener) {
    // The watcher is detached while the text is written so that afterTextChanged is not
    // re-entered. Without this, the call from afterTextChanged would recurse.
    if (removeListener) {
      qtyEdit.removeTextChangedListener(this);
      qtyEdit.setText(String.valueOf(value));
      qtyEdit.addTextChangedListener(this);
    } else {
      qtyEdit.setText(String.valueOf(value));
    }
    // Moves the cursor to the end of the new text.
    qtyEdit.setSelection(qtyEdit.getText().toString().length() );

    // A zero count uses the plain middle background with both dividers visible. Any other count
    // switches to a filled primary-colour background with white text and hides the dividers.
    if (value == 0) {
      qtyEdit.setTextColor(ContextCompat.getColor(getContext(), R.color.textColorPrimary));
      qtyLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.pcl_stepper_background_middle));
      divider1.setVisibility(View.VISIBLE);
      divider2.setVisibility(View.VISIBLE);
    } else {
      qtyEdit.setTextColor(ContextCompat.getColor(getContext(), R.color.textColorWhite));
      qtyLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
      divider1.setVisibility(View.INVISIBLE);
      divider2.setVisibility(View.INVISIBLE);
    }

    if (animate) {
      Animation scaleAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bounce);
      qtyEdit.startAnimation(scaleAnimation);
    }

    // Runs on every update, including the one from setValue.
    if (listener != null) {
      listener.onValueChanged(this);
    }
  }

  @Override
  public void afterTextChanged(Editable s) {
    // trigger validation and grab the result
    value = s.toString().isEmpty() ? 0 : Integer.valueOf(s.toString());
    // Without a listener every value is accepted. Empty text counts as 0.
    if (listener == null || listener.validateValue(this, value)) {
      update(false, true);
    } else {
      // The rejected number is replaced on screen by previousValue before the listener hears about
      // the invalid input.
      value = previousValue;
      update(false, true);
      listener.onInvalidInput();
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    // do nothing
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // do nothing
  }
}
