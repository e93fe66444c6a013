/*
 * Provides a numeric slider that pairs a SeekBar with an editable amount field, with a title,
 * currency and min/max labels. The setters only store fields, so setupViews must run after them to
 * apply new bounds, text or value. User input takes one of two paths, and both end in
 * runValidation. Typed text is parsed when the field loses focus. A drag maps the thumb position
 * to a value and is checked when the touch stops. runValidation runs an InputParseTask, which
 * clamps the number and then writes the value, text and thumb back before confirming through
 * InteractListener.
 */
package com.caltania.dh.common.views;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caltania.dh.R;
import com.caltania.dh.common.DhConstants;
import com.caltania.dh.common.utils.CommonUtils;
import com.caltania.dh.common.utils.KeyboardUtils;

public class PclSlider extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {

  public interface InteractListener {
    boolean isValueAllowed(int inputValue);

    void onValueConfirmed(int value);
  }

  private int value = 0;
  private int min = 0;
  private int max = 100;
  private int interval = 1;
  private String title = "";
  private int minSelectedValue = 0;
  private String currency = "";

  private InteractListener interactListener;

  private TextView titleView;
  private TextView currencyView;
  private TextView minView;
  private TextView maxView;
  private EditText valueEdit;
  private SeekBar seekBar;

  private int valueBeforeEdit = 0;

  private InputParseTask runningTask;

  public PclSlider(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflate(getContext(), R.layout.component_slider, this);

    titleView = findViewById(R.id.tv_title);
    currencyView = findViewById(R.id.tv_currency);
    minView = findViewById(R.id.tv_min);
    maxView = findViewById(R.id.tv_max);
    valueEdit = findViewById(R.id.et_slider_value);
    seekBar = findViewById(R.id.seekBar);
    setupViews();
  }

  /**
   * Also called by the constructor, at which point every field still holds its default.
   */
  public final void setupViews() {
    titleView.setText(title);

    // An empty currency falls back to the fixed "HK$" label.
    if (currency.isEmpty()) {
      currencyView.setText("HK$");
    } else {
      currencyView.setText(currency);
    }

    minView.setText(DhConstants.CENTS_AMOUNT_FORMAT.format(min));
    maxView.setText(DhConstants.CENTS_AMOUNT_FORMAT.format(max));
    valueEdit.setSingleLine();
    valueEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
    valueEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);
    valueEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
          // update value upon valueEdit loses focus
          try {
            // Empty text counts as 0, and separators are stripped before parsing.
            value = valueEdit.getText().toString().isEmpty() ? 0 : Integer.valueOf(CommonUtils.stripSeparators(valueEdit.getText().toString()));
          } catch (NumberFormatException e) {
            // not a number, fall back to the value before editing
            value = valueBeforeEdit;
          }

          // A rejected number puts back the value recorded when focus was gained, and that value
          // is then validated again.
          if (interactListener.isValueAllowed(value)) {
            valueEdit.setText(String.valueOf(value));
            runValidation(valueEdit.getText().toString());
          } else {
            value = valueBeforeEdit;
            valueEdit.setText(String.valueOf(value));
            runValidation(valueEdit.getText().toString());
          }
        } else {
          // Records the current amount on focus gain so that a rejected or unparsable edit can
          // revert to it.
          valueBeforeEdit = valueEdit.getText().toString().isEmpty() ? 0 : Integer.valueOf(CommonUtils.stripSeparators(valueEdit.getText().toString()));
        }
      }
    });
    valueEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

      @Override
      public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          valueEdit.clearFocus();
          KeyboardUtils.hideKeyboard(getContext(), valueEdit);
        }
        // Returning false lets the default editor action handling run as well.
        return false;
      }
    });
    valueEdit.setText(String.valueOf(value));
    runValidation(valueEdit.getText().toString());
    // Each thumb step is one interval, so the bar's max comes from integer division. For example,
    // min 0, max 100 and interval 3 give 33 steps, so the highest value the thumb can reach is 99.
    seekBar.setMax((max - min)/interval);
    seekBar.setProgress((value - min)/interval);
    seekBar.setOnSeekBarChangeListener(this);
  }

  public void setMin(int min) {
    this.min = min;
  }

  public void setMax(int max) {
    this.max = max;
  }

  public void setInterval(int interval) {
    // Zero or negative intervals become 1, which keeps the division by interval in setupViews and
    // the task valid.
    this.interval = interval <= 0 ? 1 : interval;
  }

  public void setPclSliderInteractListener(InteractListener listener) {
    interactListener = listener;
  }

  public void setTitle(String title) { this.title = title; }

  public void setValue(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  public int getMinSelectedValue() {
    return minSelectedValue;
  }

  public void setMinSelectedValue(int minSelectedValue) {
    this.minSelectedValue = minSelectedValue;
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    try {
      valueBeforeEdit = valueEdit.getText().toString().isEmpty() ? 0 : Integer.valueOf(CommonUtils.stripSeparators(valueEdit.getText().toString()));
    } catch (NumberFormatException e) {
      // not a number, fall back to the current value
      valueBeforeEdit = value;
    }
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // set a quantity with the min-value
    value = progress * interval + min;
    // update valueEdit content
    if (fromUser) {
      Editable text = valueEdit.getText();
      // While the user drags, the field's text is replaced in place so that it follows the thumb.
      text.replace(0, text.length(), "" + value);
    }
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    // With no listener set, the dragged value stays as it is and no validation runs.
    if (interactListener != null) {
      // if valid value, confirm it and update valueBeforeEdit to the new value
      if (interactListener.isValueAllowed(value)) {
        interactListener.onValueConfirmed(value);
        valueEdit.setText(String.valueOf(value));
        valueBeforeEdit = value;
      } else {
        value = valueBeforeEdit;
        valueEdit.setText(String.valueOf(value));
      }
      runValidation(valueEdit.getText().toString());
      // Puts the thumb back on the accepted value. After a rejection this is the position of
      // valueBeforeEdit.
      seekBar.setMax((max - min)/interval);
      seekBar.setProgress((value - min)/interval);
      seekBar.setOnSeekBarChangeListener(this);
    }
  }

  private void runValidation(final String input) {
    // Only a task that is still running is cancelled. A cancelled AsyncTask skips onPostExecute,
    // so the newest input is the only one written back.
    if (runningTask != null && runningTask.getStatus() == AsyncTask.Status.RUNNING) {
      runningTask.cancel(true); // cancel running tasks if any
    }
    runningTask = new InputParseTask();
    runningTask.execute(new String[]{input});
  }

  public void setCurrency(String currency) {
    this.currency = currency;
  }

  final class InputParseTask extends AsyncTask {

    /**
     * Starts at min, so input that fails to parse ends up as min.
     */
    private Integer value = min;

    @Override
    protected Object doInBackground(Object[] objects) {
      final String[] params = (String[]) objects;
      try {
        Integer num = Integer.valueOf(CommonUtils.digitsOnly(params[0]));
        // The checks are applied in order. With min 0, max 100 and minSelectedValue 10: 150
        // becomes 100, 5 becomes 10, and 0 stays 0, because only positive values below
        // minSelectedValue are raised.
        if (num > max) {
          value = max; // clamp higher
        } else if (num < min) {
          value = min; // clamp lower
        } else if (num > 0 && num < minSelectedValue) {
            value = minSelectedValue;
        } else {
          value = num;
        }
      } catch (NumberFormatException e) {
        // not a number, keep the current value
      }
      return null;
    }

    @Override
    protected void onPostExecute(Object o) {
      super.onPostExecute((Void) o);
      // Runs on the UI thread. It stores the clamped result in the slider's own value, not the
      // task's.
      PclSlider.this.value = value;
      Editable text = valueEdit.getText();
      text.replace(0, text.length(), "" + value);
      // The bar listener is detached while the progress is set. Otherwise onProgressChanged would
      // recompute the value from the step and snap values that sit off the grid: with min 0 and
      // interval 5, a value of 37 would become 35.
      seekBar.setOnSeekBarChangeListener(null);
      seekBar.setProgress((value - min) / interval);
      seekBar.setOnSeekBarChangeListener(PclSlider.this);
      if (interactListener != null) {
        interactListener.onValueConfirmed(value);
      }
    }
  }
}
