/*
 * Builds a loan form that collects an amount, a tenor, a contact number, a contact time, a
 * processing branch, a declaration checkbox and a connected-lending choice, then writes them into
 * the Application passed in as an argument and hands it to the host activity. Each field's
 * interact listener runs a validator that records a result in the shared validity map and
 * re-evaluates the next button. The button is enabled only when all five validators have recorded
 * true and the declaration box is checked. Inputs survive view recreation through savedState,
 * captured in onDestroyView, and through the instance-state bundle.
 */
package com.caltania.dh.application.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.caltania.dh.R;
import com.caltania.dh.application.models.Application;
import com.caltania.dh.application.view.ApplicationView;
import com.caltania.dh.cms.content.CmsManager;
import com.caltania.dh.cms.models.CodeMaintenance;
import com.caltania.dh.cms.models.Page;
import com.caltania.dh.common.managers.AnalyticsTracker;
import com.caltania.dh.common.models.GlobalResources;
import com.caltania.dh.common.utils.ClickableTextSpans;
import com.caltania.dh.common.utils.CommonFormatter;
import com.caltania.dh.common.utils.CommonUtils;
import com.caltania.dh.common.utils.KeyboardUtils;
import com.caltania.dh.common.views.PclInput;
import com.caltania.dh.common.views.PclSpinner;
import com.caltania.dh.common.views.PclTncCheckBox;
import com.caltania.dh.main.MainApplication;
import com.caltania.dh.main.MainTermsAndConditionsActivity;
import com.caltania.dh.main.models.WalletCodeMaintenance;
import com.caltania.dh.mobilebanking.creditcard.models.AccountSummary;
import com.caltania.dh.mobilebanking.managers.AccountSummaryManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PreAppRefinanceFragment extends Fragment {
    public static final String TAG = "com.caltania.dh.application.b.g";

    /**
     * Bundle keys shared by saveInputState and restoreInputState; both must use the same key for a
     * field to round-trip.
     */
    private static final String INPUT_LOAN_AMOUNT = "INPUT_LOAN_AMOUNT";
    private static final String INPUT_TENSOR = "INPUT_TENSOR";
    private static final String INPUT_CONTACT_NUMBER = "INPUT_CONTACT_NUMBER";
    private static final String INPUT_CONTACT_TIME = "INPUT_CONTACT_TIME";
    private static final String INPUT_BRANCH = "INPUT_BRANCH";
    private static final String INPUT_AGREE = "INPUT_AGREE";

    //region View Variables
    private View rootView;
    private PclInput amountInput;
    private TextView amountErrorView;
    private PclSpinner tenorSpinner;
    private PclInput contactNumberInput;
    private PclSpinner contactTimeSpinner;
    private PclSpinner branchSpinner;
    private Button nextButton;
    private PclTncCheckBox agreeCheckBox;
    private PclTncCheckBox connectedLendingCheckBox;
    //endregion

    //region Model Variables
    private ApplicationView listener;
    /**
     * Inputs captured in onDestroyView while the fragment instance lives on; onViewCreated
     * restores them once and then clears the field.
     */
    private Bundle savedState = null;
    /**
     * Keys written are "amount", "tensor", "tel", "contact_time" and "branch". updateNextButton
     * needs more than four entries, so every one of the five validators must have run at least
     * once.
     */
    private HashMap<String, Boolean> validity = new HashMap<>();
    private List<WalletCodeMaintenance> branches = new ArrayList<>();
    private List<CodeMaintenance> contactTimes = new ArrayList<>();
    /**
     * Stays ZERO until onCreateView loads it from the global settings.
     */
    private BigDecimal minLoanAmount = BigDecimal.ZERO;
    private BigDecimal maxLoanAmount = BigDecimal.ZERO;
    private BigDecimal loanAmountInterval = BigDecimal.ZERO;
    private BigDecimal minTenor = BigDecimal.ZERO;
    private BigDecimal maxTenor = BigDecimal.ZERO;
    private Application application;

    /**
     * The application is required later: onCreateView calls getBranch() on it without a null
     * check.
     */
    public static PreAppRefinanceFragment newInstance(Application application) {
        PreAppRefinanceFragment fragment = new PreAppRefinanceFragment();

        Bundle args = new Bundle();
        args.putSerializable("application", application);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is cast to ApplicationView so save and view-lifecycle callbacks can reach it;
        // any other host fails fast here.
        if (context instanceof ApplicationView) {
            listener = (ApplicationView)context;
        } else {
            throw new RuntimeException(context + " must implement " + ApplicationView.class.getName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance((MainApplication) getActivity().getApplication()).sendScreenView("Repeat Loan and Refinance Application Form");
    }

    @Override
    public void onPause() {
        super.onPause();
        KeyboardUtils.hideKeyboard(getContext(),rootView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            application = (Application)getArguments().getSerializable("application");
        }

        // The returned instance is discarded; only the static getAccountSummary result below is
        // used.
        AccountSummaryManager.getInstance(getContext());
        AccountSummary accountSummary = AccountSummaryManager.getAccountSummary();
        // With no summary, branches stays an empty list, so the branch spinner has no items.
        if (accountSummary != null) {
            branches = accountSummary.getProcessingBranches();
        }
        contactTimes = CmsManager.getInstance().getCodeMaintenances("REF_CODE_CONTACT_TIME");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_pre_app_refinance, container, false);
        amountInput = rootView.findViewById(R.id.etLoanAmount);
        amountErrorView = rootView.findViewById(R.id.tvLoanAmountError);
        tenorSpinner = rootView.findViewById(R.id.spTensor);
        contactNumberInput = rootView.findViewById(R.id.etContactNumber);
        contactTimeSpinner = rootView.findViewById(R.id.spContactTime);
        branchSpinner = rootView.findViewById(R.id.spProcessingBranch);
        agreeCheckBox = rootView.findViewById(R.id.cbTnc);
        connectedLendingCheckBox = rootView.findViewById(R.id.cbConnectedLending);
        nextButton = rootView.findViewById(R.id.btnNext);

        // The bounds are re-read on every view creation, so changed settings apply when the view
        // is rebuilt.
        maxLoanAmount = GlobalResources.getInstance().getSettings().getLoanMaxLoanAmount();
        minLoanAmount = GlobalResources.getInstance().getSettings().getLoanMinLoanAmount();
        loanAmountInterval = GlobalResources.getInstance().getSettings().getLoanAmountInterval();
        minTenor = GlobalResources.getInstance().getSettings().getRefinanceMinTenor();
        maxTenor = GlobalResources.getInstance().getSettings().getRefinanceMaxTenor();

        amountInput.setInputType(PclInput.InputType.currency_without_hkd_and_decimal);
        amountInput.setTransformCallback(amount -> formatAmount(amount));

        amountInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // The min and max are formatted as whole numbers into the hidden error text, which
        // validateAmount shows or hides.
        amountErrorView.setText(String.format(getString(R.string.preapp_form_error_msg_loan_amount),
                CommonFormatter.formatWholeNumber(minLoanAmount),
                CommonFormatter.formatWholeNumber(maxLoanAmount)));
        amountInput.setInteractListener(amount -> validateAmount(amount));

        List<String> tenors = new ArrayList<>();
        // Gives inclusive options with fractional bounds truncated. For example, min 6 and max 9
        // yield "6" to "9", and min above max yields no options. Each string serves as both label
        // and code.
        for (int i = minTenor.intValue(); i <= maxTenor.intValue(); i++){
            tenors.add(String.valueOf(i));
        }
        tenorSpinner.setItems(tenors);
        tenorSpinner.setCodes(tenors);
        tenorSpinner.setInteractListener(amount -> validateTensor(amount));

        contactNumberInput.setInputType(PclInput.InputType.phone);
        // Caps input at eight characters.
        contactNumberInput.setMaxLength(8);
        contactNumberInput.setSubInputType(PclInput.SubInputType.OLD);
        contactNumberInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        contactNumberInput.setInteractListener(contactNumber -> validateContactNumber(contactNumber));

        List<String> contactTimeNames = new ArrayList<>();
        List<String> contactTimeCodes = new ArrayList<>();
        for (CodeMaintenance contactTime:contactTimes){
            contactTimeNames.add(contactTime.getDescription());
            contactTimeCodes.add(contactTime.getCode());
        }
        contactTimeSpinner.setItems(contactTimeNames);
        contactTimeSpinner.setCodes(contactTimeCodes);
        contactTimeSpinner.setInteractListener(contactTime -> validateContactTime(contactTime));

        List<String> branchNames = new ArrayList<>();
        List<String> branchCodes = new ArrayList<>();
        for (WalletCodeMaintenance branch:branches){
            // A missing title becomes an empty label so names and codes stay the same length and
            // aligned by index.
            branchNames.add(branch.getTitle() != null ? branch.getTitle().getLang(getContext()) : "");
            branchCodes.add(branch.getCode());
        }
        branchSpinner.setItems(branchNames);
        branchSpinner.setCodes(branchCodes);
        branchSpinner.setInteractListener(branch -> validateBranch(branch));

        // Preselects a branch already stored on the application, matched by code.
        if (!application.getBranch().isEmpty()) {
            branchSpinner.setSelectionByCode(application.getBranch());
        }

        // If the declaration page is not found, the checkbox keeps its layout text. Otherwise the
        // page's HTML-stripped content is shown, and the phrase from the string resource opens a
        // second page in the terms activity.
        Page declarationPage = ClickableTextSpans.findPageByRef("REF_PAGE_LOAN_APP_DECLARATION");
        if (declarationPage != null) {
            SpannableString content = new SpannableString(CommonUtils.stripHtmlTags(declarationPage.getContent()));

            KeyboardUtils.setClickableSpan(content,
                    getString(R.string.preapp_form_declaration_clickable),
                    new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            Page page = ClickableTextSpans.findPageByRef("REF_PAGE_DECLARATION");
                            // A missing target page makes the tap do nothing.
                            if (page == null) {
                                return;
                            }
                            Intent intent = new Intent(getContext(), MainTermsAndConditionsActivity.class);
                            intent.putExtra("title", page.getTitle());
                            intent.putExtra("tnc", page.getContent());
                            intent.putExtra("show", true);
                            intent.putExtra("hide", true);
                            intent.putExtra("INTENT_KEY_FUNCTION_ID", page.getRef());
                            startActivity(intent);
                        }
                    });

            agreeCheckBox.setText(content);
        }

        // The checkbox is not in the validity map; updateNextButton reads its checked state
        // directly.
        agreeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onAgreeChanged(buttonView, isChecked));

        connectedLendingCheckBox.bindTncText(getString(R.string.preapp_form_connected_lending), null, null);
        connectedLendingCheckBox.setFootNote(getString(R.string.preapp_form_connected_lending_foot_note));

        nextButton.setOnClickListener(view -> submitApplication(view));

        // Starts disabled because validity is still empty.
        updateNextButton();
        return rootView;
    }

    //region Validations
    private Boolean validateAmount(String input) {
        // Empty or unparsable input yields false and leaves the error view's visibility as it was.
        boolean valid = false;
        try {
            if (!input.isEmpty()) {
                BigDecimal amount = CommonFormatter.parseAmount(input);
                // The comparison uses intValue, so fractions are truncated. With min 10000,
                // "8,000" parses to 8000, which is below 10000, so the error is shown and the
                // amount is invalid.
                if (amount.intValue() < minLoanAmount.intValue() || amount.intValue() > maxLoanAmount.intValue()) {
                    amountErrorView.setVisibility(View.VISIBLE);
                } else {
                    valid = true;
                    amountErrorView.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            // unparsable input leaves the amount invalid
        }
        validity.put("amount", valid);
        updateNextButton();
        return valid;
    }

    /**
     * Empty input records false in validity but returns null rather than false. The contact
     * number, contact time and branch validators follow the same pattern, while validateAmount
     * always returns a boolean.
     */
    private Boolean validateTensor(String input) {
        boolean valid = !input.isEmpty();
        validity.put("tensor", valid);
        updateNextButton();
        return input.isEmpty() ? null : valid;
    }

    private Boolean validateContactNumber(String contactNumber) {
        Boolean valid = CommonUtils.isValidPhoneNumber(contactNumber);
        validity.put("tel", valid);

        // Once a valid number is typed in the focused field, the keyboard is hidden.
        if (valid && contactNumberInput.hasFocus()) {
            KeyboardUtils.hideKeyboard(getContext(), contactNumberInput);
        }

        updateNextButton();
        return contactNumber.isEmpty() ? null : valid;
    }

    private Boolean validateContactTime(String input) {
        boolean valid = !input.isEmpty();
        validity.put("contact_time", valid);

        updateNextButton();

        // Choosing a contact time while the spinner has focus moves focus on to the branch
        // spinner.
        if (valid && contactTimeSpinner.hasFocus()) {
            branchSpinner.requestFocus();
        }
        return input.isEmpty() ? null : valid;
    }

    private Boolean validateBranch(String input) {
        boolean valid = !input.isEmpty();
        validity.put("branch", valid);
        updateNextButton();
        return input.isEmpty() ? null : valid;
    }
    //endregion

    //region Event Handling
    private void onAgreeChanged(CompoundButton buttonView, boolean isChecked) {
        updateNextButton();
    }

    private void submitApplication(View view) {
        // The type code is a fixed value for this form.
        application.setApplicationType("RR");
        // Converting to a BigDecimal relies on the button being enabled only after validateAmount
        // accepted a non-empty amount.
        application.setLoanAmount(new BigDecimal(CommonUtils.digitsOnly(amountInput.getValue())));
        // The tenor value is one of the generated strings, such as "12".
        application.setTensor(new BigDecimal(tenorSpinner.getValue()));
        application.setMobileNo(CommonUtils.stripSeparators(contactNumberInput.getValue()));
        // Spinner codes are cast to String; both spinners were given String code lists in
        // onCreateView.
        application.setContactTime((String) contactTimeSpinner.getSelectedCode());
        application.setContactTimeDesc(contactTimeSpinner.getSelectedItem());
        application.setBranch((String) branchSpinner.getSelectedCode());
        application.setBranchDesc(branchSpinner.getSelectedItem());
        application.setConnectedLending(connectedLendingCheckBox.checkBox.isChecked());
        listener.saveApplication(application);
    }
    //endregion

    private void updateNextButton() {
        // With four fields valid and the branch never chosen, the map has four entries and the
        // button stays disabled even if the box is checked.
        nextButton.setEnabled(!validity.containsValue(false) && validity.size() > 4 && agreeCheckBox.checkBox.isChecked());
    }

    /**
     * Used as the amount field's transform callback to drop decimal places finer than the loan
     * amount interval.
     */
    private String formatAmount(String text) {
        BigDecimal amount = BigDecimal.ZERO;
        // Empty text is treated as zero, so it is returned as "0".
        if (!text.isEmpty()) {
            amount = CommonFormatter.parseAmount(text);
        }
        // If parsing yields null, the text is returned unchanged.
        if (amount != null) {
            // For an interval of 1000, stripTrailingZeros gives scale -3, clamped to 0, so
            // "1234.56" is cut down to "1234". An interval of 0.5 allows one decimal place, so
            // "12.345" becomes "12.3".
            int maxScale = Math.max(0, loanAmountInterval.stripTrailingZeros().scale());
            if (amount.stripTrailingZeros().scale() > maxScale) {
                amount = amount.setScale(maxScale, RoundingMode.DOWN);
            }
            text = amount.toPlainString();
        }
        return text;
    }

    // Lifecycle Handling for States
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The host is notified before the framework call, and the stored inputs are applied once
        // and then discarded.
        listener.onFragmentViewCreated(this);

        super.onViewCreated(view, savedInstanceState);

        //this logic is for restore view
        restoreInputState(savedState);
        savedState = null;
    }

    @Override
    public void onDestroyView() {
        // Inputs are captured before super.onDestroyView, while the view fields still refer to
        // live widgets.
        listener.onFragmentDestroyView(this);

        // save view state
        savedState = new Bundle();
        saveInputState(savedState);
        super.onDestroyView();
    }

    @Override
    public void onDetach(){
        super.onDetach();
        // Cleared so the detached fragment keeps no reference to the host.
        listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // The same keys are used as for savedState, so one restore routine serves both paths.
        outState = saveInputState(outState);
        // save fragment state
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // This runs after onViewCreated, so a non-null instance-state bundle overrides values
        // restored from savedState; on a fresh start it is null and nothing changes.
        restoreInputState(savedInstanceState);
    }

    //region Input State Saving / Restoring

    private Bundle saveInputState(Bundle outState) {
        outState.putString(INPUT_LOAN_AMOUNT, amountInput.getValue());
        outState.putString(INPUT_TENSOR, tenorSpinner.getValue());
        outState.putString(INPUT_CONTACT_NUMBER, contactNumberInput.getValue());
        // Selections are stored as indexes, not codes, so a restore is correct only if the spinner
        // lists have the same order when rebuilt.
        outState.putInt(INPUT_CONTACT_TIME, contactTimeSpinner.getSelectedIndex());
        outState.putInt(INPUT_BRANCH, branchSpinner.getSelectedIndex());
        outState.putBoolean(INPUT_AGREE, agreeCheckBox.checkBox.isChecked());

        return outState;
    }

    private void restoreInputState(Bundle input) {
        if (input == null) {
            return;
        }

        amountInput.setValue(input.getString(INPUT_LOAN_AMOUNT));
        tenorSpinner.setValue(input.getString(INPUT_TENSOR));
        contactNumberInput.setValue(input.getString(INPUT_CONTACT_NUMBER));
        // Negative indexes are skipped, leaving the spinner as built.
        if (input.getInt(INPUT_CONTACT_TIME) >= 0)
            contactTimeSpinner.setSelection(input.getInt(INPUT_CONTACT_TIME));

        if (input.getInt(INPUT_BRANCH) >= 0)
            branchSpinner.setSelection(input.getInt(INPUT_BRANCH));

        agreeCheckBox.setChecked(input.getBoolean(INPUT_AGREE));

        // Re-evaluates the button after the checkbox and fields have been set back.
        updateNextButton();
    }
    //endregion
}
