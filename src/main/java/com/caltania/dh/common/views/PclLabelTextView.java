/*
 * Shows a fixed label above a value, both taken from styled attributes when the view is inflated
 * and changed later through setLabel and setValue.
 */
package com.caltania.dh.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltania.dh.R;

public class PclLabelTextView extends LinearLayout {

    private TextView labelView;
    private TextView valueView;

    public PclLabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout must be inflated into this view before the findViewById calls below can find
        // its children.
        inflate(getContext(), R.layout.component_text_view, this);

        this.labelView = findViewById(R.id.tv_label);
        this.valueView = findViewById(R.id.tv_value);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.PclLabelTextView,
                0, 0
        );
        try {
            this.labelView.setText(typedArray.getString(R.styleable.PclLabelTextView_label));
            this.valueView.setText(typedArray.getString(R.styleable.PclLabelTextView_value));

        } finally {
            // Recycling in finally returns the TypedArray even when reading an attribute throws.
            typedArray.recycle();
        }


    }

    /**
     * Only the label text changes; the value and the layout are left as they are.
     */
    public void setLabel(String msg) {
        labelView.setText(msg);
    }

    public void setValue(String msg) {
        valueView.setText(msg);
    }
}
