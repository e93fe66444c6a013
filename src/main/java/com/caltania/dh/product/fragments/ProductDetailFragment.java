/*
 * Shows one product as a dialog fragment: a banner image, HTML content in a WebView and an image
 * button whose tap is routed by the product's ref. The product arrives as a Parcelable argument
 * from newInstance and is read in onCreate before onCreateView builds the view. The scroll view
 * starts invisible. It is shown at once when there is no content, or otherwise after the page
 * reports its height through the JavaScript bridge and resize sizes the WebView to match. Taps go
 * to the hosting activity, which must implement both MainListener and
 * ActionRefHelper.IActionRefListener.
 */
package com.caltania.dh.product.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;

import com.caltania.dh.R;
import com.caltania.dh.cms.models.ActionRefHelper;
import com.caltania.dh.cms.models.LoanServicingPost;
import com.caltania.dh.common.BaseDialogFragment;
import com.caltania.dh.common.managers.SessionManager;
import com.caltania.dh.common.utils.ImageLoader;
import com.caltania.dh.common.views.webview.PclWebView;
import com.caltania.dh.main.listeners.MainListener;
import com.caltania.dh.mobilebanking.creditcard.models.AccountSummary;
import com.caltania.dh.mobilebanking.managers.AccountSummaryManager;
import com.caltania.dh.cms.content.CmsManager;
import com.caltania.dh.promotion.models.Promotion;

import java.util.List;

public class ProductDetailFragment extends BaseDialogFragment {

    // log tag
    public static final String TAG = "com.caltania.dh.product.a.b";
    private static final String ARG_PRODUCT = "product";
    private MainListener listener;
    private ActionRefHelper.IActionRefListener actionRefListener;

    private Promotion product;
    private View rootView;
    private PclWebView webView;
    private ImageView bannerImage;
    private ImageButton applyButton;
    private ImageView footerImage;
    private LinearLayout contentLayout;
    private ScrollView scrollView;

    /**
     * Create through this factory so the product sits in the arguments bundle and comes back when
     * the system re-creates the fragment.
     */
    public static ProductDetailFragment newInstance(Promotion product) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(ARG_PRODUCT, product);
        ProductDetailFragment fragment = new ProductDetailFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public ProductDetailFragment() {
        // Required empty public constructor
    }

// Fragment Life Cycle Method(s) =======================================================================================

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof MainListener) {
            listener = (MainListener) context;
            // This cast is unchecked, so a host that implements MainListener but not
            // IActionRefListener fails here with ClassCastException.
            actionRefListener = (ActionRefHelper.IActionRefListener) context;
            // The host is told about the fragment as soon as it attaches, before any view exists.
            listener.onFragmentViewCreated(this);
        } else {
            throw new RuntimeException(context.toString() + " must implement " + MainListener.class.getCanonicalName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference once the fragment leaves the activity.
        listener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // product stays null when there are no arguments, and onCreateView reads it without a
            // check, so the fragment has to come from newInstance.
            product = getArguments().getParcelable(ARG_PRODUCT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_product_item, container, false);

        scrollView = rootView.findViewById(R.id.scrollView);
        webView = rootView.findViewById(R.id.wv_content);
        bannerImage = rootView.findViewById(R.id.iv_banner);
        applyButton = rootView.findViewById(R.id.ib_apply);
        footerImage = rootView.findViewById(R.id.iv_footer);
        contentLayout = rootView.findViewById(R.id.ll_content);

        // The content stays hidden until its real height is known; either resize or the no-content
        // branch below makes it visible.
        scrollView.setVisibility(View.INVISIBLE);

        // A null or empty cover URL leaves the banner as the layout defines it.
        if (product.getCoverImageUrl() != null && !product.getCoverImageUrl().isEmpty()) {
            ImageLoader.loadImage(getContext(), product.getCoverImageUrl(), bannerImage, R.drawable.placeholder_banner);
        }

        if (product.getContent() != null && !product.getContent().isEmpty()) {
            contentLayout.setVisibility(View.VISIBLE);

            // JavaScript is needed for the height query injected after the page loads.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Asks the page for its body height plus 30 and hands it to resize through the
                    // MyApp bridge; a 400-pixel-tall body gives resize 430.
                    webView.loadUrl("javascript:MyApp.resize(document.body.getBoundingClientRect().height+30)");
                    webView.setVisibility(View.VISIBLE);
                }

                @Override
                public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                    try {
                        // Every link the page tries to follow is handed to an outside app through
                        // ACTION_VIEW, and a link no app can open is dropped.
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                    catch (ActivityNotFoundException e) {
                        // No installed app can open this link
                    }
                    // Returning true stops the WebView from navigating itself, so the product
                    // content stays on screen.
                    return true;
                }

            });
            // The name must match the one in the javascript: URL above; only methods marked
            // @JavascriptInterface, here resize, are callable from the page.
            webView.addJavascriptInterface(this, "MyApp");
            webView.setLongClickable(false);
            // Consuming every long press keeps the text-selection and context menus from appearing
            // over the content.
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            webView.setHapticFeedbackEnabled(false);
            // The HTML is loaded from the product string as UTF-8 with no base URL, so
            // onPageFinished follows this load.
            webView.loadDataWithBaseURL(null, product.getContent(), "text/html", "UTF-8", null);

        } else {
            // With no content there is no height to wait for, so the scroll view is shown at once
            // and the web area is removed from the layout.
            scrollView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
        }

        if (product.getButtonImageUrl() != null && !product.getButtonImageUrl().isEmpty()) {
            ImageLoader.loadImage(getContext(), product.getButtonImageUrl(), applyButton, -1);
        }
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ref decides the action; refs other than the three checked here make the tap
                // do nothing.
                if (product.getRef().equals("REF_POST_PRODUCT_CARD")) {
                    listener.onRefSelected(product.getRef());
                }
                else if (product.getRef().equals("REF_POST_PRODUCT_LOAN")) {
                    // The returned instance is not used; getLoginState is read only after
                    // getInstance has run with this context.
                    SessionManager.getInstance(getContext());
                    if (SessionManager.SessionState.UNREGISTERED.equals(SessionManager.getLoginState())) {
                        listener.onRefSelected(product.getRef());
                    }
                    else {
                        AccountSummaryManager.getInstance(getContext());
                        AccountSummary accountSummary = AccountSummaryManager.getAccountSummary();
                        // A missing summary or a repeatRefinanceAllowed of null or false sends the
                        // plain loan ref; only an explicit TRUE switches to REFINANCE_PRE_APP.
                        if (accountSummary == null || !Boolean.TRUE.equals(accountSummary.getRepeatRefinanceAllowed())) {
                            listener.onRefSelected(product.getRef());
                        }
                        else {
                            listener.onRefSelected("REFINANCE_PRE_APP");
                        }
                    }
                }
                else if (product.getRef().equals("REF_POST_PRODUCT_WALLET")) {
                    // Only the first wallet post is used, and an empty list makes the tap do
                    // nothing.
                    List<LoanServicingPost> loanServicingPostList = CmsManager.getInstance().getLoanServicingPosts("REF_POST_PRODUCT_WALLET");
                    if (loanServicingPostList.size() > 0) {
                        final LoanServicingPost post = loanServicingPostList.get(0);
                        if (!TextUtils.isEmpty(post.getActionPrompt())) {
                            // The dialog cannot be dismissed by back or outside taps, so the user
                            // must pick OK, which runs the post's action, or Cancel, which only
                            // closes it.
                            new AlertDialog.Builder(getContext())
                                    .setMessage(post.getActionPrompt())
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            actionRefListener.onActionRef(post.getActionRef(), post.getActionVal());
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.common_cancel), null)
                                    .show();
                        }
                        else {
                            // With no prompt text the post's action runs straight away.
                            actionRefListener.onActionRef(post.getActionRef(), post.getActionVal());
                        }
                    }
                }
            }
        });

        return rootView;
    }

    // Misc Method(s) ======================================================================================================

    @JavascriptInterface
    public void resize(final float height) {
        // The page calls this off the UI thread, so view changes are posted with runOnUiThread; a
        // null activity means the fragment is detached and the height is dropped.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // height comes in CSS pixels and is scaled by screen density to device pixels: 430
                // at density 2.0 gives a WebView 860 pixels tall.
                webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (height * activity.getResources().getDisplayMetrics().density)));
                webView.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.VISIBLE);
            }
        });
    }

}
