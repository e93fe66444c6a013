/*
 * Shows one gift in detail: its image, title, required points, expiry date, and HTML content in a
 * WebView. newInstance serializes the gift to JSON under "GIFT" in the arguments, and onCreate
 * deserializes it. When the page finishes loading, a script reports the body height back through
 * the "MyApp" JavaScript interface, and resize then sets the WebView's height in device pixels on
 * the UI thread. The FragmentHost is told when the view is created and destroyed. Without a gift,
 * the host activity is finished.
 */
package com.caltania.dh.primegems.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.caltania.dh.R;
import com.caltania.dh.cms.models.Gift;
import com.caltania.dh.common.BaseDialogFragment;
import com.caltania.dh.common.contracts.FragmentHost;
import com.caltania.dh.common.utils.DateFormatter;
import com.caltania.dh.common.utils.ImageLoader;
import com.caltania.dh.common.views.webview.PclWebView;

/**
 * A simple {@link Fragment} subclass.
 */
public class GiftDetailFragment extends BaseDialogFragment {

    //////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Constants
    //
    //////////////////////////////////////////////////////////////////////////////////////////////
    //region Constants

    public static final String TAG = "com.caltania.dh.primegems.a.c";

    //endregion Constants

    //////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Private properties
    //
    //////////////////////////////////////////////////////////////////////////////////////////////
    //region Private properties

    private PclWebView webView;

    /**
     * Rebuilt from the JSON arguments in onCreate, so it is a separate object from the one passed
     * to newInstance. It is null when there are no arguments.
     */
    private Gift gift;

    /**
     * Set in onAttach and cleared in onDetach. The view callbacks below dereference it, which
     * relies on them running while the fragment is attached.
     */
    private FragmentHost listener = null;

    //endregion Private properties

    //////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Override
    //
    //////////////////////////////////////////////////////////////////////////////////////////////
    //region Override

    public GiftDetailFragment() {
        // Required empty public constructor
    }

    public static GiftDetailFragment newInstance(Gift gift) {
        GiftDetailFragment fragment = new GiftDetailFragment();
        Bundle args = new Bundle();

        Gson gson = new Gson();
        // Storing the gift as a JSON string lets it travel in the Bundle. Only the fields Gson
        // serializes survive the round trip.
        args.putString("GIFT", gson.toJson(gift));

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that is not a FragmentHost makes attach fail with a RuntimeException.
        if (context instanceof FragmentHost) {
            this.listener = (FragmentHost) context;
        }
        else {
            throw new RuntimeException(context.toString() + " must implement " + FragmentHost.class.getName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The host is notified before the superclass call.
        this.listener.onFragmentViewCreated(this);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // The host is notified before the superclass tears the view down.
        this.listener.onFragmentDestroyView(this);

        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, gift stays null and onCreateView finishes the activity.
        if (getArguments() != null) {
            Gson gson = new Gson();
            this.gift = gson.fromJson(getArguments().getString("GIFT"), Gift.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_gift_detail, container, false);
        ImageView ivDetail = view.findViewById(R.id.iv_detail);

        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvPoints = view.findViewById(R.id.tv_points);

        TextView tvLabelExpiry = view.findViewById(R.id.tv_label_expiry_date);
        TextView tvExpiryDate = view.findViewById(R.id.tv_expiry_date);

        webView = view.findViewById(R.id.wv_tnc);

        if (gift != null) {
            ImageLoader.loadImage(
                    getContext(),
                    gift.getDetail_img().getUrl(),
                    ivDetail, R.drawable.placeholder
            );

            tvTitle.setText(this.gift.getTitle());
            // Shows the required points followed by the points label, for example "500 " plus the
            // label. Null points are shown as 0.
            tvPoints.setText(String.format("%s %s",
                    this.gift.getRequired_points() != null ? this.gift.getRequired_points() : 0,
                    getString(R.string.prime_gems_points)));

            // A null or empty expiry hides both the label and the value with INVISIBLE, so they
            // still take up their space in the layout.
            if (!TextUtils.isEmpty(this.gift.getExpiry_date())) {
                // The stored date string is parsed and then re-formatted, so what is displayed
                // follows DateFormatter's output format.
                tvExpiryDate.setText(DateFormatter.formatDate(DateFormatter.parseDate(this.gift.getExpiry_date())));
            }
            else {
                tvLabelExpiry.setVisibility(View.INVISIBLE);
                tvExpiryDate.setVisibility(View.INVISIBLE);
            }

            // JavaScript must be enabled for both the resize script and the MyApp call to run.
            webView.getSettings().setJavaScriptEnabled(true);

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    // Let the page report its height back through the JavaScript interface
                    GiftDetailFragment.this.webView.loadUrl("javascript:" +
                            "MyApp.resize(document.body.getBoundingClientRect().height+30)");

                    // The WebView is set visible only after the page has loaded.
                    GiftDetailFragment.this.webView.setVisibility(View.VISIBLE);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Open links outside the app
                    try {
                        // Every link the page tries to follow is handed to another app with
                        // ACTION_VIEW. If no app can handle it, the tap is silently ignored.
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                    catch (ActivityNotFoundException e) {
                        // No installed app can open this link
                    }
                    // Returning true stops the WebView from loading the URL itself.
                    return true;
                }
            });

            // Exposes this fragment to the page as "MyApp". Only methods annotated with
            // @JavascriptInterface, here resize, can be called from the script.
            webView.addJavascriptInterface(this, "MyApp");
            webView.setLongClickable(false);
            // Consuming long clicks blocks the WebView's default long-press behaviour, such as
            // text selection.
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            webView.setHapticFeedbackEnabled(false);

            // Loads the gift's HTML string directly with a null base URL.
            webView.loadDataWithBaseURL(null, this.gift.getContent(), "text/html", "UTF-8", null);
        }
        else {
            // With no gift there is nothing to show, so the host activity is finished. The
            // inflated view is still returned.
            getActivity().finish();
        }

        return view;
    }

    /**
     * Called from page script, which does not run on the UI thread, so the layout change is posted
     * with runOnUiThread. It returns early if the fragment is no longer attached to an activity.
     */
    @JavascriptInterface
    public void resize(final float height) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Converts the reported CSS height into pixels by multiplying by the screen
                // density. For example, a body height of 400 becomes resize(430), and at density
                // 2.0 that gives 860 px. The int cast truncates any fraction.
                webView.setLayoutParams(
                        new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                (int) (height * activity.getResources().getDisplayMetrics().density)
                        )
                );
            }
        });
    }

    //endregion Override
}
