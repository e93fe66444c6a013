/*
 * A dialog form collects an enquiry with a category, name, email, phone and a message of up to 200
 * characters. The category spinner is filled from the CMS entries loaded in onCreate under
 * "REF_CODE_ENQ_CAT". Every field change runs updateSendButton, so Send is enabled only while
 * isFormValid holds. Tapping Send packs the current values into a new Enquiry and passes it to the
 * host EnquiryListener, which is captured in onAttach and also receives notices when the view is
 * created or destroyed. The field validators return null for empty text, so no result is shown
 * before the user types, and the spinner and phone field move focus forward once they hold a valid
 * value.
 */
package com.caltania.dh.contactus.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.caltania.dh.R;
import com.caltania.dh.cms.content.CmsManager;
import com.caltania.dh.cms.models.CodeMaintenance;
import com.caltania.dh.common.BaseDialogFragment;
import com.caltania.dh.common.managers.AnalyticsTracker;
import com.caltania.dh.common.utils.CommonUtils;
import com.caltania.dh.common.views.PclInput;
import com.caltania.dh.common.views.PclSpinner;
import com.caltania.dh.contactus.contract.EnquiryListener;
import com.caltania.dh.contactus.models.Enquiry;
import com.caltania.dh.main.MainApplication;

import java.util.ArrayList;
import java.util.List;

public class EnquiryFragment extends BaseDialogFragment {
    private static final String TAG = "com.caltania.dh.contactus.b.d";

    private View rootView;
    PclSpinner categorySpinner;
    PclInput nameInput;
    PclInput emailInput;
    PclInput phoneInput;
    EditText messageInput;

    Button sendButton;
    /**
     * A new object is built on each Send tap, so earlier submissions are not changed.
     */
    Enquiry enquiry;

    EnquiryListener listener;


    /**
     * Empty until onCreate, so the spinner gets no items if the view were built before it.
     */
    List<CodeMaintenance> codeMaintenances = new ArrayList<>();


    public static EnquiryFragment newInstance() {

        return new EnquiryFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails at attach time if the host cannot receive the enquiry.
        if (context instanceof EnquiryListener) {
            this.listener = (EnquiryListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement " + EnquiryListener.class.getName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Analytics: Tracking Screen View, screen name: Enquiry Form
        AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance((MainApplication) getActivity().getApplication());
        analyticsTracker.sendScreenView("Enquiry Form");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        codeMaintenances = CmsManager.getInstance().getCodeMaintenances("REF_CODE_ENQ_CAT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_enquiry_box, container, false);

        categorySpinner = rootView.findViewById(R.id.sp_category);
        nameInput = rootView.findViewById(R.id.et_name);
        emailInput = rootView.findViewById(R.id.et_email);
        phoneInput = rootView.findViewById(R.id.et_tel);
        messageInput = rootView.findViewById(R.id.et_message);
        sendButton = rootView.findViewById(R.id.btn_send);

        // Filled in the same order as descriptions, so position i in both lists refers to the same
        // CMS entry: the spinner shows the description, and Send submits the matching code.
        List codes = new ArrayList<>();
        List<String> descriptions = new ArrayList<>();
        for (CodeMaintenance codeMaintenance : codeMaintenances) {
            codes.add(codeMaintenance.getCode());
            descriptions.add(codeMaintenance.getDescription());
        }
        categorySpinner.setItems(descriptions);
        categorySpinner.setCodes(codes);
        categorySpinner.setInteractListener(new PclInput.Validator() {
            @Override
            public Boolean onValidation(String text) {
                // A non-empty selection counts as valid.
                Boolean result = !text.isEmpty();

                // Called before any early return, so the button tracks every change, including
                // clearing the field.
                updateSendButton();

                // Advances focus only when the spinner itself has focus, so a value set while
                // another field is focused does not pull focus away.
                if (result && categorySpinner.hasFocus()) {
                    nameInput.requestFocus();
                }

                // no validation result for empty input
                if (text.isEmpty())
                    return null;

                return result;
            }
        });

        nameInput.setInputType(PclInput.InputType.name);
        nameInput.setInteractListener(new PclInput.Validator() {
            @Override
            public Boolean onValidation(String text) {
                Boolean result = !text.isEmpty();

                updateSendButton();

                // no validation result for empty input
                if (text.isEmpty())
                    return null;

                return result;
            }
        });

        // The phone field is required: isFormValid rejects both empty and invalid numbers.
        phoneInput.setInputType(PclInput.InputType.phone);
        phoneInput.setInteractListener(new PclInput.Validator() {
            @Override
            public Boolean onValidation(String text) {
                Boolean result = CommonUtils.isValidPhoneNumber(text);

                updateSendButton();

                // After a valid number, focus moves on to the email field.
                if (result && phoneInput.hasFocus()) {
                    emailInput.requestFocus();
                }

                // no validation result for empty input
                if (text.isEmpty())
                    return null;

                return result;
            }
        });

        // Email is optional in isFormValid, but any text typed here must pass isValidEmail.
        emailInput.setInputType(PclInput.InputType.email);
        emailInput.setInteractListener(new PclInput.Validator() {
            @Override
            public Boolean onValidation(String text) {
                Boolean result = CommonUtils.isValidEmail(text);

                updateSendButton();

                // no validation result for empty input
                if (text.isEmpty())
                    return null;

                return result;
            }
        });

        // The 200-character cap is enforced while typing, so isFormValid only has to check that
        // the message is not empty.
        messageInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(200) });
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // onTextChanged fires on each edit, so the button state follows the message as it
                // is typed or deleted.
                updateSendButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enquiry = new Enquiry();
                // The selected code comes from the codes list built above, not from the visible
                // description.
                enquiry.setCategory((String) categorySpinner.getSelectedCode());
                enquiry.setFullName(nameInput.getValue());
                enquiry.setEmail(emailInput.getValue());
                enquiry.setContactNo(phoneInput.getValue());
                enquiry.setRemark(messageInput.getText().toString());

                // Hands off the enquiry; sending it and any response are left to the host.
                listener.onEnquiry(enquiry);
            }
        });

        // Runs once after all listeners are set, so the button starts in the right state; with an
        // empty name, for example, isFormValid returns false and Send starts disabled.
        updateSendButton();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listener.onFragmentViewCreated(this);
    }

    @Override
    public void onDestroyView() {
        // Sent before super.onDestroyView(), so the host is notified while the view still exists.
        listener.onFragmentDestroyView(this);
        super.onDestroyView();
    }

    void updateSendButton()
    {
        if(!isFormValid())
            sendButton.setEnabled(false);
        else
            sendButton.setEnabled(true);
    }

    /**
     * Checks the fields in order and returns false at the first failure. For example, with a
     * category chosen, name "Ann", empty email, a valid phone and message "Hi", it returns true;
     * changing the email to "ann@" gives false if isValidEmail rejects it.
     */
    private boolean isFormValid() {
        if(categorySpinner.getValue().isEmpty())
            return false;
        if(nameInput.getValue().isEmpty())
            return false;
        if(!emailInput.getValue().isEmpty() && !CommonUtils.isValidEmail(emailInput.getValue()))
            return false;
        // Unlike email, an empty phone fails the form.
        if(phoneInput.getValue().isEmpty() || !CommonUtils.isValidPhoneNumber(phoneInput.getValue()))
            return false;
        if(messageInput.getText().toString().isEmpty())
            return false;

        return true;
    }
}
