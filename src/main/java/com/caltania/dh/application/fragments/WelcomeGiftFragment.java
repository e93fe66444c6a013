/*
 * Lets the applicant for a card pre-application pick a welcome gift from a CMS list, shows the
 * first product banner with its terms as HTML, then hands the Application, with the chosen gift's
 * code, to the navigator. The gift and banner lists are loaded in onCreate, and the instance is
 * retained, so they outlive rebuilds of the view. The choice is held in selectedIndex and
 * selectedGift here, and in the adapter's selectedPosition. GiftAdapter reports taps through
 * onGiftSelected, while saveSelection and restoreSelection carry the index across view teardown
 * and saved state. Next stays disabled until a gift is chosen, unless the list is empty.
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
import com.caltania.dh.common.managers.AnalyticsTracker;
import com.caltania.dh.common.utils.ImageLoader;
import com.caltania.dh.common.views.webview.PclWebView;
import com.caltania.dh.main.MainApplication;

import java.util.List;

public class WelcomeGiftFragment extends Fragment implements GiftAdapter.OnGiftSelectedListener {
    public static final String TAG = PersonalInfoFragment.class.getCanonicalName();

    /**
     * Carries the selection from onDestroyView to the next onViewCreated of this retained
     * instance, for the case where no saved-instance bundle is handed back.
     */
    private Bundle savedState = null;
    private int selectedIndex = -1;

    private ApplicationView navigator;
    private Application application;

    private RecyclerView recyclerView;
    private GiftAdapter giftAdapter;
    private LinearLayoutManager layoutManager;

    private PclWebView webView;
    private ImageView bannerImage;
    private ImageButton tncButton;
    private Button nextButton;

    private List<CodeMaintenance> giftList;
    private List<LoanServicingPost> bannerPosts;
    private CodeMaintenance selectedGift;

    private View rootView;

    public static WelcomeGiftFragment newInstance(Application application) {
        WelcomeGiftFragment fragment = new WelcomeGiftFragment();
        Bundle args = new Bundle();
        args.putSerializable("application", application);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ApplicationView) {
            navigator = (ApplicationView) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement " + ApplicationView.class.getName());
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        AnalyticsTracker.getInstance((MainApplication) getActivity().getApplication()).sendScreenView("Card Application Gift Page");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retaining the instance keeps the fields below, including the CMS lists and the
        // selection, across configuration changes, while only the view is rebuilt.
        setRetainInstance(true);

        if (getArguments() != null) {
            this.application = (Application) getArguments().getSerializable("application");
        }

        // Only the first banner post is used, in onCreateView.
        bannerPosts = CmsManager.getInstance().getLoanServicingPosts("REF_POST_PRODUCT_CARD");
        giftList = CmsManager.getInstance().getCodeMaintenances("REF_CODE_MKT_OFFER");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pre_app_card_welcome_gift, container, false);

        bannerImage = rootView.findViewById(R.id.iv_banner);
        webView = rootView.findViewById(R.id.wv_content);
        recyclerView = rootView.findViewById(R.id.rv_gift);
        nextButton = rootView.findViewById(R.id.btn_next);
        tncButton = rootView.findViewById(R.id.ib_tnc);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no gift is selected, as when the list is empty, the Application is passed
                // on without a marketing offer code being set here.
                if (selectedGift != null) {
                    application.setMarketingOffer(selectedGift.getCode());
                }
                navigator.showApplication(application);
            }
        });

        tncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.showTermsPage("CARD_PRE_APP");
            }
        });


        //set Gift List
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false); // vertical
        layoutManager.setRecycleChildrenOnDetach(true);
        // The adapter is built after nextButton is looked up. A starting index of 0 makes its
        // constructor call onGiftSelected at once, and that updates nextButton and scrolls the
        // navigator.
        final List<CodeMaintenance> giftItems = giftList;
        //auto-select if only 1 gift
        if (giftItems != null && giftItems.size() == 1) {
            giftAdapter = new GiftAdapter(getContext(), giftItems, 0, this);
        } else {
            giftAdapter = new GiftAdapter(getContext(), giftItems, -1, this);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(giftAdapter);

        // With no banner post, the banner image and the terms WebView are left without content.
        if (bannerPosts != null && bannerPosts.size() > 0) {
            final LoanServicingPost bannerPost = bannerPosts.get(0);

            ImageLoader.load(getContext(), bannerPost.getOfferImg().getUrl(), bannerImage, R.drawable.placeholder_banner);

            //init T&Cs
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Once the HTML has rendered, this script measures the page height, adds 30
                    // and passes the total to resize through the MyApp bridge registered below.
                    // The WebView then grows to fit its content instead of scrolling inside
                    // itself.
                    webView.loadUrl("javascript:MyApp.resize(document.body.getBoundingClientRect().height+30)");
                    webView.setVisibility(View.VISIBLE);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Links tapped in the terms open in an outside app. Returning true keeps the
                    // WebView from navigating away from the terms.
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }

            });
            // Exposes this fragment's @JavascriptInterface methods, here only resize, to page
            // scripts under the name MyApp.
            webView.addJavascriptInterface(this, "MyApp");
            webView.setLongClickable(false);
            // Consuming every long press, together with turning off haptic feedback, makes a long
            // press on the terms do nothing.
            webView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            webView.setHapticFeedbackEnabled(false);
            // With a null base URL and a null history URL, the CMS terms HTML is loaded as a
            // standalone document.
            webView.loadDataWithBaseURL(null, bannerPost.getTnc(), "text/html", "UTF-8", null);
        }

        // Sets the starting enabled state. With several gifts and none chosen yet, Next starts
        // disabled.
        updateNextButton();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        navigator.onFragmentViewCreated(this);
        super.onViewCreated(view, savedInstanceState);

        // Reapplies the index kept by onDestroyView when this retained instance gets a new view.
        // Clearing it afterwards keeps it from being applied again to a later view.
        this.restoreSelection(savedState);
        savedState = null;
    }

    @Override
    public void onDestroyView() {
        navigator.onFragmentDestroyView(this);
        // The index is saved before the view goes away, so onViewCreated can reapply it to the
        // next view.
        savedState = new Bundle();
        saveSelection(savedState);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        navigator = null;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(saveSelection(bundle));
    }

    /**
     * This runs after onViewCreated. On a fresh start the bundle is null, and restoreSelection
     * returns at once.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        this.restoreSelection(savedInstanceState);
    }

    @Override
    public void setRetainInstance(boolean retain) {
        super.setRetainInstance(retain);
    }

    private Bundle saveSelection(Bundle savedState) {
        savedState.putInt("SELECTED_GIFT", selectedIndex);
        return savedState;
    }

    private void restoreSelection(Bundle savedState) {
        if (savedState == null) {return;}

        // The adapter's public field is set directly, and notifyDataSetChanged at the end redraws
        // the rows with the restored selection.
        giftAdapter.selectedPosition = savedState.getInt("SELECTED_GIFT");
        selectedIndex = giftAdapter.selectedPosition;
        // The range check skips a saved index that no longer fits the list, for example 3 when the
        // list now holds two gifts. In that case selectedGift is left as it was.
        if (giftList != null && selectedIndex >= 0 && selectedIndex < giftList.size()) {
            selectedGift = giftList.get(selectedIndex);
        }
        updateNextButton();

        giftAdapter.notifyDataSetChanged();

    }

    private void updateNextButton() {
        if (hasSelection()) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    private boolean hasSelection() {
        // A null or empty gift list counts as a selection, so Next is enabled when there is
        // nothing to choose.
        if (giftList == null || giftList.size() == 0) {
            return true;
        } else {
            return selectedGift != null;
        }
    }


    @Override
    public void onGiftSelected(int index) {
        // index comes from the adapter: either the position of a tapped row or the constructor's
        // starting index.
        selectedGift = giftList.get(index);
        selectedIndex = index;
        updateNextButton();
        navigator.scrollToBottom();
    }

    @JavascriptInterface
    public void resize(final float height) {
        final Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The reported height is in CSS pixels and is scaled by display density. For
                // example, 400 at density 2.0 gives a WebView 800 device pixels tall.
                webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (height * activity.getResources().getDisplayMetrics().density)));
            }
        });
    }

}
