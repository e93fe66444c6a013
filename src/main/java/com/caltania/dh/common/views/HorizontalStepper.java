/*
 * Shows a step number between a top image and a bottom image. currentStep and totalSteps are read
 * from XML attributes once in the constructor. The top image is hidden on step 1 and the bottom
 * image on the last step. Nothing updates the views after construction.
 */
package com.caltania.dh.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.caltania.dh.R;

public class HorizontalStepper extends ConstraintLayout {

    private TextView stepLabel;
    private ImageView topImage;
    private ImageView bottomImage;

    private int currentStep = 1;
    private int totalSteps = 4;

    public HorizontalStepper(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The attributes are recycled in finally whether or not reading throws. On an exception
        // both values fall back to 1, so step 1 is also the last step and both images are hidden.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.HorizontalStepper, 0, 0);

        try {
            currentStep = attributes.getInt(R.styleable.HorizontalStepper_currentStep, 1);
            totalSteps = attributes.getInt(R.styleable.HorizontalStepper_totalSteps, 4);
        } catch (Exception exception) {
            currentStep = 1;
            totalSteps = 1;
        } finally {
            attributes.recycle();
        }

        // Inflation must come before the findViewById calls. If the layout lacks any of these ids,
        // setText below throws on a null view.
        inflate(getContext(), R.layout.layout_horizontal_stepper, this);

        topImage = findViewById(R.id.iv_horizontal_stepper_top);
        bottomImage = findViewById(R.id.iv_horizontal_stepper_bottom);
        stepLabel = findViewById(R.id.tv_horizontal_stepper);

        stepLabel.setText(String.valueOf(currentStep));

        if (currentStep == 1) {
            topImage.setVisibility(INVISIBLE);
        } else {
            topImage.setVisibility(VISIBLE);
        }

        // INVISIBLE keeps the image's space in the layout. For example, currentStep 4 with the
        // default totalSteps of 4 hides only the bottom image.
        if (currentStep == totalSteps) {
            bottomImage.setVisibility(INVISIBLE);
        } else {
            bottomImage.setVisibility(VISIBLE);
        }
    }
}
