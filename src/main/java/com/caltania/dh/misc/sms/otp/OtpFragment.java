/*
 * Collects a six-digit SMS one-time code and posts it to a service endpoint chosen by functionId,
 * reporting the outcome to the hosting activity through SmsCallback. The factory methods store the
 * flow id, reference numbers, an optional CardActivation and a proposal number in the fragment
 * arguments. onCreate reads them back, and onCreateView wires the toolbar, the input and the two
 * buttons for that flow. submitVerifyRequest and resendOtp each ask the host to show a loading
 * dialog before queuing a Volley request. Their callbacks dismiss it and re-enable the buttons
 * according to the retry and regeneration flags in the OtpVerification reply.
 */
package com.caltania.dh.misc.sms.otp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caltania.dh.R;
import com.caltania.dh.common.BaseActivity;
import com.caltania.dh.common.BaseDialogFragment;
import com.caltania.dh.common.managers.AnalyticsTracker;
import com.caltania.dh.common.managers.GsonRequest;
import com.caltania.dh.common.managers.NetworkClient;
import com.caltania.dh.common.utils.CommonUtils;
import com.caltania.dh.common.utils.DateUtils;
import com.caltania.dh.common.utils.KeyboardUtils;
import com.caltania.dh.common.views.PclInput;
import com.caltania.dh.main.MainApplication;
import com.caltania.dh.misc.sms.callback.SmsCallback;
import com.caltania.dh.misc.sms.models.CardActivation;
import com.caltania.dh.misc.sms.models.OtpVerification;

import java.util.HashMap;
import java.util.Map;

public class OtpFragment extends BaseDialogFragment {
    /**
     * Argument keys used by the factory methods and read in onCreate; PARAM4, the CardActivation
     * parcelable, is only written by newInstanceWithActivation.
     */
    private static final String PARAM1 = "param1";
    private static final String PARAM2 = "param2";
    private static final String PARAM3 = "param3";
    private static final String PARAM4 = "param4";
    private static final String PARAM5 = "param5";

    /**
     * Saved-state keys for the four string identifiers; cardActivation has no key here, so after
     * recreation it comes back only from the arguments in onCreate.
     */
    private static final String KEY_FUNC_ID = "functionId";
    private static final String KEY_REF_NO = "refNo";
    private static final String KEY_REG_ID = "registrationId";
    private static final String KEY_PROPOSAL_NO = "proposalNo";

    String functionId;
    String refNo;
    String registrationId;
    CardActivation cardActivation;

    private TextView errorLabel;
    PclInput otpInput;
    Button resendButton;
    Button submitButton;

    private View rootView;
    private SmsCallback listener;

    /**
     * Incremented once per submit click that matches a flow, and reset to 0 when the server
     * reports that no further attempt is possible.
     */
    int attemptCount = 0;

    /**
     * Must be non-null, possibly empty, because submitVerifyRequest calls isEmpty on it; an empty
     * value keeps proposalNo out of the verify request.
     */
    private String proposalNo;

    public OtpFragment() {
        // Required empty public constructor
    }

    /**
     * Leaves PARAM4 unset, so cardActivation reads back as null and the CARD_ACTIVATION submit
     * sends no card fields.
     */
    public static OtpFragment newInstance(String functionId, String refNo, String registrationId, String proposalNo) {
        OtpFragment fragment = new OtpFragment();
        Bundle args = new Bundle();
        args.putString(PARAM1, functionId);
        args.putString(PARAM2, refNo);
        args.putString(PARAM3, registrationId);
        args.putString(PARAM5, proposalNo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Used when the card-activation flow needs the card details sent along with the code;
     * submitVerifyRequest reads them only in the CARD_ACTIVATION branch.
     */
    public static OtpFragment newInstanceWithActivation(String functionId, String refNo, String registrationId, CardActivation cardActivation, String proposalNo) {
        OtpFragment fragment = new OtpFragment();
        Bundle args = new Bundle();
        args.putString(PARAM1, functionId);
        args.putString(PARAM2, refNo);
        args.putString(PARAM3, registrationId);
        args.putParcelable(PARAM4, cardActivation);
        args.putString(PARAM5, proposalNo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement SmsCallback; attaching to any other context throws at
        // once, so the later listener calls can assume a non-null listener.
        if (context instanceof SmsCallback) {
            listener = (SmsCallback) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement IOTPFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent only when the empty constructor is used directly; functionId then
        // stays null, and the switch on it in onCreateView cannot run with a null string.
        if (getArguments() != null) {
            functionId = getArguments().getString(PARAM1);
            refNo = getArguments().getString(PARAM2);
            registrationId = getArguments().getString(PARAM3);
            cardActivation = getArguments().getParcelable(PARAM4);
            proposalNo = getArguments().getString(PARAM5);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_sms_verification, container, false);

        ((BaseActivity) getActivity()).getToolbarHelper().setTitle(getResources().getString(R.string.sms_verification_actionbar_title));

        errorLabel = rootView.findViewById(R.id.tv_error);

        otpInput = rootView.findViewById(R.id.et_otp);

        resendButton = rootView.findViewById(R.id.btn_resend);
        submitButton = rootView.findViewById(R.id.btn_submit);

        // Replaces the generic title set above for the known flows. CARD_ACTIVATION and
        // REFINANCE_PRE_APP also swap the hint text. Any other id, such as FORGOT_PASSWORD, keeps
        // the generic title and default hint.
        switch (functionId) {
            case "REGISTRATION":
                ((BaseActivity) getActivity()).getToolbarHelper().setTitle(getString(R.string.registration_title));
                break;
            case "RESET_PASSWORD":
                ((BaseActivity) getActivity()).getToolbarHelper().setTitle(getString(R.string.set_password_reset_title));
                break;
            case "CARD_ACTIVATION":
                ((BaseActivity) getActivity()).getToolbarHelper().setTitle(getString(R.string.card_activation_title));
                ((TextView) rootView.findViewById(R.id.tv_hint)).setText(getString(R.string.sms_instructionLabelCardActv));
                break;
            case "REMITTANCE":
                ((BaseActivity) getActivity()).getToolbarHelper().setTitle(getString(R.string.remittance_instruction_title));
                break;
            case "REFINANCE_PRE_APP":
                ((BaseActivity) getActivity()).getToolbarHelper().setTitle(getString(R.string.preapp_refinance_title));
                ((TextView) rootView.findViewById(R.id.tv_hint)).setText(getString(R.string.sms_instructionLabelPreAppForm));
                break;
            case "RE_REGISTRATION":
                ((BaseActivity) getActivity()).getToolbarHelper().setTitle(getString(R.string.login_reregistrationButton));
                break;
        }

        // The code is numeric and capped at six characters; the length of 6 is also the
        // completeness test in the validator, updateSubmitState and the verify response handler.
        otpInput.setInputType(PclInput.InputType.number);
        otpInput.setMaxLength(6);
        // Runs as the user types. It refreshes the submit button first, then hides the keyboard
        // once six digits are present and returns true. For shorter input it returns null rather
        // than false.
        otpInput.setInteractListener(new PclInput.Validator() {
            @Override
            public Boolean onValidation(String value) {
                updateSubmitState();

                if (otpInput.getValue().length() == 6) {
                    KeyboardUtils.hideKeyboard(getContext(), otpInput);
                    return true;
                }

                return null;
            }
        });

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the flow to a resend action code and identifier. The four account flows use
                // RAC with registrationId, and the others use their own code with refNo. An id
                // outside these branches sends nothing.
                if (functionId.equals("REGISTRATION") ||
                        functionId.equals("RESET_PASSWORD") ||
                        functionId.equals("RE_REGISTRATION") ||
                        functionId.equals("FORGOT_PASSWORD")) {
                    resendOtp("RAC", registrationId);
                } else if (functionId.equals("REMITTANCE")) {
                    resendOtp("RMT", refNo);
                } else if (functionId.equals("CARD_ACTIVATION")) {
                    resendOtp("RCA", refNo);
                } else if (functionId.equals("REFINANCE_PRE_APP")) {
                    resendOtp("CRR", refNo);
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons are disabled before the request so a second tap cannot send
                // overlapping verifications; the response and error handlers decide which of them
                // come back.
                resendButton.setEnabled(false);
                submitButton.setEnabled(false);

                // Each branch picks the confirm endpoint and action code matching the resend
                // mapping above. Only CARD_ACTIVATION goes straight to submitVerifyRequest with
                // the card details, while the others pass through verifyOtp with no card.
                if (functionId.equals("REGISTRATION") ||
                        functionId.equals("RESET_PASSWORD") ||
                        functionId.equals("RE_REGISTRATION") ||
                        functionId.equals("FORGOT_PASSWORD")) {
                    String url = NetworkClient.buildServiceUrl("account/confirmRegistration");
                    String verifyCode = otpInput.getValue();
                    String registrationId = OtpFragment.this.registrationId;

                    attemptCount++;
                    verifyOtp(url, "RAC", registrationId, verifyCode);
                } else if (functionId.equals("REMITTANCE")) {
                    String url = NetworkClient.buildServiceUrl("creditcard/confirmRemittance");
                    String verifyCode = otpInput.getValue();
                    String refNo = OtpFragment.this.refNo;

                    attemptCount++;
                    verifyOtp(url, "RMT", refNo, verifyCode);
                } else if (functionId.equals("CARD_ACTIVATION")) {
                    String url = NetworkClient.buildServiceUrl("account/confirmCardActivation");
                    String verifyCode = otpInput.getValue();
                    String refNo = OtpFragment.this.refNo;
                    CardActivation cardActivation = OtpFragment.this.cardActivation;
                    attemptCount++;
                    submitVerifyRequest(url, "RCA", refNo, verifyCode, cardActivation);
                } else if (functionId.equals("REFINANCE_PRE_APP")) {
                    String url = NetworkClient.buildServiceUrl("application/confirmRepeatRefinanceApplication");
                    String verifyCode = otpInput.getValue();
                    String refNo = OtpFragment.this.refNo;
                    attemptCount++;
                    verifyOtp(url, "CRR", refNo, verifyCode);
                }
            }
        });

        // Sets the starting button state: submit stays disabled until six digits are typed, except
        // in the refinance flow.
        otpInput.showKeyboard();

        updateSubmitState();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tells the host the view exists; paired with onFragmentDestroyView, which is called
        // before super.onDestroyView while the view is still there.
        listener.onFragmentViewCreated(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks the analytics screen name: card activation and refinance have their own names, and
        // every other flow reports the generic OTP form.
        if ("CARD_ACTIVATION".equals(functionId)) {
            AnalyticsTracker.getInstance((MainApplication) getActivity().getApplication()).sendScreenView("Card Activation OTP Page");
        } else if ("REFINANCE_PRE_APP".equals(functionId)) {
            AnalyticsTracker.getInstance((MainApplication) getActivity().getApplication()).sendScreenView("Repeat Loan and Refinance OTP Page");
        } else {
            AnalyticsTracker.getInstance((MainApplication) getActivity().getApplication()).sendScreenView("OTP Form");
        }
    }

    @Override
    public void onDestroyView() {
        listener.onFragmentDestroyView(this);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard from whatever view holds focus in the activity, not only the OTP
        // input, so it does not stay open after leaving.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_FUNC_ID, functionId);
        outState.putString(KEY_REF_NO, refNo);
        outState.putString(KEY_REG_ID, registrationId);
        outState.putString(KEY_PROPOSAL_NO, proposalNo);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Runs after onCreateView, so the title and button wiring already used the argument
        // values. These assignments only replace the fields the click handlers and callbacks read
        // at the time they run.
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState == null) {
            return;
        }

        functionId = savedInstanceState.getString(KEY_FUNC_ID);
        refNo = savedInstanceState.getString(KEY_REF_NO);
        registrationId = savedInstanceState.getString(KEY_REG_ID);
        proposalNo = savedInstanceState.getString(KEY_PROPOSAL_NO);
    }

    /**
     * Example: in a RESET_PASSWORD flow, typing "12345" gives length 5, so submit is disabled;
     * adding a sixth digit enables it. REFINANCE_PRE_APP enables submit even with empty input.
     */
    final void updateSubmitState() {
        boolean submitState;

        // The refinance flow does not require a complete code before submitting
        if ("REFINANCE_PRE_APP".equals(functionId)) {
            submitState = true;
        } else {
            submitState = otpInput.getValue().length() == 6;
        }

        submitButton.setEnabled(submitState);
    }

    public final void verifyOtp(String url, String SMSParam, String refNo, String verifyCode) {
        // Convenience path for flows without card details; a null cardActivation skips the card
        // fields in the request body.
        submitVerifyRequest(url, SMSParam, refNo, verifyCode, null);
    }

    public final void submitVerifyRequest(String url, String SMSParam, String refNo, String verifyCode, CardActivation cardActivation) {

        StringBuilder message = new StringBuilder();
        message.append(" Value- url:");
        message.append(url);
        message.append(" Value- SMSParam:");
        message.append(SMSParam);
        message.append(" Value- verifyCode:");
        message.append(verifyCode);

        // Every verify request carries actionCode, refNo and verifyCode. Note that refNo holds
        // registrationId in the account flows, as chosen by the submit handler.
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("actionCode", SMSParam);
        requestMap.put("refNo", refNo);
        requestMap.put("verifyCode", verifyCode);

        if (!proposalNo.isEmpty()) {
            requestMap.put("proposalNo", proposalNo);
        }

        // Card, CVV, ID and mobile values have separators stripped through CommonUtils, and both
        // dates are reformatted through DateUtils before being added as strings.
        if (cardActivation != null) {
            String creditCardNo = CommonUtils.stripSeparators(cardActivation.getCreditCardNo());
            String expiryDate = DateUtils.formatDate(cardActivation.getExpiryDate());
            String cvv = CommonUtils.stripSeparators(cardActivation.getCvv());


            String hkid = CommonUtils.stripSeparators(cardActivation.getHkid());
            String mobile = CommonUtils.stripSeparators(cardActivation.getMobileNo());
            String dob = DateUtils.formatDate(cardActivation.getDob());
            requestMap.put("idNo", hkid);
            requestMap.put("mobileNo", mobile);
            requestMap.put("dob", dob);
            requestMap.put("cardNo",  creditCardNo);
            requestMap.put("cvv", cvv);
            requestMap.put("cardExpiryDate", expiryDate);
        }

        // POSTs the map and parses the reply into OtpVerification; the callbacks run later on
        // Volley's delivery thread and touch the views directly.
        GsonRequest<OtpVerification> otpVerifyRequest = new GsonRequest<OtpVerification>(
                Request.Method.POST, requestMap,
                url, OtpVerification.class,
                new Response.Listener<OtpVerification>() {
                    @Override
                    public void onResponse(OtpVerification response) {
                        // The loading dialog is dismissed before any branching, so it closes
                        // whatever the outcome.
                        listener.onLoadingDialogNotNeeded();

                        NetworkClient.getInstance(getActivity().getApplicationContext());
                        // When handleResponse accepts the reply, the status code decides. "0"
                        // reports success with the server's refNo and returns early. "303" is a
                        // wrong code, either retryable or final. "3" and "405" report failure with
                        // true as the third argument.
                        if (NetworkClient.handleResponse(response, false)) {
                            if ("0".equals(response.getStatusCode())) //verification successful
                            {
                                listener.onOtpVerified(functionId, response.getRefNo());
                                return;
                            } else if ("303".equals(response.getStatusCode()))
                            {
                                // A 303 without retry ends the flow through onOtpFailed and resets
                                // the attempt counter. With retry, the error label appears and
                                // submit is re-enabled so the user can correct the code.
                                if (response.isRetryAllowed() == false) {
                                    listener.onOtpFailed(functionId, response.getRefNo(), false);
                                    attemptCount = 0;
                                } else {
                                    errorLabel.setText(getResources().getString(R.string.sms_wrongCodeLabel));
                                    submitButton.setEnabled(true);
                                }
                            } else if ("3".equals(response.getStatusCode()) || "405".equals(response.getStatusCode())) {
                                listener.onOtpFailed(functionId, response.getRefNo(), true);
                            }

                            // Reached for every accepted reply except status "0". Resend comes
                            // back only when the server allows regeneration; otherwise it stays
                            // disabled from the submit click.
                            if (response.isRegenAllowed()) {
                                resendButton.setEnabled(true);
                            }
                        } else {
                            // When handleResponse rejects the reply, the flow ends only if neither
                            // retry nor regeneration is allowed. Otherwise submit needs both retry
                            // permission and six digits, unlike updateSubmitState, which ignores
                            // length for refinance.
                            if ((response.isRetryAllowed() == false) && (response.isRegenAllowed() == false)) {
                                listener.onOtpFailed(functionId, response.getRefNo(), false);
                                attemptCount = 0;
                            } else {
                                errorLabel.setText(getResources().getString(R.string.sms_wrongCodeLabel));
                                submitButton.setEnabled(response.isRetryAllowed() && otpInput.getValue().length() == 6);
                                resendButton.setEnabled(response.isRegenAllowed());
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a transport error, only the refinance flow restores its buttons.
                        // Other flows keep both buttons disabled from the submit click, with only
                        // the failure toast shown.
                        listener.onLoadingDialogNotNeeded();

                        NetworkClient.getInstance(getContext());
                        NetworkClient.showNetworkFailToast();

                        if ("REFINANCE_PRE_APP".equals(functionId)) {
                            updateSubmitState();
                            resendButton.setEnabled(true);
                        }
                    }
                }
        );

        // The dialog is requested before queuing, and both callbacks of this request dismiss it.
        listener.onLoadingDialogNeeded();
        NetworkClient.getInstance(getContext()).addToRequestQueue(otpVerifyRequest);
    }

    public final void resendOtp(String actionCode, String refNo) {
        // Resend uses the same request shape as verification, with an empty verifyCode and the
        // flow's action code and reference.
        String url = NetworkClient.buildServiceUrl("app/resendOtp");

        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("actionCode", actionCode);
        requestMap.put("refNo", refNo);
        requestMap.put("verifyCode", "");

        GsonRequest<OtpVerification> otpVerifyRequest = new GsonRequest<OtpVerification>(
                Request.Method.POST, requestMap,
                url, OtpVerification.class,
                new Response.Listener<OtpVerification>() {
                    @Override
                    public void onResponse(OtpVerification response) {
                        NetworkClient.getInstance(getActivity().getApplicationContext());
                        if (NetworkClient.handleResponse(response, false)) {
                            NetworkClient.getInstance(getActivity().getApplicationContext());
                            if (NetworkClient.handleResponse(response, false)) {
                                // A successful resend clears the error label and the typed code,
                                // so the old digits cannot be submitted against the new code.
                                if ("0".equals(response.getStatusCode())) { //resend successful
                                    errorLabel.setText("");
                                    otpInput.setValue("");
                                }

                                // Buttons return only as the server flags allow. Submit can be
                                // enabled here even though the input was just cleared, until the
                                // validator runs again.
                                if (response.isRetryAllowed()) {
                                    submitButton.setEnabled(true);
                                }

                                if (response.isRegenAllowed()) {
                                    resendButton.setEnabled(true);
                                }
                            }
                        }

                        // Dismissed after all handling, including when handleResponse rejects the
                        // reply and neither button is re-enabled.
                        listener.onLoadingDialogNotNeeded();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A transport error on resend re-enables both buttons regardless of flow,
                        // letting the user try either action again.
                        submitButton.setEnabled(true);
                        resendButton.setEnabled(true);
                        listener.onLoadingDialogNotNeeded();

                        NetworkClient.getInstance(getActivity().getApplicationContext());
                        NetworkClient.showNetworkFailToast();
                    }
                }
        );

        // Both buttons are disabled before sending so a resend cannot overlap a verification or
        // another resend; the callbacks above decide which come back.
        submitButton.setEnabled(false);
        resendButton.setEnabled(false);

        listener.onLoadingDialogNeeded();
        NetworkClient.getInstance(getActivity().getApplicationContext()).addToRequestQueue(otpVerifyRequest);
    }

}
