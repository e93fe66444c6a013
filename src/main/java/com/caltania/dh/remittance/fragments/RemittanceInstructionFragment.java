package com.caltania.dh.remittance.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.caltania.dh.R;
import com.caltania.dh.cms.content.CmsManager;
import com.caltania.dh.cms.models.LoanServicingPost;
import com.caltania.dh.common.managers.AnalyticsTracker;
import com.caltania.dh.common.utils.CommonUtils;
import com.caltania.dh.common.utils.ImageLoader;
import com.caltania.dh.main.MainApplication;
import com.caltania.dh.main.listeners.MainListener;

import java.util.List;

/**
 * RemittanceInstructionFragment Show instruction of remittance
 */
public class RemittanceInstructionFragment extends Fragment {
    private static final String TAG = "com.caltania.dh.remittance.a.c";
    // instance of view
    private View view;
    // instance of listener
    private MainListener listener;
    // instance of caption
    private TextView captionText;
    // instance of toast image
    private ImageView toastImage;
    // instance of button image
    private ImageView buttonImage;
    // instance of content
    private TextView contentText;
    // instance of loan servicing post
    private LoanServicingPost post;

    /**
     * Get the instance of RemittanceInstructionFragment
     *
     * @return Instance of RemittanceInstructionFragment
     */
    public static RemittanceInstructionFragment newInstance() {
        // create fragment
        RemittanceInstructionFragment fragment = new RemittanceInstructionFragment();

        // An empty Bundle still makes getArguments non-null for this fragment.
        Bundle args = new Bundle();
        // set the arguments
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * onAttach method to attach the fragment to activity
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement MainListener, or attaching throws.
        if (context instanceof MainListener) {
            listener = (MainListener) context;
        } else {
            // if the activity did not implement the listener
            throw new RuntimeException(context.toString()
                    + " must implement " + MainListener.class.getCanonicalName());
        }
    }

    /**
     * onCreate method of RemittanceInstructionFragment
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // get post of remittance
        List<LoanServicingPost> posts = CmsManager.getInstance().getLoanServicingPosts("REF_POST_REMITTANCE");
        // Only the first matching post is shown. With an empty list, post stays null and the view
        // keeps its layout defaults.
        if (posts.size() > 0) {
            // show the first post
            post = posts.get(0);
        }
    }

    /**
     * onCreateView method for showing UI of RemittanceInstructionFragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_remittance_instruction, container, false);
        // caption
        captionText = view.findViewById(R.id.tv_caption);
        // toast image
        toastImage = view.findViewById(R.id.iv_toast);
        // button image
        buttonImage = view.findViewById(R.id.iv_button);
        // content
        contentText = view.findViewById(R.id.tv_content);

        // load post
        if (post != null) {
            // show data on the view
            captionText.setText(post.getTitle());
            // Post content is shown as plain text after stripHtmlTags, not rendered as HTML.
            contentText.setText(CommonUtils.stripHtmlTags(post.getContent()));
            // The start action is wired only when a post exists. With no post, the button image
            // never reacts.
            buttonImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // notify the listener
                    listener.onRemittanceStartClicked();
                }
            });

            // load toast image
            if (post.getCoverImg() != null) {
                // Loading and visibility are decided separately. A missing image sets its view to
                // GONE, which also frees its space in the layout.
                ImageLoader.load(getContext(), post.getCoverImg().getUrl(), toastImage, -1);
            }
            // show the image if not null
            toastImage.setVisibility(post.getCoverImg() != null ? View.VISIBLE : View.GONE);
            // button image
            if (post.getButtonImg() != null) {
                // With no button image the view is GONE, so the start action cannot be tapped even
                // though its listener is set.
                ImageLoader.load(getContext(), post.getButtonImg().getUrl(), buttonImage, -1);
            }
            // show the image if not null
            buttonImage.setVisibility(post.getButtonImg() != null ? View.VISIBLE : View.GONE);
        }

        return view;
    }

    /**
     * onResume method to send screen view
     */
    @Override
    public void onResume() {
        // Runs on every resume, so returning to this screen sends another screen view. The
        // application object must be a MainApplication, or the cast fails.
        super.onResume();
        // get tracker
        AnalyticsTracker tracker = AnalyticsTracker.getInstance((MainApplication) getActivity().getApplication());
        // send screen view
        tracker.sendScreenView("Remittance Main Page");
    }

    /**
     * onDetach method to detach the fragment from activity
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // listener is non-null only while the fragment is attached.
        listener = null;
    }
}
