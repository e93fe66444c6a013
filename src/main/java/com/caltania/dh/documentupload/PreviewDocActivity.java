/*
 * Shows one picked document image full-screen with pinch-zoom, read from the "image" extra, with
 * an optional toolbar title taken from the "title" extra. Glide decodes the file off the view and
 * hands the drawable to a PhotoViewAttacher wrapping the ImageView. Every finish returns RESULT_OK
 * with a "deleted" boolean, which is true only when the delete button was used.
 */
package com.caltania.dh.documentupload;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.caltania.dh.R;
import com.caltania.dh.common.managers.AnalyticsTracker;
import com.caltania.dh.common.views.ToolbarHelper;
import com.caltania.dh.main.MainApplication;
import com.caltania.imagepicker.models.SelectedImage;

import java.io.File;

public class PreviewDocActivity extends AppCompatActivity {
    private String title;
    private SelectedImage image;

    /**
     * Stays false on back or toolbar back, so the caller sees deleted=false unless the delete
     * button was tapped.
     */
    private boolean deleted = false;

    private ImageView previewView;
    private PhotoViewAttacher imageViewHelper;

    /**
     * The launching intent is kept and reused as the result, so the returned data still carries
     * the original title and image extras alongside "deleted".
     */
    private Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        intent = getIntent();
        if (intent != null){
            title = intent.getStringExtra("title");
            image = intent.getParcelableExtra("image");
        }

        setContentView(R.layout.activity_preview_doc);

        ToolbarHelper toolbarHelper = new ToolbarHelper(this);
        // A missing or empty title leaves the toolbar's default title in place.
        if(null != title && !title.isEmpty()) {
            toolbarHelper.setTitle(title);
        }
        toolbarHelper.setRightVisible(false);
        toolbarHelper.setLeftClickListener(new BackClickListener(this));

        previewView = findViewById(R.id.imageView);
        imageViewHelper = new PhotoViewAttacher(previewView);

        if (null != image && (null != image.path && !image.path.isEmpty())) {
            // Decodes to at most 1000x1000 pixels, scaled to fit within those bounds while keeping
            // the aspect ratio, with both source and transformed results cached on disk.
            RequestOptions options = new RequestOptions()
                    .override(1000, 1000)
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            Glide.with(this)
                    .load(new File(image.path))
                    .apply(options)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public final void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            previewView.setImageDrawable((Drawable) resource);
                            // The attacher must recompute its scaling for the newly set drawable;
                            // otherwise the zoom bounds still reflect the empty view.
                            imageViewHelper.update();
                        }
                    });
        }

        ImageButton ibDelete = findViewById(R.id.ib_delete);
        ibDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleted = true;
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance((MainApplication) getApplication()).sendScreenView("Document Upload Preview");
    }

    @Override
    public void finish() {
        // Guards the case where no intent was available in onCreate, so putExtra and setResult
        // always have an intent.
        if (null == intent)
            intent = new Intent();
        intent.putExtra("deleted", deleted);
        setResult(RESULT_OK, intent);
        super.finish();


    }
}
