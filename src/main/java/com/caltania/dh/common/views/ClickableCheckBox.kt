package com.caltania.dh.common.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import com.caltania.dh.R

class ClickableCheckBox(context: Context, attrs: AttributeSet? = null) : AppCompatCheckBox(context, attrs, R.attr.checkboxStyle)
{

    /**
     * Set to replace the default toggle on every click.
     */
    var onClickListener: ToggleInterceptor? = null

    interface ToggleInterceptor {
        fun intercept(): Boolean
    }

    override fun toggle() {
        // a set listener takes over the click instead of the default toggle
        if (onClickListener?.intercept() == null) {
            super.toggle()
        }
    }

}
