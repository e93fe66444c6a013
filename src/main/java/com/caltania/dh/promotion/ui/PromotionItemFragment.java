/*
 * Shows a single promotion, as one page of the promotion pager. newInstance packs the Promotion
 * and its position into the arguments, onCreate reads them back, and onCreateView picks one of two
 * layouts. When the promotion has HTML content, a web view loads it and a script bridge named
 * MyApp calls resize with the page height, which sizes the web view and reveals the hidden scroll
 * view. Without content, only the cover banner is shown, and tapping it sends the promotion's
 * action to the host and logs an analytics event, after a confirmation dialog if a prompt is set.
 * In both layouts loadBanner fetches the cover with Glide while a separate placeholder view stands
 * in for it.
 */
package com.caltania.dh.promotion.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.caltania.dh.R;
import com.caltania.dh.cms.models.ActionRefHelper;
import com.caltania.dh.common.BaseDialogFragment;
import com.caltania.dh.common.managers.AnalyticsTracker;
import com.caltania.dh.common.utils.ImageLoader;
import com.caltania.dh.common.views.webview.PclWebView;
import com.caltania.dh.main.MainApplication;
import com.caltania.dh.main.listeners.MainListener;
import com.caltania.dh.promotion.models.Promotion;

public class PromotionItemFragment extends BaseDialogFragment {

    public static final String TAG = "com.caltania.dh.promotion.a.d";

    /**
     * The values go into the arguments bundle so they survive fragment recreation, and the keys
     * "promotion" and "position" must match the ones read in onCreate.
     */
    public static PromotionItemFragment newInstance(Promotion promotion, int position) {
        Bundle args = new Bundle();
        args.putParcelable("promotion", promotion);
        args.putInt("position", position);
        PromotionItemFragment fragment = new PromotionItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private MainListener host;

    Promotion promotion;

    /**
     * Stays -1 only when the fragment has no arguments, because onCreate overwrites it from the
     * bundle.
     */
    private int position = -1;
    private View rootView;

    ImageView bannerPlaceholder;
    ImageView bannerImage;
    private ImageButton applyButton;
    private ImageView footerImage;
    private LinearLayout contentLayout;
    private ScrollView scrollView;
    private PclWebView webView;

    /**
     * Refers to the same host context as host, cast to the action interface, and receives the
     * promotion's action ref and value when the banner is tapped.
     */
    private ActionRefHelper.IActionRefListener actionListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainListener) {
            host = (MainListener) context;
            // The host must implement both MainListener and IActionRefListener, or this cast
            // throws ClassCastException.
            actionListener = (ActionRefHelper.IActionRefListener) context;
            // The host is told about the fragment on each attach, which happens before
            // onCreateView has built any view.
            host.onFragmentViewCreated(this);
        } else {
            throw new RuntimeException(context.toString() + " must implement " + MainListener.class.getCanonicalName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments are only set by newInstance, so reading them here restores the same
        // promotion after recreation.
        if (getArguments() != null) {
            promotion = getArguments().getParcelable("promotion");
            position = getArguments().getInt("position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_promotion_item, container, false);

        scrollView = rootView.findViewById(R.id.scrollView);
        webView = rootView.findViewById(R.id.wv_content);
        bannerImage = rootView.findViewById(R.id.iv_banner);
        applyButton = rootView.findViewById(R.id.ib_apply);
        contentLayout = rootView.findViewById(R.id.ll_content);
        footerImage = rootView.findViewById(R.id.iv_footer);
        bannerPlaceholder = rootView.findViewById(R.id.iv_banner_placeholder);

        // In the content layout the scroll view stays hidden until resize runs from the page's
        // script, so the web view is never seen at the wrong height; the other layout shows it
        // straight away.
        scrollView.setVisibility(View.INVISIBLE);

        // Null or empty content chooses the banner-only layout, so "" falls into the else branch.
        if (promotion.getContent() != null && !promotion.getContent().isEmpty()) {
            contentLayout.setVisibility(View.VISIBLE);
            applyButton.setVisibility(View.VISIBLE);
            footerImage.setVisibility(View.VISIBLE);

            // JavaScript has to be on both for the injected javascript: URL and for the page to
            // reach MyApp.resize.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    // Once the page has loaded, this measures the body height, adds 30 and passes
                    // the sum to this fragment's resize, so a 400 px body gives resize(430).
                    String js = "javascript:MyApp.resize(document.body.getBoundingClientRect().height+30)";
                    webView.loadUrl(js);

                    webView.setVisibility(View.VISIBLE);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Link navigation is handed to an external app through ACTION_VIEW, and
                    // returning true stops the web view from loading the link itself; if no app
                    // can handle it, the exception is swallowed and nothing happens.
                    try {
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                    catch (ActivityNotFoundException e) {
                        // No installed app can open this link
                    }
                    return true;
                }
            });
            // Registers this fragment under the name the injected script calls, and only its
            // @JavascriptInterface method resize can be reached from the page.
            webView.addJavascriptInterface(this, "MyApp");
            webView.setLongClickable(false);
            // Returning true consumes long presses so the web view's default long-press handling
            // never runs, and haptic feedback is turned off to match.
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            webView.setHapticFeedbackEnabled(false);
            // The promotion's HTML string is loaded directly, with no base URL and no history URL.
            webView.loadDataWithBaseURL(null, promotion.getContent(), "text/html", "UTF-8", null);

            {
                // The cover is loaded only when its URL is non-empty, and the banner is kept
                // INVISIBLE (still taking up its space) until the loadBanner listener swaps it
                // with the placeholder view.
                if (promotion.getCoverImageUrl() != null && !promotion.getCoverImageUrl().isEmpty()) {
                    // set placeholder
                    bannerPlaceholder.setVisibility(View.VISIBLE);
                    bannerImage.setVisibility(View.INVISIBLE);
                    loadBanner(R.drawable.placeholder_banner);
                }
            }
        } else {
            // With no content the page is just the banner, and the scroll view is shown at once
            // because no resize call will ever come to reveal it.
            contentLayout.setVisibility(View.GONE);
            applyButton.setVisibility(View.GONE);
            footerImage.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);

            {
                if (promotion.getCoverImageUrl() != null && !promotion.getCoverImageUrl().isEmpty()) {
                    // set placeholder
                    bannerPlaceholder.setVisibility(View.VISIBLE);
                    bannerImage.setVisibility(View.INVISIBLE);
                    // The banner-only layout passes the plain placeholder drawable, while the
                    // content layout passes placeholder_banner.
                    loadBanner(R.drawable.placeholder);
                }
            }

            bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A non-empty action prompt needs a confirmation first, where OK runs the
                    // action and the analytics event and Cancel does nothing; without a prompt the
                    // action runs on the tap itself.
                    if (!TextUtils.isEmpty(promotion.getActionPrompt())) {
                        new AlertDialog.Builder(getContext())
                                .setMessage(promotion.getActionPrompt())
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The host resolves the action ref and value, and the
                                        // promotion's GA category, action, label and value are
                                        // sent afterwards as one event.
                                        actionListener.onActionRef(promotion.getActionRef(), promotion.getActionVal());

                                        // GA
                                        MainApplication application = (MainApplication) getActivity().getApplication();
                                        AnalyticsTracker.getInstance(application).sendEventWithValue(promotion.getGaCategory(), promotion.getGaAction(), promotion.getGaLabel(), promotion.getGaValue());
                                    }
                                })
                                .setNegativeButton(getString(R.string.common_cancel), null)
                                .show();
                    } else {
                        // action
                        actionListener.onActionRef(promotion.getActionRef(), promotion.getActionVal());

                        // GA
                        MainApplication application = (MainApplication) getActivity().getApplication();
                        AnalyticsTracker.getInstance(application).sendEventWithValue(promotion.getGaCategory(), promotion.getGaAction(), promotion.getGaLabel(), promotion.getGaValue());
                    }
                }
            });
        }

        // The apply button's image is loaded in both layouts whenever a button URL is set.
        if (promotion.getButtonImageUrl() != null && !promotion.getButtonImageUrl().isEmpty()) {
            ImageLoader.loadImage(getContext(), promotion.getButtonImageUrl(), applyButton, -1);
        }

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        return rootView;
    }

    /**
     * Loads the cover with no downsampling, at high priority and with full disk caching, showing
     * the given drawable as Glide's placeholder. On failure the banner is revealed and the
     * placeholder view is hidden. On success the same URL is requested again 200 ms later with the
     * same options and the views are swapped then. Both callbacks return false, so Glide still
     * sets the result on bannerImage.
     */
    private void loadBanner(int placeholder) {
        final RequestOptions options = new RequestOptions()
                .downsample(DownsampleStrategy.NONE)
                .priority(Priority.HIGH)
                .placeholder(placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(getContext()).load(promotion.getCoverImageUrl()).apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        bannerImage.setVisibility(View.VISIBLE);
                        bannerPlaceholder.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // load the cover again shortly after the first load completes
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The repeat load is skipped when the fragment has lost its
                                // context within the 200 ms, but the visibility swap still runs.
                                if (getContext() != null) {
                                    Glide.with(getContext()).load(promotion.getCoverImageUrl()).apply(options)
                                            .into(bannerImage);
                                }
                                bannerImage.setVisibility(View.VISIBLE);
                                bannerPlaceholder.setVisibility(View.GONE);
                            }
                        }, 200);
                        return false;
                    }
                })
                .into(bannerImage);
    }

    @JavascriptInterface
    public void resize(final float height) {
        final Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (height * activity.getResources().getDisplayMetrics().density)));
                scrollView.setVisibility(View.VISIBLE);
            }
        });
    }

}
