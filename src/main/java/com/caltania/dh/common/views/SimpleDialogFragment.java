/*
 * Shows a dialog whose layout comes from layoutResId, filling its title, close button and button
 * row from private fields in the same way as PclDialogFragment. The layout must provide the views
 * these steps use: tv_title, ib_close, v_padding, btn_positive, btn_negative and ll_buttons.
 * onAttach looks for a SimpleDialogListener in the parent fragment first and then the host
 * context, logging a warning when neither matches, and every button click ends by dismissing the
 * dialog.
 */
package com.caltania.dh.common.views;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.caltania.dh.R;

public class SimpleDialogFragment extends DialogFragment {

    /**
     * Null when neither the parent fragment nor the host context implements SimpleDialogListener.
     */
    private SimpleDialogListener listener;

    /**
     * Declares no methods; onAttach only checks whether the parent fragment or host implements it.
     */
    public interface SimpleDialogListener {

    }

    // region fields

    private int requestCode = 0;
    private String title = "";
    private String message = "";
    private String secondMessage = "";
    private String positiveText = "";
    private String negativeText = "";
    private boolean hideButtons = false;
    private boolean showCloseButton = false;
    private boolean showNegativeButton = false;
    private boolean cancelable = true;
    private boolean swapButtons = false;
    /**
     * Layout resource inflated in onCreateView; it is the only source of the dialog's views.
     */
    private int layoutResId = -1;

    // endregion

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // get listener
        if (getParentFragment() instanceof SimpleDialogListener) {

            listener = (SimpleDialogListener) getParentFragment();

        } else if (context instanceof SimpleDialogListener) {

            listener = (SimpleDialogListener) context;
        } else {
            Log.w(getClass().getName(), context.toString() + " must implement " + SimpleDialogListener.class.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get arguments
        Bundle args = getArguments();
    }

    /**
     * Unlike PclDialogFragment, the title is set even when empty and the toolbar is never hidden,
     * and there is no message or image region.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // remove title from the dialog
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // setup cancelable
        setCancelable(cancelable);

        // layout
        View rootView = inflater.inflate(layoutResId, container, true);

        // region top

        ((TextView) rootView.findViewById(R.id.tv_title)).setText(title);

        // close button
        ImageButton ibClose = rootView.findViewById(R.id.ib_close);
        // When hidden, the close button takes its padding view with it.
        if (showCloseButton) {
            ibClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        } else {
            ibClose.setVisibility(View.GONE);
            rootView.findViewById(R.id.v_padding).setVisibility(View.GONE);
        }

        // endregion

        // region bottom - buttons

        if (!hideButtons) {
            // get buttons
            Button btnPositive = rootView.findViewById(!swapButtons ? R.id.btn_positive : R.id.btn_negative);
            // swapButtons exchanges which view gets the positive role, as in PclDialogFragment.
            Button btnNegative = rootView.findViewById(!swapButtons ? R.id.btn_negative : R.id.btn_positive);

            // set button text
            btnPositive.setText((positiveText != null && !positiveText.isEmpty()) ? positiveText : getString(R.string.common_ok));

            // Pressing this button always ends with dismiss.
            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        SimpleDialogListener currentListener = listener;
                        int currentRequestCode = requestCode;
                    }
                    dismiss();
                }
            });

            // Default text is the common_cancel string when negativeText is null or empty; without
            // showNegativeButton the view is hidden.
            if (showNegativeButton) {
                btnNegative.setText((negativeText != null && !negativeText.isEmpty()) ? negativeText : getString(R.string.common_cancel));
                btnNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            SimpleDialogListener currentListener = listener;
                            int currentRequestCode = requestCode;
                        }
                        dismiss();
                    }
                });
            } else {
                btnNegative.setVisibility(View.GONE);
            }
        } else {
            // With hideButtons the whole button row is gone.
            rootView.findViewById(R.id.ll_buttons).setVisibility(View.GONE);
        }

        // endregion

        return rootView;
    }
}
