/*
 * Shows a completion screen after card activation with the supplied message, a Home button that
 * closes the hosting activity, and a second button whose role depends on the session's login
 * state. Registered users are sent to the login screen. Unregistered users with a valid activation
 * record can register directly: the record's ID number, mobile number, date of birth and reference
 * number are posted to the account/directRegister service through the shared Volley queue. The
 * host activity must implement CardActivationResultListener, which receives the registration
 * result, requests to show or hide a loading dialog, and notices when this fragment's view is
 * created and destroyed.
 */
package com.caltania.dh.login.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caltania.dh.R;
import com.caltania.dh.common.BaseDialogFragment;
import com.caltania.dh.common.contracts.FragmentHost;
import com.caltania.dh.common.managers.GsonRequest;
import com.caltania.dh.common.managers.NetworkClient;
import com.caltania.dh.common.managers.SessionManager;
import com.caltania.dh.common.utils.CommonUtils;
import com.caltania.dh.common.utils.DateUtils;
import com.caltania.dh.login.LoginActivity;
import com.caltania.dh.login.models.RegistrationResponse;
import com.caltania.dh.main.MainApplication;
import com.caltania.dh.common.managers.AnalyticsTracker;
import com.caltania.dh.misc.sms.models.CardActivation;

import java.util.HashMap;
import java.util.Map;

public class CardActivationResultFragment extends BaseDialogFragment {

    private static final String TAG = CardActivationResultFragment.class.getName();
    /**
     * Set in onAttach from the host context; every callback and lifecycle notice below goes
     * through it.
     */
    CardActivationResultListener listener;
    private String message = null;
    CardActivation cardActivation = null;

    private View rootView;

    /**
     * Both values go into the arguments bundle, which the framework restores when it recreates the
     * fragment; onCreate reads them back under the same "msg" and "cardActivation" keys.
     */
    public static CardActivationResultFragment newInstance(String message, CardActivation cardActivation){
        CardActivationResultFragment fragment = new CardActivationResultFragment();

        Bundle args = new Bundle();
        args.putString("msg", message);
        args.putParcelable("cardActivation", cardActivation);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Contract for the host activity; apart from the two registration results, the loading-dialog
     * and view lifecycle methods called on listener below are inherited from FragmentHost.
     */
    public interface CardActivationResultListener extends FragmentHost {
        void onRegistrationSuccess(RegistrationResponse response);
        void onRegistrationFailure(RegistrationResponse response);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing at attach time reports a wrongly wired host at once, instead of as a cast error
        // or null listener later inside a click handler.
        if (!(context instanceof CardActivationResultListener)) {
            throw new RuntimeException(context.toString() + " must implement " + CardActivationResultListener.class.getName());
        }
        listener = (CardActivationResultListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the fragment must be built through newInstance, because the arguments
        // bundle is read here without a null check.
        Bundle args = getArguments();
        message = args.getString("msg");
        cardActivation = args.getParcelable("cardActivation");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the two-button confirmation layout and restyles it below: the yes button becomes
        // a filled Home button, and the cancel button gets its label and action from the login
        // state.
        rootView = inflater.inflate(R.layout.fragment_change_user, container, false);

        ImageView icon = rootView.findViewById(R.id.iv_icon);
        TextView messageText = rootView.findViewById(R.id.tv_message);
        Button yesButton = rootView.findViewById(R.id.btn_yes);
        Button noButton= rootView.findViewById(R.id.btn_cancel);

        yesButton.setBackgroundResource(R.drawable.pcl_button_background);
        yesButton.setTextColor(getResources().getColor(R.color.textColorWhite));
        yesButton.setText(R.string.common_home);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home only finishes the activity, returning to whatever screen lies beneath it in
                // the task.
                getActivity().finish();
            }
        });

        icon.setImageResource(R.drawable.icon_completed);

        messageText.setText(message);

        // The returned instance is discarded; the call is made only for its effect ahead of the
        // static getLoginState read.
        SessionManager.getInstance(getContext());
        // REGISTERED and UNREGISTERED keep the second button and any other state hides it; for
        // UNREGISTERED without a valid activation record, the button keeps the layout's own label
        // and gets no click handler here.
        switch (SessionManager.getLoginState()) {
            case REGISTERED:
                noButton.setText(R.string.card_activation_result_to_account);
                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens LoginActivity and finishes this activity, so pressing back from
                        // login does not return to the result screen.
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                });
                break;
            case UNREGISTERED:
                if (cardActivation != null) {
                    if(cardActivation.valid()) {
                        noButton.setText(R.string.card_activation_result_to_registration);
                        noButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(cardActivation == null || !cardActivation.valid()) {
                                    listener.onRegistrationFailure(null);
                                }
                                // Separators are stripped from the ID and mobile numbers and the
                                // date of birth is formatted by DateUtils before they become POST
                                // form fields; the reference number is sent as stored.
                                String hkid     = CommonUtils.stripSeparators(cardActivation.getHkid());
                                String mobileNo = CommonUtils.stripSeparators(cardActivation.getMobileNo());
                                String dob      = DateUtils.formatDate(cardActivation.getDob());
                                String refNo    = cardActivation.getRefNo();

                                // The loading dialog is requested before the request is queued;
                                // the response and error callbacks both hide it again.
                                listener.onLoadingDialogNeeded();

                                Map<String, String> params = new HashMap<>();
                                params.put("idNo", hkid);
                                params.put("mobileNo", mobileNo);
                                params.put("dob", dob);
                                params.put("refNo", refNo);
                                // Volley delivers one of the two callbacks on the main thread, so
                                // the listener calls inside them run on the UI thread.
                                NetworkClient.getInstance(getContext()).addToRequestQueue(
                                        new GsonRequest<>(
                                                Request.Method.POST,
                                                params,
                                                NetworkClient.buildServiceUrl("account/directRegister"),
                                                RegistrationResponse.class,
                                                new Response.Listener<RegistrationResponse>() {
                                                    @Override
                                                    public void onResponse(RegistrationResponse response) {
                                                        // handleResponse is called with false as its second
                                                        // argument; when it returns false the response goes
                                                        // to onRegistrationFailure unchanged.
                                                        if (NetworkClient.getInstance(getContext()).handleResponse(response, false)) {
                                                            // Only status "0" counts as success; "3" and any
                                                            // other code take the failure path.
                                                            switch (response.getStatusCode()) {
                                                                case "0":
                                                                    listener.onRegistrationSuccess(response);
                                                                    break;
                                                                case "3":
                                                                default:
                                                                    listener.onRegistrationFailure(response);
                                                                    break;
                                                            }
                                                        } else {
                                                            listener.onRegistrationFailure(response);
                                                        }
                                                        // Runs after the result callback on both the success
                                                        // and failure paths.
                                                        listener.onLoadingDialogNotNeeded();
                                                    }
                                                },
                                                new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                        // Network or HTTP errors never reach the
                                                        // registration callbacks; the user only sees a toast
                                                        // and the dialog is dismissed.
                                                        listener.onLoadingDialogNotNeeded();
                                                        NetworkClient.getInstance(getContext()).showNetworkFailToast();
                                                    }
                                                }
                                        )
                                );
                            }
                        });
                    }
                }

                break;
            default:
                noButton.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with onFragmentDestroyView below, so the host can track which fragment view is on
        // screen.
        listener.onFragmentViewCreated(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MainApplication mainApplication = (MainApplication) getActivity().getApplication();
        // Sent on every resume, so coming back to this screen is counted again.
        AnalyticsTracker.getInstance(mainApplication).sendScreenView("Card Activation Success Page");
    }

    @Override
    public void onDestroyView() {
        // The host is told before super tears the view down, while the view still exists.
        listener.onFragmentDestroyView(this);
        super.onDestroyView();
    }
}
