/*
 * Opens a system chooser for gallery content, optionally with a camera capture entry added. On
 * return it copies each chosen image into a cache subfolder and hands the copies back as
 * SelectedImage items. If nothing is picked, it finishes with RESULT_CANCELED. The camera file is
 * created before the chooser opens and saved across recreation, so a result that arrives after the
 * activity is rebuilt can still find the photo.
 */
package com.caltania.imagepicker.ui.imagepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.caltania.dh.R;
import com.caltania.imagepicker.models.SelectedImage;
import com.caltania.imagepicker.utils.CameraIntentHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick images from the gallery (or take one with the camera), copies each into the
 * app's cache and returns them as an ArrayList of {@link SelectedImage} under "ImagePickerImages".
 */
public class ImagePickerActivity extends Activity {

    /**
     * Read at launch and again on result, with a default of 1; any value above 1 also turns on
     * multiple selection.
     */
    public static final String EXTRA_LIMIT = "ImagePickerLimit";
    public static final String EXTRA_SHOW_CAMERA = "ImagePickerShowCamera";
    public static final String EXTRA_TITLE = "ImagePickerTitle";
    public static final String EXTRA_IMAGES = "ImagePickerImages";
    /**
     * Only results carrying this code are handled.
     */
    private static final int REQUEST_PICK = 1;
    private static final String STATE_CAMERA_FILE = "cameraFile";

    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the chooser is already open, so only the camera file is restored; starting
        // the chooser again would stack a second one.
        if (savedInstanceState != null) {
            String saved = savedInstanceState.getString(STATE_CAMERA_FILE);
            cameraFile = saved == null ? null : new File(saved);
            return;
        }
        int limit = getIntent().getIntExtra(EXTRA_LIMIT, 1);
        // GET_CONTENT with CATEGORY_OPENABLE asks for content that can be opened as a stream,
        // which copyToCache needs.
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit > 1);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // createChooser accepts a null title, and the system then shows its default title.
        Intent chooser = Intent.createChooser(gallery, title);
        if (getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, true)) {
            // A timestamped name gives each launch a new file. The camera app writes into it
            // through the FileProvider URI, because a plain file URI cannot be shared with another
            // app.
            cameraFile = new File(pickDir(), "camera_" + System.currentTimeMillis() + ".jpg");
            Uri output = FileProvider.getUriForFile(this, getString(R.string.authority), cameraFile);
            // EXTRA_INITIAL_INTENTS puts the camera option in the same chooser as the gallery
            // apps.
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{CameraIntentHelper.captureIntent(this, output)});
        }
        startActivityForResult(chooser, REQUEST_PICK);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the path is saved; the file itself stays on disk in the cache folder.
        if (cameraFile != null) {
            outState.putString(STATE_CAMERA_FILE, cameraFile.getPath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        ArrayList<SelectedImage> images = new ArrayList<>();
        // Any result other than OK leaves images empty, which ends as RESULT_CANCELED below.
        if (resultCode == RESULT_OK) {
            int limit = getIntent().getIntExtra(EXTRA_LIMIT, 1);
            List<Uri> uris = new ArrayList<>();
            // Multiple picks come back in ClipData, while a single pick may come back only through
            // getData, so both are checked.
            ClipData clip = data == null ? null : data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data != null && data.getData() != null) {
                uris.add(data.getData());
            }
            for (Uri uri : uris) {
                // Picks beyond the limit are dropped; for example, with a limit of 3 and 5 chosen,
                // copying stops once 3 copies have succeeded.
                if (images.size() >= limit) break;
                // Passing the current count makes ids strictly increase within one batch, even
                // when two copies happen in the same millisecond.
                SelectedImage image = copyToCache(uri, images.size());
                // A failed copy is skipped instead of failing the whole pick.
                if (image != null) images.add(image);
            }
            // The camera photo is used only when no content URI came back and the file has some
            // bytes; a zero-length file is not returned.
            if (uris.isEmpty() && cameraFile != null && cameraFile.length() > 0) {
                // The file's modification time serves as its id.
                images.add(new SelectedImage(cameraFile.lastModified(), cameraFile.getPath(), cameraFile.getName()));
            }
        }
        if (images.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_IMAGES, images));
        }
        finish();
    }

    private File pickDir() {
        // mkdirs runs on every call and has no effect once the folder exists.
        File dir = new File(getCacheDir(), "imagepicker");
        dir.mkdirs();
        return dir;
    }

    private SelectedImage copyToCache(Uri uri, int index) {
        // For example, at time T the item at index 2 gets id T+2 and the file name
        // image_(T+2).jpg.
        long id = System.currentTimeMillis() + index;
        File file = new File(pickDir(), "image_" + id + ".jpg");
        // try-with-resources closes both streams on every exit, including the null return and a
        // caught failure.
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream may return null for some providers, and then no image is returned
            // for this URI.
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return new SelectedImage(id, file.getPath(), file.getName());
    }
}
