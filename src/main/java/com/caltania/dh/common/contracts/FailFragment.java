package com.caltania.dh.common.contracts;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.caltania.dh.R;
import com.caltania.dh.common.BaseActivity;
import com.caltania.dh.common.BaseDialogFragment;

/**
 * Fail fragment for showing fail messages
 */
public class FailFragment extends BaseDialogFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    private static final String ARG_PARAM5 = "param5";

    // Action key for which action called this fragment
    String actionKey;
    // fragment title
    private String title;
    // fragment message
    private String message;
    // fragment first button title
    private String firstButtonText;

    private String secondButtonText;

    private View rootView;

    FailListener listener;

    /**
     * Create a FailFragment
     *
     * @param actionKey        Action key for which action called this fragment
     * @return A new instance of fragment FailFragment
     */
    public static FailFragment newInstance(String actionKey, String message, String firstButtonText, String secondButtonText) {
        // Values travel in the arguments Bundle so they are still there when the framework
        // recreates the fragment with the empty constructor.
        FailFragment fragment = new FailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, actionKey);
        // The title slot is always stored as null here, so onCreate reads null and onCreateView
        // leaves the toolbar title unchanged.
        args.putString(ARG_PARAM2, null);
        args.putString(ARG_PARAM3, message);
        args.putString(ARG_PARAM4, firstButtonText);
        args.putString(ARG_PARAM5, secondButtonText);
        fragment.setArguments(args);
        return fragment;
    }

    public FailFragment() {
    }

    /**
     * Attaches the hosting activity as the FailListener
     *
     * @param context The parent activity of the failFragment
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement FailListener. Attaching to any other context throws at once, so
        // the button callbacks never see a null listener.
        if (context instanceof FailListener) {
            listener = (FailListener) context;
        } else {
            String tag = context.toString() + " must implement " +
                    FailListener.class.getName();
            throw new RuntimeException(tag);
        }
    }

    /**
     * Callbacks for the button clicks
     * Function to be override by hosting activity which is passed up by context
     */
    public interface FailListener extends FragmentHost {
        /**
         * Callback When first button click
         */
        void onFirstButtonClick(String actionKey);

        /**
         * Callback When second button click
         */
        void onSecondButtonClick(String actionKey);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is assumed non-null, so the fragment must be built through newInstance.
        actionKey = getArguments().getString(ARG_PARAM1);
        title = getArguments().getString(ARG_PARAM2);
        message = getArguments().getString(ARG_PARAM3);
        firstButtonText = getArguments().getString(ARG_PARAM4);
        secondButtonText = getArguments().getString(ARG_PARAM5);
    }

    /**
     * Inflate the layout for the failFragment
     *
     * @param inflater           LayoutInflater
     * @param container          The parent view
     * @param savedInstanceState activity state
     * @return view the fragment view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fail, container, false);

        // This cast requires the hosting activity to be a BaseActivity.
        if (title != null) {
            ((BaseActivity) getActivity()).getToolbarHelper().setTitle(title);
        }

        // set message
        TextView tvMessage = rootView.findViewById(R.id.tv_message);
        tvMessage.setText(message);
        // set first button
        Button btn1 = rootView.findViewById(R.id.btn_1);
        // A null label keeps the text defined in the layout.
        if (firstButtonText != null) {
            btn1.setText(firstButtonText);
        }
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action key is passed back so one host can tell which action produced this
                // failure.
                listener.onFirstButtonClick(actionKey);
            }
        });

        Button btn2 = rootView.findViewById(R.id.btn_2);

        // A null or empty label hides the second button. Its click listener is still attached, but
        // a GONE view receives no clicks.
        if (secondButtonText != null && !secondButtonText.isEmpty()) {
            btn2.setText(secondButtonText);
            btn2.setVisibility(View.VISIBLE);
        } else {
            btn2.setVisibility(View.GONE);
        }

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSecondButtonClick(actionKey);
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notify back the host activity
        listener.onFragmentViewCreated(this);
    }

    @Override
    public void onDestroyView() {
        // Notify back the host activity
        listener.onFragmentDestroyView(this);
        // The host is notified before super, while the fragment's view still exists.
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // This only acts when the first result is granted; an empty result array, as from a
            // cancelled request, does nothing. ACTION_DIAL opens the dialer with the number filled
            // in but does not place the call.
            case 100: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + "55550100"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                return;
            }
        }
    }
}
