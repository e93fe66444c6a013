/*
 * Wraps an activity's toolbar views so a screen can set the title, colors, divider and up to three
 * icon buttons through one object. The constructor must run after the activity's content view
 * holds a layout with the toolbar ids, because it looks every view up once and installs the
 * toolbar as the support action bar. Some setters do more than their name says: setLeftVisible and
 * setRightVisible also hide the second right button group, and setRightVisible resets the right
 * icon, so icon and second-button settings should follow those calls.
 */
package com.caltania.dh.common.views;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.caltania.dh.R;

public final class ToolbarHelper {
    private TextView titleView;
    private ImageButton leftButton;
    private ImageButton rightButton;
    private ImageButton rightSecondButton;
    private Group rightSecondGroup;
    private ConstraintLayout toolbarLayout;
    private View divider;

    public ToolbarHelper(AppCompatActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);


        titleView = activity.findViewById(R.id.tv_title);

        leftButton = activity.findViewById(R.id.ib_left);
        rightButton = activity.findViewById(R.id.ib_right);
        rightSecondButton = activity.findViewById(R.id.ib_right_second);
        rightSecondGroup = activity.findViewById(R.id.ib_right_second_group);
        toolbarLayout = activity.findViewById(R.id.toolbarLayout);
        divider = activity.findViewById(R.id.divider);
    }

    public final void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden button keeps its space in the layout.
     */
    public final void setLeftVisible(boolean visible) {
        int visibility = View.INVISIBLE;
        if (visible) {
            visibility = View.VISIBLE;
        }
        leftButton.setVisibility(visibility);
        this.setRightSecondVisible(false);
    }

    public final void setLeftClickListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    /**
     * Afterwards the right button shows icon_close; to show another icon call setRightIcon after
     * this method.
     */
    public final void setRightVisible(boolean visible) {
        int visibility = View.INVISIBLE;
        if (visible) {
            visibility = View.VISIBLE;
        }
        rightButton.setVisibility(visibility);
        this.setRightIcon(R.drawable.icon_close);
        this.setRightSecondVisible(false);
    }

    /**
     * Toggles the constraint Group, which applies the visibility to every view it references; GONE
     * removes them from the layout.
     */
    public final void setRightSecondVisible(boolean visible) {
        int visibility = View.GONE;
        if (visible) {
            visibility = View.VISIBLE;
        }
        rightSecondGroup.setVisibility(visibility);
    }

    // -10001 hides the right button instead of setting an icon
    public final void setRightIcon(int drawableResId) {
        // Any other value is used as a drawable resource id, and the visibility is not restored
        // here, so after hiding the button a later setRightVisible(true) is needed to show it
        // again.
        if (drawableResId == -10001) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setImageResource(drawableResId);
        }
    }

    /**
     * Sets only the icon; the second button still has to be shown with
     * setRightSecondVisible(true).
     */
    public final void setRightSecondTutorialIcon() {
        rightSecondButton.setImageResource(R.drawable.icon_tutorial);
    }

    public final void setRightClickListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    public final void setRightSecondClickListener(View.OnClickListener listener) {
        rightSecondButton.setOnClickListener(listener);
    }

    /**
     * Takes a color int, not a color resource id.
     */
    public final void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    // -10001 clears the background instead of setting a color
    public final void setBackgroundColor(int color) {
        if (color == -10001) {
            toolbarLayout.setBackground(null);
        } else {
            toolbarLayout.setBackgroundColor(color);
        }
    }

    public final void setDividerVisible(boolean visible) {
        divider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
