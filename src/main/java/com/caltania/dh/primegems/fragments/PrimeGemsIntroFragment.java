/*
 * Shows the Prime Gems introduction: a cover image from the first loan servicing post that
 * CmsManager returns for REF_POST_PRIMEGEMS, plus a button that asks the host to open the terms
 * page. onCreate picks that post before any view exists. onCreateView then loads its cover with
 * Glide when a post was found, and otherwise leaves the image view as it was inflated. onResume
 * reports a screen view to analytics. The host must implement MainListener, and the reference is
 * cleared on detach.
 */
package com.caltania.dh.primegems.fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.caltania.dh.R;
import com.caltania.dh.cms.models.LoanServicingPost;
import com.caltania.dh.cms.content.CmsManager;
import com.caltania.dh.common.managers.AnalyticsTracker;
import com.caltania.dh.main.MainApplication;
import com.caltania.dh.main.listeners.MainListener;

import java.util.List;

public class PrimeGemsIntroFragment extends Fragment {

    private static final String TAG = PrimeGemsIntroFragment.class.getCanonicalName();

    private MainListener listener;

    /**
     * Null when CMS returns no posts; onCreateView then skips the image load.
     */
    private LoanServicingPost introPost;

    private View rootView;

    private ScrollView scrollView;
    private ImageView gemsImage;
    private ImageView placeholderImage;
    private LinearLayout tncLayout;
    private ImageButton tncButton;

    /**
     * Attaches an empty argument Bundle; no arguments are read.
     */
    public static PrimeGemsIntroFragment newInstance() {
        Bundle args = new Bundle();
        PrimeGemsIntroFragment fragment = new PrimeGemsIntroFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach, because the T&C button calls the listener without a check.
        if (context instanceof MainListener) {
            listener = (MainListener) context;
        } else {
            throw new RuntimeException(
                    context.toString() + " must implement " + MainListener.class.getCanonicalName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get introduction post
        CmsManager cmsManager = CmsManager.getInstance();

        List<LoanServicingPost> items = cmsManager.getLoanServicingPosts("REF_POST_PRIMEGEMS");
        if (!items.isEmpty()) {
            // Only the first post is used, and any further posts are ignored.
            introPost = items.get(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_prime_gems_introduction, container, false);

        // assign views
        scrollView = rootView.findViewById(R.id.sv_main);
        gemsImage = rootView.findViewById(R.id.iv_primegems);
        placeholderImage = rootView.findViewById(R.id.iv_primegems_placeholder);
        tncButton = rootView.findViewById(R.id.ib_tnc);
        tncLayout = rootView.findViewById(R.id.ll_tnc);

        // init views
        gemsImage.setVisibility(View.VISIBLE);
        // The separate placeholder view is hidden here and never shown by this class; the Glide
        // placeholder drawable covers loading instead.
        placeholderImage.setVisibility(View.GONE);
        tncLayout.setVisibility(View.VISIBLE);

        if (introPost != null) {

            // DiskCacheStrategy.DATA keeps the downloaded source data on disk, and the placeholder
            // drawable shows until the cover arrives.
            Glide.with(rootView.getContext())
                    .load(introPost.getCoverImg().getUrl())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.DATA))
                    .into(new ImageViewTarget<Drawable>(gemsImage) {
                        @Override
                        public final void setResource(Drawable resource) {
                            // The custom target simply puts the loaded drawable into gemsImage.
                            gemsImage.setImageDrawable(resource);
                        }
                    });

        }

        // setup button
        tncButton.setOnClickListener(view -> listener.openTncPage());

        // update layout
        scrollView.invalidate();

        return rootView;
    }

    /**
     * Every resume sends a screen view; the cast requires the application to be a MainApplication.
     */
    @Override
    public void onResume() {
        super.onResume();

        // track
        AnalyticsTracker.getInstance((MainApplication) getActivity().getApplication())
                .sendScreenView("Prime Gems Introduction Page");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference once the fragment leaves its activity.
        listener = null;
    }
}
