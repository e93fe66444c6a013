/*
 * Shows the loan gift screen before the application starts. It displays a banner and terms HTML
 * from the first product post, a list of gift offers to pick from, an optional footnote page, and
 * a Next button that writes the chosen offer's code into the Application and hands it to the host
 * activity. CMS content is fetched once in onCreate and the instance is retained, so onCreateView
 * rebuilds the adapter and web views from the same fields. The chosen index lives in selectedGift:
 * it is saved to a private Bundle when the view is torn down and to the instance state, then
 * reapplied to the adapter after the view is rebuilt. Both web views call back into this object
 * through a JavaScript bridge to size themselves to their content.
 */
package com.caltania.dh.application.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltania.dh.R;
import com.caltania.dh.application.adapters.GiftAdapter;
import com.caltania.dh.application.models.Application;
import com.caltania.dh.application.view.ApplicationView;
import com.caltania.dh.cms.content.CmsManager;
import com.caltania.dh.cms.models.CodeMaintenance;
import com.caltania.dh.cms.models.LoanServicingPost;
import com.caltania.dh.cms.models.Page;
import com.caltania.dh.common.managers.AnalyticsTracker;
import com.caltania.dh.common.utils.ImageLoader;
import com.caltania.dh.common.views.webview.PclWebView;
import com.caltania.dh.main.MainApplication;

import java.util.List;

public class PreAppLoanWelcomeGiftFragment extends Fragment implements GiftAdapter.OnGiftSelectedListener {
    public static final String TAG = PersonalInfoFragment.class.getCanonicalName();

    // UI components
    private ImageView bannerImage;
    /**
     * Shows the product post's terms HTML; it is hidden when the post has no terms, and its height
     * is set from JavaScript through resize.
     */
    private PclWebView tncWebView;
    private RecyclerView giftList;
    private ImageButton tncButton;
    private Button nextButton;
    /**
     * Shows the first footnote page's content; it is only set up when a product post exists and a
     * footnote page was found.
     */
    private PclWebView footnoteWebView;

    // listener for linking activity
    private ApplicationView callback;

    // Layout manager for the gift list
    private LinearLayoutManager layoutManager;

    // adapter for the view
    private GiftAdapter giftAdapter;

    // data to display
    private List<CodeMaintenance> giftOffers;
    /**
     * Set by a tap or by a restore. Its presence enables Next, and its code is written into the
     * application when Next is pressed.
     */
    private CodeMaintenance selectedOffer;

    /**
     * Read from the newInstance arguments; the Next handler changes it before passing it on to the
     * host.
     */
    private Application application;

    private List<LoanServicingPost> productPosts;
    private Page footnotePage;

    private View rootView;
    /**
     * Carries the selection across a view rebuild of this retained fragment: it is filled in
     * onDestroyView, then used and cleared in onViewCreated.
     */
    private Bundle savedState = null;
    /**
     * -1 means nothing chosen; otherwise it is an index into giftOffers, stored under the
     * SELECTED_GIFT key.
     */
    private int selectedGift = -1;

    /**
     * The application must be Serializable; onCreate reads it back from the same "application"
     * key.
     */
    public static PreAppLoanWelcomeGiftFragment newInstance(Application application) {
        PreAppLoanWelcomeGiftFragment fragment = new PreAppLoanWelcomeGiftFragment();
        Bundle args = new Bundle();
        args.putSerializable("application", application);
        fragment.setArguments(args);
        return fragment;
    }

    // interface with the loan activity
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Failing fast here means callback can be used without null checks until onDetach clears
        // it.
        if (context instanceof ApplicationView)
            callback = (ApplicationView) context;
        else
            throw new RuntimeException(context.toString() + " must implement " +
                    ApplicationView.class.getName());
    }

    // called when the page appears
    @Override
    public void onResume() {
        super.onResume();
        MainApplication mainApp = (MainApplication) getActivity().getApplication();
        AnalyticsTracker.getInstance(mainApp).sendScreenView("Loan Application Gift Page");
    }

    // called when the fragment is created - retain it and extract arguments
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps fields such as giftOffers and savedState across configuration changes, so the CMS
        // lookups below run once while onCreateView runs again with the same data.
        setRetainInstance(true);

        if (getArguments() != null)
            application = (Application) getArguments().getSerializable("application");

        // extract gift offer details as well
        productPosts = CmsManager.getInstance().getLoanServicingPosts("REF_POST_PRODUCT_LOAN");
        giftOffers = CmsManager.getInstance().getCodeMaintenances("REF_CODE_MKT_OFFER_LOAN");

        // Get footnote page
        List<Page> footnotePages = CmsManager.getInstance().getPages("REF_PAGE_FOOTNOTE");
        // Only the first footnote page is used; with none, footnotePage stays null and no footnote
        // is shown.
        if (footnotePages.size() > 0) {
            footnotePage = footnotePages.get(0);
        }
    }

    // called to create the view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_pre_app_loan_welcome_gift, container, false);

        // Set up the UI
        bannerImage = rootView.findViewById(R.id.iv_banner);
        tncWebView = rootView.findViewById(R.id.wv_content);
        giftList = rootView.findViewById(R.id.rv_gift);
        tncButton = rootView.findViewById(R.id.ib_tnc);
        nextButton = rootView.findViewById(R.id.btn_next);
        footnoteWebView = rootView.findViewById(R.id.wv_footnote);

        // Set up the gift list
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setRecycleChildrenOnDetach(true);
        // With exactly one offer the adapter starts with position 0 highlighted; otherwise -1
        // means none is highlighted. In this class selectedOffer is only set by onGiftSelected or
        // restoreSelectedGift.
        if (giftOffers != null && giftOffers.size() == 1) {
            // Auto select when there is only ONE gift option
            giftAdapter = new GiftAdapter(getContext(), giftOffers, 0, this);
        } else {
            // User to select
            giftAdapter = new GiftAdapter(getContext(), giftOffers, -1, this);
        }
        giftList.setLayoutManager(layoutManager);
        // Leaves scrolling to the enclosing view instead of the list itself.
        giftList.setNestedScrollingEnabled(false);
        giftList.setAdapter(giftAdapter);

        // if there is any banner to display, display it
        if (productPosts != null && productPosts.size() > 0) {
            LoanServicingPost productPost = productPosts.get(0);

            ImageLoader.loadImage(getContext(), productPost.getOfferImg().getUrl(), bannerImage, R.drawable.placeholder_banner);

            // and the tnc
            if (productPost.getTnc() != null && !productPost.getTnc().isEmpty()) {
                // JavaScript must be enabled for the onPageFinished call into MyApp.resize to run.
                tncWebView.getSettings().setJavaScriptEnabled(true);
                tncWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // show the content first, rely on javascript to post the final height
                        tncWebView.loadUrl("javascript:MyApp.resize(document.body.getBoundingClientRect().height+40)");
                        tncWebView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url)
                    {
                        // Any link tapped in the terms opens outside through ACTION_VIEW, and
                        // returning true keeps the web view on the terms content.
                        view.getContext().startActivity(
                                new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    }
                });

                // adding javascript interface
                tncWebView.addJavascriptInterface(this, "MyApp");

                // disable copy paste
                tncWebView.setLongClickable(false);
                // Consuming the long click blocks text selection, so the content cannot be copied.
                tncWebView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });
                tncWebView.setHapticFeedbackEnabled(false);

                // load the page
                tncWebView.loadDataWithBaseURL(null, productPost.getTnc(), "text/html", "UTF-8", null);

            }
            else {
                // Without terms, the terms web view is removed from the layout.
                rootView.setVisibility(View.VISIBLE);
                tncWebView.setVisibility(View.GONE);
            }

            // show footnote
            if (footnotePage != null) {
                footnoteWebView.getSettings().setJavaScriptEnabled(true);
                footnoteWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // show the content first, rely on javascript to post the final height
                        footnoteWebView.loadUrl("javascript:MyApp.resizeFootnote(document.body.getBoundingClientRect().height+10)");
                        footnoteWebView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url)
                    {
                        view.getContext().startActivity(
                                new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    }
                });

                // adding javascript interface
                footnoteWebView.addJavascriptInterface(this, "MyApp");
                // disable copy paste
                footnoteWebView.setLongClickable(false);
                footnoteWebView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });
                footnoteWebView.setHapticFeedbackEnabled(false);

                // load the page
                footnoteWebView.loadDataWithBaseURL(null, footnotePage.getContent(), "text/html", "UTF-8", null);
            }
        }

        tncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the terms screen for the LOAN_PRE_APP key through the host activity.
                callback.showTermsPage("LOAN_PRE_APP");
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assign back and submit
                if (selectedOffer != null)
                    application.setMarketingOffer(selectedOffer.getCode());
                callback.showApplication(application);
            }
        });
        // Sets the starting enabled state before any selection or restore happens.
        updateNextButton();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        callback.onFragmentViewCreated(this);
        super.onViewCreated(view, savedInstanceState);

        // restore state
        restoreSelectedGift(savedState);
        // Cleared so that a later view creation does not apply an old selection again.
        savedState = null;
    }

    @Override
    public void onDestroyView() {
        callback.onFragmentDestroyView(this);

        // Captured here because the retained fragment keeps its fields while its view and adapter
        // are rebuilt.
        savedState = new Bundle();
        saveSelectedGift(savedState);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // saveSelectedGift returns the same Bundle, so it can be passed straight to super.
        super.onSaveInstanceState(saveSelectedGift(outState));
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Also reapplies the selection when the activity is recreated from saved instance state.
        restoreSelectedGift(savedInstanceState);
    }

    @Override
    public void setRetainInstance(boolean retain) {
        super.setRetainInstance(retain);
    }

    private Bundle saveSelectedGift(Bundle outState) {
        outState.putInt("SELECTED_GIFT", selectedGift);
        return outState;
    }

    private void restoreSelectedGift(Bundle savedInstanceState) {
        // Null means no saved state, so the current selection is left unchanged.
        if (savedInstanceState == null) return;

        // The adapter's highlighted position is set, and a valid index also restores selectedOffer
        // and selectedGift.
        int position = savedInstanceState.getInt("SELECTED_GIFT");
        // For example, with three offers a saved 2 highlights and selects the third offer and
        // enables Next. A saved -1 only resets the adapter to -1, the value used when no offer is
        // preselected.
        giftAdapter.selectedPosition = position;
        giftAdapter.notifyDataSetChanged();
        if (giftOffers != null && position >= 0 && position < giftOffers.size()) {
            selectedOffer = giftOffers.get(position);
            selectedGift = position;
            updateNextButton();
        }
    }

    // Call back from the adapter
    @Override
    public void onGiftSelected(int position) {
        // position comes from the adapter, which was built on this same giftOffers list.
        selectedOffer = giftOffers.get(position);
        selectedGift = position;
        updateNextButton();
        // scrollToBottom is called on every selection, including repeated taps.
        callback.scrollToBottom();
    }

    private void updateNextButton() {
        if (isSelectionValid())
            // we have selected an offer, allow next
            nextButton.setEnabled(true);
        else
            nextButton.setEnabled(false);
    }

    /**
     * A selection counts as valid when there is nothing to choose or an offer has been picked. For
     * example, an empty offer list enables Next at once, while two offers with none picked keep it
     * disabled.
     */
    private boolean isSelectionValid() {
        if (giftOffers == null || giftOffers.size() == 0 ||
                selectedOffer != null)
            return true;
        else
            return false;
    }

    /**
     * Page JavaScript calls this off the UI thread, so the layout change is posted to the UI
     * thread; it returns early once the fragment has no activity.
     */
    @JavascriptInterface
    public void resize(final float height) {
        final Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // The height arrives in CSS pixels and is multiplied by screen density; the
                // LinearLayout.LayoutParams require the web view's parent to be a LinearLayout.
                tncWebView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int)(height * activity.getResources().getDisplayMetrics().density)));
            }
        });
    }

    /**
     * Works like resize, but sizes the footnote web view.
     */
    @JavascriptInterface
    public void resizeFootnote(final float height) {
        final Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                footnoteWebView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int)(height * activity.getResources().getDisplayMetrics().density)));
            }
        });
    }
}
