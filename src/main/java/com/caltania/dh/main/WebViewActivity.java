/*
 * Shows one web page in an embedded browser view, set up from intent extras: a title and URL, or a
 * parcelled welcome view that supplies both, plus flags for clearing stored web data, zoom, a
 * close button and sending other HTTPS links to an outside app. onCreate reads the extras, sets up
 * the toolbar, finishes at once when no URL is available, and otherwise configures the view and
 * loads the page. When a page asks for a file, the chrome client stores the page's callback, asks
 * for camera permission if needed, and openFileChooser starts a chooser that offers a content
 * picker and, where possible, a camera capture. onActivityResult and onActivityResultAboveL pass
 * the picked or captured URIs back to the stored callback and clear it afterwards.
 */
package com.caltania.dh.main;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.caltania.dh.BuildConfig;
import com.caltania.dh.R;
import com.caltania.dh.common.views.ToolbarHelper;
import com.caltania.dh.common.views.webview.PclWebView;
import com.caltania.dh.main.models.WelcomeView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import kotlin.Pair;

public class WebViewActivity extends AppCompatActivity {
    /**
     * Single-URI file callback; onActivityResult answers it only when no array callback is
     * pending, and then clears it.
     */
    private ValueCallback<Uri> filePathCallback;
    /**
     * Open answer for the page's current file request, set in onShowFileChooser and cleared once
     * it has received a result or null; non-null means a request is still waiting.
     */
    ValueCallback<Uri[]> filePathCallbacks;
    /**
     * Photo file most recently prepared by createImageFile; its content URI is reported when the
     * chooser result looks like a camera capture.
     */
    private File cameraImageFile;
    ProgressBar progressBar;
    private PclWebView webView;
    /**
     * These defaults are overwritten in onCreate by intent extras that use the same defaults.
     */
    private boolean clearCache = false;
    private boolean zoomEnabled = true;
    private boolean closeButtonEnabled = false;
    Boolean openExternalBrowser = false;
    private String url = "";
    private String title = "";
    /**
     * When the intent carries a welcome view, its title and URL are used instead of the TITLE and
     * URL extras.
     */
    public WelcomeView welcomeView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);


        title = getIntent().getStringExtra("TITLE");
        url = getIntent().getStringExtra("URL");
        clearCache = getIntent().getBooleanExtra("CLEAR_CACHE", false);
        zoomEnabled = getIntent().getBooleanExtra("IS_ZOOM", true);
        closeButtonEnabled = getIntent().getBooleanExtra("IS_CLOSE", false);
        openExternalBrowser = getIntent().getBooleanExtra("show_external_browser_with_unknown_link ",false);
        welcomeView = getIntent().getParcelableExtra("KEY_INTENT_WEBVIEW_WELCOMEVIEW");

        ToolbarHelper toolbar = new ToolbarHelper(this);
        toolbar.setTitle(welcomeView == null ? title : welcomeView.getChtTitle());

        // With the close button enabled, only the right toolbar action is shown, and it finishes
        // the activity; otherwise the right action is hidden and the left action finishes it.
        if (closeButtonEnabled) {
            toolbar.setRightVisible(true);
            toolbar.setLeftVisible(false);

            toolbar.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            toolbar.setRightVisible(false);

            toolbar.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // The welcome view's URL takes precedence, so an intent with both a welcome view and a URL
        // extra loads the welcome view's URL.
        String mUrl = welcomeView == null ? url : welcomeView.getUrl();
        if (mUrl == null || mUrl.isEmpty()) {
            //URL为null或为空时，作返回
            finish();
            return;
        }
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progressBar);

        // Clearing happens before any settings or page load, so the first request starts with no
        // local storage, cookies, cache, form data, history or remembered SSL decisions;
        // WebStorage and CookieManager are app-wide singletons, so their data is cleared for every
        // web view in the app.
        if (clearCache) {
            WebStorage.getInstance().deleteAllData();  //clear WebView's Local Storage

            {
                // A null callback means no one is told when the removal finishes; flush then
                // writes the cookie store's current state to disk.
                CookieManager.getInstance().removeAllCookies(null);
                CookieManager.getInstance().flush();
            }

            webView.clearCache(true);
            webView.clearFormData();
            webView.clearHistory();
            webView.clearSslPreferences();
        }
        // Scale 0 keeps the view's default initial zoom, which, together with the wide viewport
        // and overview mode, fits the page width to the screen.
        webView.setInitialScale(0);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // JavaScript and DOM storage are enabled for every page regardless of the extras; only the
        // zoom settings depend on a flag.
        webView.getSettings().setJavaScriptEnabled(true);
        if (zoomEnabled) {
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setDisplayZoomControls(true);
        }
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden only at exactly 100, so a report of 80 shows it filled to 80
                // and a report of 100 hides it until a later load reports less.
                progressBar.setVisibility((newProgress == 100) ? View.GONE : View.VISIBLE);
                progressBar.setProgress(newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                // A request that is still open gets null first, so the page is not left waiting
                // when a new chooser takes over.
                if (filePathCallbacks != null) {
                    filePathCallbacks.onReceiveValue(null);
                }
                filePathCallbacks = valueCallback;

                // Without camera permission, opening the chooser waits for
                // onRequestPermissionsResult with code 2001; returning true tells the view that
                // the callback will be answered later.
                if (ContextCompat.checkSelfPermission(WebViewActivity.this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(WebViewActivity.this, new String[]{Manifest.permission.CAMERA}, 2001);
                } else {
                    WebViewActivity.this.openFileChooser();
                }
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            // Non-HTTPS links get default handling. HTTPS links that contain the deep-link base
            // URL open DeepLinkActivity with the link as its data, and other HTTPS links go to an
            // outside app when the external-browser flag is set; returning true keeps the view
            // from loading the link itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                try {
                    // getScheme returns null for a scheme-less URL, and the resulting exception is
                    // caught below and falls back to default handling.
                    if (!request.getUrl().getScheme().equals("https")) {
                    } else {

                        // This is a substring test on the whole URL, so the base may appear
                        // anywhere in it, including in the query.
                        if (request.getUrl().toString().contains(BuildConfig.BASE_DEEP_LINK_URL)) {
                            Intent i = new Intent(view.getContext(), DeepLinkActivity.class);
                            Uri lv_data = request.getUrl();
                            i.setData(lv_data);
                            startActivity(i);

                            return true;
                        }
                        else if(Boolean.TRUE.equals(openExternalBrowser)) {
                            Intent i = new Intent(Intent.ACTION_VIEW, request.getUrl());
                            startActivity(i);
                            return true;
                        }
                    }
                } catch (Exception e) {
                    return super.shouldOverrideUrlLoading(view, request);
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        webView.loadUrl(mUrl);
    }

    /**
     * Handles only code 2001, the camera request made in onShowFileChooser. On a grant the chooser
     * opens; on a denial, or on an empty result from an interrupted dialog, the pending page
     * callback gets null and is cleared so the page can ask again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2001) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openFileChooser();
            } else if (filePathCallbacks != null) {
                filePathCallbacks.onReceiveValue(null);
                filePathCallbacks = null;
            }
        }
    }

    /**
     * Handles only code 1001 from openFileChooser and returns early when no callback is waiting.
     * The array callback is answered first, through onActivityResultAboveL; the single-URI
     * callback gets the returned data URI, or null when the result is cancelled or carries no
     * intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            if (filePathCallback == null && filePathCallbacks == null) {
                return;
            }
            Uri lv_result =
                    data == null || resultCode != Activity.RESULT_OK ? null : data.getData();

            if (filePathCallbacks != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (filePathCallback != null) {
                filePathCallback.onReceiveValue(lv_result);
                filePathCallback = null;
            }
        }
    }

    /**
     * Builds the URI array for the page; the result stays null for any result code other than OK,
     * so cancelling the chooser reports no files.
     */
    private void onActivityResultAboveL(
            int requestCode, int resultCode, Intent intent) {
        if (requestCode != 1001 || filePathCallbacks == null) {
            return;
        }

        Uri[] result = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Multiple selections arrive as clip data, so three picked files give a
                // three-element array.
                if (clipData != null) {
                    result = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        result[i] = item.getUri();
                    }
                }
                // A data string overrides the clip data result, so when both are present only the
                // single data URI is reported.
                if (dataString != null) {
                    result = new Uri[]{Uri.parse(dataString)};
                }
                // A returned intent with neither clip data nor a data string is
                // taken as a camera capture. In that case the prepared photo file is reported.
                if (clipData == null && dataString == null && cameraImageFile != null) {
                    result = new Uri[]{FileProvider.getUriForFile(this, getString(R.string.authority), cameraImageFile)};
                }
            } else {
                // A camera app that saves to EXTRA_OUTPUT may return no intent at all; in that
                // case the prepared file's URI is reported.
                if (cameraImageFile != null) {
                    result = new Uri[]{FileProvider.getUriForFile(this, getString(R.string.authority), cameraImageFile)};
                }
            }
        }
        // Answering and then clearing the callback closes the request, so a later chooser does not
        // send a second value to it.
        filePathCallbacks.onReceiveValue(result);
        filePathCallbacks = null;
    }

    /**
     * Creates an empty JPEG in the app's external Pictures directory, named with a yyyyMMdd_HHmmss
     * timestamp, an underscore and a unique suffix from createTempFile, and stores it in
     * cameraImageFile; it throws IOException when the file cannot be created.
     */
    private void createImageFile() throws IOException {
        SimpleDateFormat lv_simple_date_format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeStamp = lv_simple_date_format.format(new Date());
        String imageFileName = timeStamp + "_";
        File storageDir =
                getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        cameraImageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    /**
     * Builds a system chooser whose main choice is an openable content picker for any MIME type. A
     * camera capture is added as an extra choice only when some app can handle it, and that
     * capture is told to write into the prepared file through a FileProvider content URI for the
     * app's authority string; the result comes back in onActivityResult with code 1001.
     */
    final void openFileChooser() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            try {
                createImageFile();
            } catch (IOException ignored) {
            }
            // When no file is available, the camera intent gets no output location.
            if (cameraImageFile != null) {
                takePictureIntent.putExtra(
                        MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getString(R.string.authority), cameraImageFile));
            }

        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            chooserIntent.putExtra(
                    Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takePictureIntent});
        }
        startActivityForResult(chooserIntent, 1001);

    }

    /**
     * 为URL添加参数
     */
    public static String buildUrlWithParams(String baseUrl, ArrayList<Pair<String, String>> params) {
        // Appends each pair in list order as an encoded query parameter after any query already in
        // baseUrl, keeping duplicates: a base whose query is a=1, with the pairs (b,2) and (b,3),
        // gives the query a=1&b=2&b=3.
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        for (Pair<String, String> param : params) {
            builder.appendQueryParameter(param.getFirst(), param.getSecond());
        }
        Uri uri = builder.build();
        return builder.toString();
    }
}
