/*
 * Provides a progress bar for a multi-step flow that shows one of four step images with a label.
 * Both views stay hidden until setStep runs. The constructor calls setStep when the step XML
 * attribute is between 1 and 4.
 */
package com.caltania.dh.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltania.dh.R;

public class PreAppStepper extends RelativeLayout {

  public enum Step {
    FIRST, SECOND, THIRD, FOURTH;
  }

  private ImageView stepImage;
  private TextView stepText;

  public PreAppStepper(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflate(getContext(), R.layout.component_pre_app_bar, this);
    stepImage = this.findViewById(R.id.iv_step);
    stepText = this.findViewById(R.id.tv_step);
    stepImage.setVisibility(View.INVISIBLE);
    stepText.setVisibility(View.INVISIBLE);

    TypedArray a = context.getTheme().obtainStyledAttributes(
        attrs, R.styleable.PreAppStepper, 0, 0);
    try {
      // Any step other than 1 to 4, including a missing attribute read as 0, matches no case and
      // leaves both views hidden.
      int step = a.getInt(R.styleable.PreAppStepper_step, 0);
      // The same step attribute is read again as a string and used as the label text.
      String text = a.getString(R.styleable.PreAppStepper_step);
      switch (step) {
        case 1: setStep(Step.FIRST, text); break;
        case 2: setStep(Step.SECOND, text); break;
        case 3: setStep(Step.THIRD, text); break;
        case 4: setStep(Step.FOURTH, text); break;
      }
    } finally {
      // The TypedArray is recycled in finally, so it is released even if setStep throws.
      a.recycle();
    }
  }

  public final void setStep(Step step, String text) {
    switch (step) {
      case FIRST: stepImage.setImageResource(R.drawable.pre_app_bar_step_1); break;
      case SECOND: stepImage.setImageResource(R.drawable.pre_app_bar_step_2); break;
      case THIRD: stepImage.setImageResource(R.drawable.pre_app_bar_step_3); break;
      case FOURTH: stepImage.setImageResource(R.drawable.pre_app_bar_step_4); break;
    }
    stepText.setText(text);

    // Both views become visible whenever a step is set.
    stepImage.setVisibility(View.VISIBLE);
    stepText.setVisibility(View.VISIBLE);
  }
}
