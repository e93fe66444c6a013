/*
 * Shows one customer notice in a dialog fragment: its creation date as text and its body in a
 * PclWebView. The notice arrives as a Parcelable argument from newInstance and is read back in
 * onCreate. onCreateView then chooses how to load it by notice type: as a URL opened inside the
 * WebView, or as an HTML string whose link taps go to the host CustomerNoticeActivity. For HTML
 * content the page can call resize through the JavaScript bridge to set the WebView height. The
 * host context must implement CustomerNoticeListener, which is told when the view is created and
 * destroyed.
 */
package com.caltania.dh.misc.customernotice.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltania.dh.R;
import com.caltania.dh.common.BaseDialogFragment;
import com.caltania.dh.common.managers.AnalyticsTracker;
import com.caltania.dh.common.utils.DateFormatter;
import com.caltania.dh.common.views.webview.PclWebView;
import com.caltania.dh.main.MainApplication;
import com.caltania.dh.misc.customernotice.CustomerNoticeActivity;
import com.caltania.dh.misc.customernotice.CustomerNoticeListener;
import com.caltania.dh.misc.customernotice.models.CustomerNotice;

public class CustomerNoticeDetailFragment extends BaseDialogFragment {
    public static final String TAG = "com.caltania.dh.misc.customernotice.b.a";
    private CustomerNoticeListener listener;
    /**
     * Starts as an empty notice and is replaced from the arguments when they exist; getParcelable
     * can still yield null, which onCreateView guards against.
     */
    private CustomerNotice notice = new CustomerNotice();
    private View rootView;
    private TextView dateText;
    private PclWebView contentWebView;

    /**
     * The notice travels in the arguments bundle, so it is still there when the system recreates
     * the fragment from saved state.
     */
    public static CustomerNoticeDetailFragment newInstance(CustomerNotice notice) {
        CustomerNoticeDetailFragment fragment = new CustomerNoticeDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("PARAM_CUSTOMER_NOTICE", notice);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Throws as soon as the host does not implement CustomerNoticeListener, because onViewCreated
     * and onDestroyView call the listener without a null check.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CustomerNoticeListener) {
            this.listener = (CustomerNoticeListener) context;
            return;
        }
        throw new RuntimeException(context.toString() + " must implement " + CustomerNoticeListener.class.getName());
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            this.notice = (CustomerNotice) getArguments().getParcelable("PARAM_CUSTOMER_NOTICE");
        }
    }

    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance((MainApplication) getActivity().getApplication()).sendScreenView("Customer Notice Detail");
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_customer_notice_detail, container, false);
        this.dateText = this.rootView.findViewById(R.id.tv_message_date);
        this.contentWebView = this.rootView.findViewById(R.id.wv_content);
        if (this.notice != null) {
            this.dateText.setText(DateFormatter.format(this.notice.getCreateDate(), "dd / MM / yyyy HH:mm"));
            // When fromString gives null, the switch is skipped, no content is loaded and only the
            // date shows.
            CustomerNotice.NoticeType type = CustomerNotice.NoticeType.fromString(this.notice.getNoticeType());
            if (type != null) {
                switch (type) {
                    // For type U the localized content is a URL. Link taps load in this same
                    // WebView rather than leaving the screen.
                    case U:
                        this.contentWebView.getSettings().setJavaScriptEnabled(true);
                        this.contentWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

                        this.contentWebView.setWebViewClient(new WebViewClient() {
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                view.loadUrl(url);
                                return true;
                            }
                        });
                        this.contentWebView.loadUrl(this.notice.getLocalizedNoticeContent(getContext()));
                        break;
                    case T:
                    case H:
                        this.contentWebView.getSettings().setJavaScriptEnabled(true);
                        this.contentWebView.setWebViewClient(new WebViewClient() {
                            // Until a page finishes loading the WebView is not made visible by
                            // this client; once it finishes, it is shown.
                            public void onPageFinished(WebView view, String url) {
                                super.onPageFinished(view, url);
                                CustomerNoticeDetailFragment.this.contentWebView.setVisibility(View.VISIBLE);
                            }

                            // Links have the form appaction://<ref>#<value>; the value may itself contain '#'.
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                String urlString = url;
                                String path = "";
                                String[] strArr = urlString.replace("appaction://", "").split("#");
                                String ref = strArr.length > 0 ? strArr[0] : "";

                                for (int i = 1; i < strArr.length; i++) {
                                    if (i == strArr.length - 1) {
                                        path = String.format("%s%s", new Object[]{path, strArr[i]});
                                    } else {
                                        path = String.format("%s%s#", new Object[]{path, strArr[i]});
                                    }
                                }
                                System.out.println("actionRef: " + ref);
                                System.out.println("actionVal: " + path);
                                ((CustomerNoticeActivity) CustomerNoticeDetailFragment.this.getActivity()).handlePushActionRef(ref, path);
                                // Every link tap is consumed by returning true, so the WebView
                                // never navigates itself. The host activity must be a
                                // CustomerNoticeActivity, or the cast above throws.
                                return true;
                            }
                        });
                        // Exposes this fragment to page scripts under the name MyApp; only methods
                        // marked @JavascriptInterface, here resize, can be called from the page.
                        this.contentWebView.addJavascriptInterface(this, "MyApp");
                        this.contentWebView.setLongClickable(false);
                        // Consuming long presses and turning off haptic feedback keeps a long
                        // press from starting text selection in the WebView.
                        this.contentWebView.setOnLongClickListener(new View.OnLongClickListener() {
                            public boolean onLongClick(View v) {
                                return true;
                            }
                        });
                        this.contentWebView.setHapticFeedbackEnabled(false);
                        // With a null base URL and text/html in UTF-8, the localized content
                        // string is rendered directly as the page.
                        this.contentWebView.loadDataWithBaseURL(null, this.notice.getLocalizedNoticeContent(getContext()), "text/html", "UTF-8", null);
                        break;
                }
            }
        }
        return this.rootView;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // listener is non-null here because onAttach throws otherwise.
        this.listener.onFragmentViewCreated(this);
    }

    public void onDestroyView() {
        // The listener hears of the teardown before the superclass destroys the view.
        this.listener.onFragmentDestroyView(this);
        super.onDestroyView();
    }

    /**
     * Page JavaScript calls this on a bridge thread, not the main thread, so the layout change is
     * posted to the UI thread. It returns early when the fragment has no activity.
     */
    @JavascriptInterface
    public void resize(final float height) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // The fragment can be detached before the runnable runs; getResources would then
                // fail, so the resize is dropped.
                if (!CustomerNoticeDetailFragment.this.isAdded()) {
                    return;
                }
                // height is scaled by screen density, so 250 at density 3.0 gives a 750-pixel-high
                // WebView that fills the parent's width.
                CustomerNoticeDetailFragment.this.contentWebView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (height * CustomerNoticeDetailFragment.this.getResources().getDisplayMetrics().density)));
            }
        });
    }
}
