/*
 * Shows terms or other reference text in a web view and returns RESULT_OK to the caller when the
 * user taps agree. The intent chooses between HTML passed as a string and a URL to load. It also
 * sets the title, whether the agree and back buttons show, and whether agree stays disabled until
 * the user scrolls to the end. In HTML mode the page reports its height back through resize, so
 * the web view grows inside the outer scroll view whose scroll position decides when agree is
 * enabled. onResume sends an analytics screen view chosen from the function id.
 */
package com.caltania.dh.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.caltania.dh.R;
import com.caltania.dh.common.BaseActivity;
import com.caltania.dh.common.managers.AnalyticsTracker;
import com.caltania.dh.common.views.ToolbarHelper;
import com.caltania.dh.common.views.webview.PclWebView;

public class MainTermsAndConditionsActivity extends BaseActivity {

    public static final String CLASS_NAME = "com.caltania.dh.main.MainTermsAndConditionsActivity";

    private Button agreeButton;
    private ScrollView scrollView;
    PclWebView webView;
    private boolean hideAgreeButton = false;
    private boolean showBackButton = false;
    private boolean isUrl = false;
    /**
     * When true, agree starts disabled and is enabled only while the outer scroll view is within 5
     * pixels of its bottom.
     */
    private boolean scrollToShowButton = false;
    private String tncContent;
    private String title;
    private String functionId;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_t_and_c);

        functionId = getIntent().getStringExtra("INTENT_KEY_FUNCTION_ID");

        // Without the tnc extra the activity finishes, but finish does not end this method: setup
        // below still runs with title null, which falls back to the default title, and with
        // content null.
        if (getIntent() != null && getIntent().hasExtra("tnc")) {
            title = getIntent().getStringExtra("title");
            tncContent = getIntent().getStringExtra("tnc");
            hideAgreeButton = getIntent().getBooleanExtra("hide", false);
            showBackButton = getIntent().getBooleanExtra("show", false);
            isUrl = getIntent().getBooleanExtra("is_url", false);
            scrollToShowButton = getIntent().getBooleanExtra("scrollToShowBtn", false);
        } else {
            finish();
        }

        ToolbarHelper th = new ToolbarHelper(this);
        th.setTitle(title != null && !title.isEmpty() ? title : getString(R.string.common_termsAndConditions));
        th.setRightVisible(false);

        // The left toolbar button is hidden unless the caller asked for it; when shown it acts as
        // back, which leaves the result unset.
        if (!showBackButton) {
            th.setLeftVisible(false);
        } else {
            th.setLeftClickListener(view -> onBackPressed());
        }
        setToolbarHelper(th);

        webView = findViewById(R.id.wv_tnc);

        agreeButton = findViewById(R.id.btn_agree);
        agreeButton.setVisibility(hideAgreeButton ? View.GONE : View.VISIBLE);
        agreeButton.setEnabled(!scrollToShowButton);
        agreeButton.setOnClickListener(this::onAgreeClicked);

        scrollView = findViewById(R.id.wv_scroll);
        if (scrollToShowButton) {
            // The touch listener returns false, so touches are never consumed and the view scrolls
            // as usual.
            scrollView.setOnTouchListener(MainTermsAndConditionsActivity::onScrollTouch);

            scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
                // Measures the gap between the last child's bottom and the visible bottom edge.
                // For example, a child bottom of 2000, view height 1200 and scrollY 796 give 2000
                // - 1996 = 4, which enables agree; scrolling back to scrollY 700 gives 100 and
                // disables it again.
                int diff = scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom() -
                        (scrollView.getHeight() + scrollView.getScrollY());
                agreeButton.setEnabled(diff <= 5);               // scroll to the end to enable agree button
            });
        }

        if (!isUrl) {
            // Single-column layout with overview mode and a wide viewport fits the HTML to the
            // screen width; pinch zoom works but no on-screen zoom buttons appear.
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setBuiltInZoomControls(true);

            webView.getSettings().setJavaScriptEnabled(true);
            // Text is drawn at twice its normal size.
            webView.getSettings().setTextZoom(200);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Runs script in the loaded page that passes the body height plus 30 CSS
                    // pixels to MyApp.resize, then reveals the web view.
                    webView.loadUrl("javascript:MyApp.resize(document.body.getBoundingClientRect().height+30)");
                    webView.setVisibility(View.VISIBLE);
                }

                // Every navigation attempt, including link taps, opens in an external viewer
                // through ACTION_VIEW; returning true keeps the web view on the terms.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // open clicked links outside the web view
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
            });

            // Long presses are consumed and haptic feedback is off, so no text-selection menu or
            // vibration appears.
            webView.setLongClickable(false);
            webView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            webView.setHapticFeedbackEnabled(false);
            // A null base URL loads the markup without an origin; null or empty content loads an
            // empty page.
            webView.loadDataWithBaseURL(null, tncContent != null && !tncContent.isEmpty() ? tncContent : "", "text/html", "UTF-8", null);
        } else {
            // open url
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    getToolbarHelper().setTitle(getString(R.string.common_loading));
                    // Activity.setProgress expects 0 to 10000, so the 0 to 100 page progress is
                    // scaled by 100; the title reads loading until progress reaches 100 and is
                    // then cleared.
                    setProgress(progress * 100);
                    if(progress == 100) {
                        getToolbarHelper().setTitle("");
                    }
                }
            });
            // In URL mode the tnc extra holds the address itself.
            webView.loadUrl(tncContent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A missing id, or one with no case below, sends no screen view; some ids share one screen
        // name.
        if(functionId!=null){
            String screenName = null;
            switch (functionId){
                case "SHOW_MAIN_TNC":
                case "REF_PAGE_APP_TNC":
                    screenName = "Mobile App Terms and Conditions";
                    break;
                case "LOAN_PRE_APP":
                    screenName = "Loan Application Terms and Conditions";
                    break;
                case "CARD_PRE_APP":
                    screenName = "Card Application Terms and Conditions";
                    break;
                case "REF_PAGE_SECURITY_TIPS":
                    screenName = "Online Security";
                    break;
                case "THIRD_PARTY_LICENSES":
                    screenName = "Third Party Licenses";
                    break;
                case "OVERSEAS_ATM_TNC":
                    screenName = "Card Overseas ATM Terms and Conditions";
                    break;
                case "REF_PAGE_DECLARATION":
                    screenName = "Website Declaration & Collection Statement and Privacy Policy";
                    break;
                case "LOYALTY_LEVEL":
                case "LOYALTY_CLUB_TNC":
                    screenName = "Loyalty Club Terms and Conditions";
                    break;
                case "GIFT_REDEEM":
                    screenName = "Redemption T&C";
                    break;
                case "REF_PAGE_CARDHOLDER_AGREEMENT":
                    screenName = "Acme Visa Cardholder Agreement";
                    break;
                case "REF_PAGE_LOAN_TNC":
                    screenName = "Personal Loan General Terms & Conditions";
                    break;
            }

            if(screenName!=null){
                AnalyticsTracker.getInstance((MainApplication) getApplication()).sendScreenView(screenName);
            }
        }
    }

    /**
     * Callable from page JavaScript, which invokes it on a background thread, so the layout change
     * is posted to the UI thread. The height is in CSS pixels and is scaled by density: 630 at
     * density 2.0 becomes 1260 physical pixels, truncated to int.
     */
    @JavascriptInterface
    public void resize(final float height) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) (height * getResources().getDisplayMetrics().density)));
            }
        });
    }

    private static boolean onScrollTouch(final View view, final MotionEvent motionEvent) {
        return false;
    }

    /**
     * Returns an empty result intent with RESULT_OK; leaving any other way keeps the default
     * cancelled result.
     */
    private void onAgreeClicked(final View view) {
        final Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }


}
