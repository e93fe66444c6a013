/*
 * Runs the card activation step: the factory stores any earlier details in the arguments, onAttach
 * binds the host listener, and onViewCreated sets up the six inputs, restores those details and
 * hooks every input to recompute whether submit is enabled. Submit strips separators, formats both
 * dates and posts the request while the host shows a loading dialog. Each response or error first
 * has the host hide that dialog, then routes to the info or wrong-info callback, or only toasts.
 * The host is also told when the view is created and destroyed.
 */
package com.caltania.dh.login.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.caltania.dh.R;
import com.caltania.dh.common.BaseDialogFragment;
import com.caltania.dh.common.managers.AnalyticsTracker;
import com.caltania.dh.common.managers.GsonRequest;
import com.caltania.dh.common.managers.NetworkClient;
import com.caltania.dh.common.utils.CommonUtils;
import com.caltania.dh.common.utils.DateUtils;
import com.caltania.dh.common.views.PclDatePicker;
import com.caltania.dh.common.views.PclInput;
import com.caltania.dh.login.listeners.RegistrationListener;
import com.caltania.dh.login.models.RegistrationResponse;
import com.caltania.dh.main.MainApplication;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Card activation form: card number, expiry date, CVV, HKID, phone and date of birth. The details
 * are posted to app/requestOtp (action RCA); the host gets the result through RegistrationListener
 * and goes on to the OTP step with the returned refNo, or shows the wrong-info notice.
 */
public class CardActivationFragment extends BaseDialogFragment {

    private RegistrationListener listener;

    private PclInput cardNoInput;
    private PclDatePicker expiryDateInput;
    private PclInput cvvInput;
    private PclInput idInput;
    private PclInput phoneInput;
    private PclDatePicker dobInput;
    private Button submitButton;

    /**
     * Passes nulls so the form opens empty; both dates are then stored as -1.
     */
    public static CardActivationFragment newInstance(String functionId) {
        return newInstanceWithDetails(functionId, null, null, null, null, null, null);
    }

    /**
     * Used when the user steps back from the OTP page, so the form comes back filled in.
     */
    public static CardActivationFragment newInstanceWithDetails(String functionId, String creditCardNo, Date expiryDate, String cvv, String hkid, String mobileNo, Date dob) {
        Bundle args = new Bundle();
        args.putString("functionId", functionId);
        args.putString("creditCardNo", creditCardNo);
        // A Bundle long cannot be null, so -1 marks a missing date and onViewCreated skips
        // restoring it.
        args.putLong("expiryDate", expiryDate != null ? expiryDate.getTime() : -1);
        args.putString("cvv", cvv);
        args.putString("hkid", hkid);
        args.putString("mobileNo", mobileNo);
        args.putLong("dob", dob != null ? dob.getTime() : -1);
        CardActivationFragment fragment = new CardActivationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof RegistrationListener) {
            listener = (RegistrationListener) context;
        } else {
            // Failing at attach exposes a wrong host at once, since every later step calls the
            // listener without a null check.
            throw new RuntimeException(context.toString() + " must implement " + RegistrationListener.class.getName());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_card_activation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();

        cardNoInput = view.findViewById(R.id.et_card_no);
        expiryDateInput = view.findViewById(R.id.dp_expiry_date);
        cvvInput = view.findViewById(R.id.et_cvv);
        idInput = view.findViewById(R.id.et_id);
        phoneInput = view.findViewById(R.id.et_phone);
        dobInput = view.findViewById(R.id.dp_dob);
        submitButton = view.findViewById(R.id.btn_submit);

        cardNoInput.setInputType(PclInput.InputType.creditcard);
        cvvInput.setInputType(PclInput.InputType.cvv);
        // Matches the exact three-character length that updateSubmitButton requires.
        cvvInput.setMaxLength(3);
        idInput.setInputType(PclInput.InputType.hkid);
        phoneInput.setInputType(PclInput.InputType.phone);
        phoneInput.setMaxLength(8);
        expiryDateInput.setDatePickerType(PclDatePicker.PickerType.MonthYear);
        // Expiry cannot be picked earlier than the current date.
        expiryDateInput.setMinDate(Calendar.getInstance());
        // The card holder is at least 18, as in the registration form.
        Calendar maxDob = Calendar.getInstance();
        maxDob.add(Calendar.YEAR, -18);
        dobInput.setMaxDate(maxDob);
        // The picker opens on the latest allowed birth date, since today would lie past the
        // maximum.
        dobInput.setInitDate(maxDob);

        // Never reports an error (returns null); it only makes every interaction re-run the button
        // check.
        PclInput.Validator validator = value -> {
            updateSubmitButton();
            return null;
        };
        // The array is typed PclInput, so both date pickers are treated as PclInput here and get
        // the same listener.
        for (PclInput input : new PclInput[]{cardNoInput, expiryDateInput, cvvInput, idInput, phoneInput, dobInput}) {
            input.setInteractListener(validator);
        }

        // Values are restored after the listeners are set; the later updateSubmitButton call fixes
        // the button state from them either way.
        if (args != null) {
            cardNoInput.setValue(args.getString("creditCardNo"));
            cvvInput.setValue(args.getString("cvv"));
            idInput.setValue(args.getString("hkid"));
            phoneInput.setValue(args.getString("mobileNo"));
            // getLong with default -1 skips the date both when the key is absent and when -1 was
            // stored.
            if (args.getLong("expiryDate", -1) != -1) expiryDateInput.setDate(new Date(args.getLong("expiryDate")));
            if (args.getLong("dob", -1) != -1) dobInput.setDate(new Date(args.getLong("dob")));
        }

        submitButton.setOnClickListener(v -> submit());
        // Runs once after restoring, so a form returning fully filled from the OTP page starts
        // with submit enabled.
        updateSubmitButton();

        // Paired with onFragmentDestroyView in onDestroyView, so the host tracks which form view
        // is live.
        listener.onFragmentViewCreated(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance((MainApplication) getActivity().getApplication()).sendScreenView("Card Activation Form");
    }

    @Override
    public void onDestroyView() {
        // The host is told before super tears the view down.
        listener.onFragmentDestroyView(this);
        super.onDestroyView();
    }

    private void updateSubmitButton() {
        // Guards calls made before onViewCreated has bound the button.
        if (submitButton == null) {
            return;
        }
        // All six conditions must hold; separators are stripped first except for the CVV, whose
        // raw length must be 3. Example: HKID "A123456(7)" is stripped to "A1234567" before
        // isValidHkid sees it, and a card number that strips to 15 digits keeps submit disabled.
        submitButton.setEnabled(CommonUtils.stripSeparators(cardNoInput.getValue()).length() == 16
                && expiryDateInput.getDate() != null
                && cvvInput.getValue().length() == 3
                && CommonUtils.isValidHkid(CommonUtils.stripSeparators(idInput.getValue()))
                && CommonUtils.isValidPhoneNumber(CommonUtils.stripSeparators(phoneInput.getValue()))
                && dobInput.getDate() != null);
    }

    private void submit() {
        // Raw, unstripped values go back to the host so it can refill the form through
        // newInstanceWithDetails; only the request gets stripped values.
        final String creditCardNo = cardNoInput.getValue();
        final Date expiryDate = expiryDateInput.getDate();
        final String cvv = cvvInput.getValue();
        final String hkid = idInput.getValue();
        final String mobileNo = phoneInput.getValue();
        final Date dob = dobInput.getDate();

        Map<String, String> params = new HashMap<>();
        params.put("actionCode", "RCA");
        params.put("cardNo", CommonUtils.stripSeparators(creditCardNo));
        // Both dates are passed unchecked; they are set here because the submit button is enabled
        // only when both pickers hold a date.
        params.put("cardExpiryDate", DateUtils.formatDate(expiryDate));
        params.put("cvv", CommonUtils.stripSeparators(cvv));
        params.put("idNo", CommonUtils.stripSeparators(hkid));
        params.put("mobileNo", CommonUtils.stripSeparators(mobileNo));
        params.put("dob", DateUtils.formatDate(dob));

        GsonRequest<RegistrationResponse> request = new GsonRequest<>(
                Request.Method.POST,
                params,
                NetworkClient.buildServiceUrl("app/requestOtp"),
                RegistrationResponse.class,
                response -> {
                    // The loading dialog is hidden before either outcome is handled, on success
                    // and on error alike.
                    listener.onLoadingDialogNotNeeded();
                    // A false result from handleResponse leads to the wrong-info callback, not to
                    // the network-failure toast.
                    if (NetworkClient.handleResponse(response, false)) {
                        listener.onCardActivationInfo(response, creditCardNo, expiryDate, cvv, hkid, mobileNo, dob);
                    } else {
                        // Any other status ("3": the details match no card) shows the wrong-info notice
                        listener.onCardActivationWrongInfo(response, creditCardNo, expiryDate, cvv, hkid, mobileNo, dob);
                    }
                },
                error -> {
                    listener.onLoadingDialogNotNeeded();
                    // A network failure only toasts; the host gets no activation callback and the
                    // form keeps its values.
                    NetworkClient.showNetworkFailToast();
                });
        // The dialog is requested before the request is queued; each callback above hides it
        // again.
        listener.onLoadingDialogNeeded();
        NetworkClient.getInstance(getContext()).addToRequestQueue(request);
    }
}
