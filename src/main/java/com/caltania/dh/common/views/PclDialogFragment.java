/*
 * Shows a configurable dialog: a caller creates it with newInstance, sets the public fields and
 * shows it, and onCreateView then reads those fields once to fill the dialog_pcl layout. The title
 * bar, close button, message area, button row and image row are each hidden when their field is
 * empty, zero or false. Button clicks call back into a PclDialogListener found in onAttach,
 * passing requestCode, and then dismiss the dialog. The fields must be set before the view is
 * built, since nothing reads them again afterwards.
 */
package com.caltania.dh.common.views;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.caltania.dh.R;
import com.caltania.dh.common.utils.HtmlTagHandler;

/**
 * Dialog fragment with optional title, messages, images and buttons.
 */

public class PclDialogFragment extends DialogFragment {

    /**
     * Stays null when neither the parent fragment nor the host context implements the interface;
     * button clicks then only dismiss.
     */
    private PclDialogListener listener;

    /**
     * Both callbacks receive the dialog's requestCode, so one host can tell several dialogs apart.
     */
    public interface PclDialogListener {
        void onPclDialogPositiveClicked(int requestCode);

        void onPclDialogNegativeClicked(int requestCode);
    }

    /**
     * Attaches an empty argument bundle; all content is passed through the public fields instead
     * of the arguments.
     */
    public static PclDialogFragment newInstance() {
        Bundle args = new Bundle();
        PclDialogFragment dialogFragment = new PclDialogFragment();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }


    /**
     * Passed unchanged to whichever listener callback a button click triggers.
     */
    public int requestCode = 0;
    public String title = "";
    public String message = "";
    public String secondMessage = "";
    public String positiveText = "";
    public String negativeText = "";
    public boolean hideButtons = false;
    public boolean showCloseButton = false;
    public boolean showNegativeButton = false;
    /**
     * Applied through setCancelable when the view is built, so changing it later has no effect on
     * a shown dialog.
     */
    public boolean cancelable = true;
    private boolean useHtml = false;
    /**
     * Drawable resource ids; a value of 0 or less hides the matching image.
     */
    public int imageResId = 0;
    public int secondImageResId = 0;
    /**
     * When true the positive action is bound to the btn_negative view and the negative action to
     * btn_positive, so the buttons trade places while keeping their callbacks.
     */
    public boolean swapButtons = false;

    /**
     * A parent fragment that implements the listener is preferred over the host context; if
     * neither does, only a warning is logged.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // get listener
        if (getParentFragment() instanceof PclDialogListener) {

            listener = (PclDialogListener) getParentFragment();

        } else if (context instanceof PclDialogListener) {

            listener = (PclDialogListener) context;
        } else {
            Log.w(getClass().getName(), context.toString() + " must implement " + PclDialogListener.class.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get arguments
        Bundle args = getArguments();
    }

    /**
     * Each optional part is hidden with GONE rather than INVISIBLE, so it takes no space in the
     * dialog.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // remove title from the dialog
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // setup cancelable
        setCancelable(cancelable);

        View rootView = inflater.inflate(R.layout.dialog_pcl, container, true);

        // region top - title, close button
        if (title != null && !title.isEmpty()) {
            ((TextView) rootView.findViewById(R.id.tv_title)).setText(title);
        } else {
            rootView.findViewById(R.id.toolbar).setVisibility(View.GONE);
        }

        // close button
        ImageButton ibClose = rootView.findViewById(R.id.ib_close);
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

        // region middle - messages
        if ((message == null || message.isEmpty()) && (secondMessage == null || secondMessage.isEmpty())) {
            // The scroll area is hidden only when both messages are null or empty; if just one has
            // text, the other message's TextView is hidden on its own below.
            rootView.findViewById(R.id.sv_message).setVisibility(View.GONE);
        } else {

            TextView tvMessage = rootView.findViewById(R.id.tv_message);
            TextView tvSecondMessage = rootView.findViewById(R.id.tv_second_message);

            if (message != null && !message.isEmpty()) {
                if (useHtml) {
                    tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.common_font_small));
                    tvMessage.setText(Html.fromHtml(message, null, new HtmlTagHandler()));
                    tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    tvMessage.setText(message);
                }
            } else
                tvMessage.setVisibility(View.GONE);
            if (secondMessage != null && !secondMessage.isEmpty()) {
                tvSecondMessage.setText(secondMessage);
            } else
                tvSecondMessage.setVisibility(View.GONE);
        }
        // endregion

        // region bottom - buttons
        if (!hideButtons) {
            // get buttons
            Button btnPositive = rootView.findViewById(!swapButtons ? R.id.btn_positive : R.id.btn_negative);
            Button btnNegative = rootView.findViewById(!swapButtons ? R.id.btn_negative : R.id.btn_positive);

            // set button text
            btnPositive.setText((positiveText != null && !positiveText.isEmpty()) ? positiveText : getString(R.string.common_ok));

            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is notified before dismiss runs.
                    if (listener != null)
                        listener.onPclDialogPositiveClicked(requestCode);
                    dismiss();
                }
            });

            // Without showNegativeButton the second button view is hidden, which with swapButtons
            // true is the btn_positive view.
            if (showNegativeButton) {
                btnNegative.setText((negativeText != null && !negativeText.isEmpty()) ? negativeText : getString(R.string.common_cancel));
                btnNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null)
                            listener.onPclDialogNegativeClicked(requestCode);
                        dismiss();
                    }
                });
            } else {
                btnNegative.setVisibility(View.GONE);
            }

            // With both messages empty the message area is gone, so the button row gets a top
            // padding of activity_vertical_margin as space above it.
            if ((message == null || message.isEmpty())) {
                if (secondMessage == null || secondMessage.isEmpty()) {
                    rootView.findViewById(R.id.ll_buttons).setPadding(0, (int) getResources().getDimension(R.dimen.activity_vertical_margin), 0, 0);
                }
            }

        } else {
            // With hideButtons the whole row is gone and no callback can fire; the dialog then
            // closes only through the close button or by being cancelled.
            rootView.findViewById(R.id.ll_buttons).setVisibility(View.GONE);
        }
        // endregion

        LinearLayout rootLayout = rootView.findViewById(R.id.ll_images);
        if (imageResId > 0) {
            ImageView ivImage = rootView.findViewById(R.id.iv_image);
            ivImage.setImageResource(imageResId);
        } else {
            rootView.findViewById(R.id.iv_image).setVisibility(View.GONE);
        }
        if (secondImageResId > 0) {
            ImageView ivSecondImage = rootView.findViewById(R.id.iv_second_image);
            ivSecondImage.setImageResource(secondImageResId);
        } else {
            rootView.findViewById(R.id.iv_second_image).setVisibility(View.GONE);
        }
        // The image row shows if either id is positive, e.g. imageResId 0 with a positive
        // secondImageResId shows only the second image.
        if (imageResId > 0 || secondImageResId > 0) {
            rootLayout.setVisibility(View.VISIBLE);
        } else {
            rootLayout.setVisibility(View.GONE);
        }
        return rootView;
    }
}
