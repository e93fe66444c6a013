/*
 * Notice screen shown after a failed card activation: it displays an optional message with a
 * reference number and a call button that dials a fixed number. Dialling needs the CALL_PHONE
 * permission; when it is missing, a tap only requests it, and the call is placed from
 * onRequestPermissionsResult once the user grants it. The host must implement FragmentHost, which
 * hears when the view is created and destroyed, and each resume logs a screen view.
 */
package com.caltania.dh.login.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.caltania.dh.R;
import com.caltania.dh.common.BaseDialogFragment;
import com.caltania.dh.common.contracts.FragmentHost;
import com.caltania.dh.common.managers.AnalyticsTracker;
import com.caltania.dh.main.MainApplication;

public class SimpleNoticeFragment extends BaseDialogFragment {
    private static final String TAG = SimpleNoticeFragment.class.getName();
    /**
     * Argument keys shared by newInstance and onCreate; the function id key is written as a
     * literal in both places, so the two must change together.
     */
    private static final String PARAM_MESSAGE = "param_message";
    private static final String PARAM_REF_NO = "param_refNo";
    private View rootView;
    private FragmentHost listener;

    private String functionId = "";
    private String refNo = "";
    private String message = "";
    /**
     * Both flags start true and decide in onCreateView whether the call button and top divider are
     * shown.
     */
    private boolean showCallButton = true;
    private boolean showDivider = true;

    public static SimpleNoticeFragment newInstance(String functionId, String msg, String refno) {
        Bundle args = new Bundle();
        args.putString(PARAM_REF_NO, refno);
        args.putString(PARAM_MESSAGE, msg);
        args.putString("param_function_id", functionId);
        SimpleNoticeFragment fragment = new SimpleNoticeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof FragmentHost)) {
            throw new RuntimeException(context.toString() + " must implement " + FragmentHost.class.getName());
        }
        listener = (FragmentHost) context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The bundle comes from newInstance and is read without a null check; keys that were never
        // put return null, replacing the empty-string defaults above.
        Bundle args = getArguments();
        functionId = args.getString("param_function_id");
        message = args.getString(PARAM_MESSAGE);

        refNo = args.getString(PARAM_REF_NO);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_simple_notice, container, false);

        TextView messageText = rootView.findViewById(R.id.tv_message);
        TextView refText = rootView.findViewById(R.id.tv_ref);
        LinearLayout callBtnLayout = rootView.findViewById(R.id.ll_call);
        View topDivider = rootView.findViewById(R.id.divider_top);

        // A null or empty message hides only the message text, and the reference line keeps its
        // layout text; with a message but a null refNo, the label is shown alone rather than
        // followed by "null".
        if(message != null && !message.isEmpty()) {
            messageText.setText(message);
            refText.setText(getString(R.string.common_ref_no) + (refNo != null ? refNo : ""));
        } else {
            messageText.setVisibility(View.GONE);
        }

        if (showCallButton) {
            TextView callBtnText = callBtnLayout.findViewById(R.id.text_call);
            callBtnText.setText(getString(R.string.common_card_actv_phone_number));
            callBtnLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Check if the Phone permission is already available.
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        // Phone permission is not granted.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Request code 1001 links this request to the check in
                            // onRequestPermissionsResult; before Android M there is no runtime
                            // request, so a tap without the permission does nothing.
                            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1001);
                        }
                    } else {
                        // Phone permissions has already been granted.
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        // ACTION_CALL dials without a confirmation screen, which is why the
                        // CALL_PHONE check above must pass before this intent is started.
                        intent.setData(Uri.parse("tel:55501234"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            });
        } else {
            callBtnLayout.setVisibility(View.GONE);
        }
        if (!showDivider) {
            topDivider.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listener.onFragmentViewCreated(this);
    }

    @Override
    public void onDestroyView() {
        // The host is told before super tears the view down, while the view still exists.
        listener.onFragmentDestroyView(this);
        super.onDestroyView();
    }


    @Override
    public void onResume() {
        super.onResume();
        MainApplication mainApplication = (MainApplication) getActivity().getApplication();
        AnalyticsTracker.getInstance(mainApplication).sendScreenView("Card Activation Failed");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked because exactly one permission was requested; a denial,
        // or an empty result from a cancelled request, places no call and the user must tap again.
        if (requestCode == 1001 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Use the PhoneCall facility
            Intent intent = new Intent(Intent.ACTION_CALL);
            // Same number as the click path, here built by concatenation; both places must change
            // together.
            intent.setData(Uri.parse("tel:"+"55501234"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        // The result is passed on to the base class after any call has been started.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
