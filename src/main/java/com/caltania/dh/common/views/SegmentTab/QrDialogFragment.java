/*
 * Shows a dialog with a title, an optional message, an optional close button, up to two buttons
 * and a QR code image. onAttach finds a listener on the parent fragment or the host, and onCreate
 * sizes the code to half the screen width. onCreateView shows or hides each part from the fields,
 * then starts a background task that renders qrContent to a bitmap. Dismissing the dialog cancels
 * that task so its result is not applied to the closed view.
 */
package com.caltania.dh.common.views.SegmentTab;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.caltania.dh.R;
import com.caltania.dh.common.utils.BitmapUtils;

public class QrDialogFragment extends DialogFragment {
    private ProgressBar progressBar;
    private ImageView qrImage;
    QrLoadTask loadTask;

    private QrDialogListener listener;
    private int qrSize, requestCode = 0;
    /**
     * With these defaults the dialog shows an empty title and no message, buttons or QR code.
     */
    private String title = "", message = "", leftLabel = "", rightLabel = "", qrContent = "";
    private boolean closable = false, showLeft = false, showRight = false, showTitle = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment takes precedence over the host context. If neither implements the
        // interface, listener stays null and only a warning is logged.
        if (this.getParentFragment() instanceof QrDialogListener) this.listener = (QrDialogListener) this.getParentFragment();
        else if (context instanceof QrDialogListener) this.listener = (QrDialogListener) context;
        else Log.w(this.getClass().getName(), context.toString() + " must implement " + QrDialogListener.class.getName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getActivity() != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Half the screen width in pixels, for example 540 on a 1080 px display. It stays 0 if
            // no activity is attached yet.
            this.qrSize = metrics.widthPixels * 2 / 4;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this call comes before the
        // layout is inflated.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.setCancelable(showTitle);
        View view = inflater.inflate(R.layout.dialog_qr, container, true);
        this.qrImage = view.findViewById(R.id.iv_image);
        this.progressBar = view.findViewById(R.id.progress_bar);
        ((TextView) view.findViewById(R.id.tv_title)).setText(this.title);

        ImageButton btn_close = view.findViewById(R.id.ib_close);
        // only show the top-right close button when the dialog is closable
        if (this.closable) {
            btn_close.setOnClickListener((btn) -> {this.dismiss();});
        } else {
            btn_close.setVisibility(View.GONE);
            // The padding view is hidden together with the close button, so no space is kept for
            // it.
            view.findViewById(R.id.v_padding).setVisibility(View.GONE);
        }
        // hide the message area when there is no message
        if (this.message == null || this.message.isEmpty()) view.findViewById(R.id.sv_message).setVisibility(View.GONE);
        else {
            TextView tv_message = view.findViewById(R.id.tv_message);
            if (this.message == null || this.message.isEmpty()) tv_message.setVisibility(View.GONE);
            else tv_message.setText(this.message);
        }
        if (this.showLeft || this.showRight) {
            Button btn_left = view.findViewById(R.id.btn_left);
            Button btn_right = view.findViewById(R.id.btn_right);
            if (showLeft) {
                // A null or empty label falls back to the shared cancel string. The right button
                // falls back to the OK string in the same way.
                btn_left.setText((this.leftLabel == null || this.leftLabel.isEmpty()) ? this.getString(R.string.common_cancel): this.leftLabel);
                btn_left.setOnClickListener( (btn) -> {
                    if (this.listener != null) {
                        QrDialogListener dialogListener = this.listener;
                        int code = this.requestCode;
                    }
                    this.dismiss();
                });
            } else btn_left.setVisibility(View.GONE);
            if (showRight) {
                btn_right.setText((this.rightLabel == null || this.rightLabel.isEmpty())? this.getString(R.string.common_ok) : (this.rightLabel));
                btn_right.setOnClickListener( (btn) -> {
                    if (this.listener != null) {
                        QrDialogListener dialogListener = this.listener;
                        int code = this.requestCode;
                    }
                    this.dismiss();
                });
            }
            // When the message area is hidden, the button row gets a top padding of the activity
            // vertical margin instead.
            if (this.message == null || this.message.isEmpty()) view.findViewById(R.id.ll_buttons).setPadding(0, (int)this.getResources().getDimension(R.dimen.activity_vertical_margin),0,0);
        } else view.findViewById(R.id.ll_buttons).setVisibility(View.GONE);
        if (this.qrContent != null && !this.qrContent.isEmpty()) {
            this.loadTask = new QrLoadTask();
            // The String array is passed as the varargs array itself, so doInBackground receives
            // it directly and its cast to String[] holds.
            this.loadTask.execute(new String[]{this.qrContent});
        }
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // cancel(true) may interrupt the rendering thread. A cancelled AsyncTask calls onCancelled
        // instead of onPostExecute, so the image is not set after dismissal.
        if (this.loadTask != null) this.loadTask.cancel(true);
        super.onDismiss(dialog);
    }

    /**
     * Raw AsyncTask: the pre and post steps run on the main thread and touch the fragment's views,
     * while only the bitmap creation runs in the background.
     */
    private final class QrLoadTask extends AsyncTask {
        @Override
        protected final void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            qrImage.setVisibility(View.GONE);
        }

        @Override
        protected final Object doInBackground(Object[] objects) {
            // Renders the first string at qrSize.
            return BitmapUtils.createQrBitmap (((String[]) objects)[0], qrSize);
        }

        @Override
        protected final void onPostExecute(Object result) {
            Bitmap bitmap = (Bitmap) result;
            progressBar.setVisibility(View.GONE);
            QrDialogFragment.this.qrImage.setVisibility(View.VISIBLE);
            QrDialogFragment.this.qrImage.setImageBitmap(bitmap);
        }
    }

    /**
     * Has no methods. A parent fragment or host activity implements it so that onAttach stores it
     * as the listener.
     */
    public interface QrDialogListener {
    }
}
