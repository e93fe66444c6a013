/*
 * Collects an applicant's personal details for a card or loan application, checks each field as it
 * changes and, when Next is pressed, copies the values into the application and hands it to the
 * host to save. Each field's validator writes a pass or fail entry into a shared validity map and
 * calls updateNextButton. That method enables Next only when no entry is false and the declaration
 * box is ticked. A valid entry also moves focus on to the next field. The dropdown choices come
 * from CMS code tables read in onCreate. Because the instance is retained, inputs are saved to a
 * bundle when the view is destroyed or state is saved, and written back when a new view is created
 * or its state restored.
 */
package com.caltania.dh.application.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.caltania.dh.R;
import com.caltania.dh.application.models.Application;
import com.caltania.dh.application.view.ApplicationView;
import com.caltania.dh.cms.content.CmsManager;
import com.caltania.dh.cms.models.CodeMaintenance;
import com.caltania.dh.cms.models.Page;
import com.caltania.dh.common.managers.AnalyticsTracker;
import com.caltania.dh.common.managers.LocaleManager.Language;
import com.caltania.dh.common.managers.PrefHelper;
import com.caltania.dh.common.models.GlobalResources;
import com.caltania.dh.common.utils.ClickableTextSpans;
import com.caltania.dh.common.utils.CommonUtils;
import com.caltania.dh.common.utils.KeyboardUtils;
import com.caltania.dh.common.views.PclInput;
import com.caltania.dh.common.views.PclSpinner;
import com.caltania.dh.common.views.PclTncCheckBox;
import com.caltania.dh.main.MainApplication;
import com.caltania.dh.main.MainTermsAndConditionsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PersonalInfoFragment extends Fragment implements TextWatcher {

    public static final String TAG = "com.caltania.dh.application.b.c";

    private Application application;
    /**
     * Set in onAttach and cleared in onDetach; receives the finished application and the view
     * lifecycle notices.
     */
    private ApplicationView callback;
    private View rootView;
    /**
     * Filled in onDestroyView and replayed in the next onViewCreated, then cleared; it carries the
     * inputs across view rebuilds of the retained instance.
     */
    private Bundle savedState = null;

    private PclInput surnameInput;
    private PclInput givenNameInput;
    private PclInput hkidInput;
    private PclInput telInput;
    private PclSpinner contactTimeSpinner;
    private PclSpinner branchSpinner;
    private PclInput referralInput;
    private PclTncCheckBox agreeCheckBox;
    private PclTncCheckBox connectedLendingCheckBox;

    /**
     * Keyed by field name, and only false entries block Next. A field whose validator has never
     * run adds no entry, so at first Next depends only on the declaration box.
     */
    private HashMap<String, Boolean> validity = new HashMap<>();

    private List<CodeMaintenance> branchCodes = new ArrayList<CodeMaintenance>();

    private Button nextButton;
    private List<CodeMaintenance> contactTimeCodes = new ArrayList<CodeMaintenance>();

    /**
     * Only the application is passed in; its type, "CC" or "PL", picks the analytics screen and
     * the declaration page.
     */
    public static PersonalInfoFragment newInstance(Application application) {
        PersonalInfoFragment fragment = new PersonalInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("application", application);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ApplicationView) {
            callback = (ApplicationView) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement "
                    + ApplicationView.class.getName());
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Application types other than "CC" and "PL" send no screen view.
        if ("CC".equals(application.getApplicationType())) {
            AnalyticsTracker.getInstance((MainApplication)getActivity().getApplication()).sendScreenView("Card Application Form");
        }else {
            if ("PL".equals(application.getApplicationType())) {
                AnalyticsTracker.getInstance((MainApplication)getActivity().getApplication()).sendScreenView("Loan Application Form");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard when the screen is left.
        KeyboardUtils.hideKeyboard(getContext(), rootView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a retained instance the fields, including the application and savedState, survive
        // configuration changes; only the views are rebuilt.
        setRetainInstance(true);
        if (getArguments() != null) {
            application = (Application) getArguments().getSerializable("application");
        }
        // The code tables are read once for each instance, in onCreate, and replace the empty
        // default lists.
        branchCodes = CmsManager.getInstance().getCodeMaintenances("REF_CODE_PROCESS_BCH");
        contactTimeCodes = CmsManager.getInstance().getCodeMaintenances("REF_CODE_CONTACT_TIME");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pre_app_form, container, false);

        surnameInput = rootView.findViewById(R.id.et_surname);
        givenNameInput = rootView.findViewById(R.id.et_given_name);
        hkidInput = rootView.findViewById(R.id.et_hkid);
        telInput = rootView.findViewById(R.id.et_tel);
        contactTimeSpinner = rootView.findViewById(R.id.sp_contact_time);
        branchSpinner = rootView.findViewById(R.id.sp_processing_branch);
        referralInput = rootView.findViewById(R.id.et_referral);
        agreeCheckBox = rootView.findViewById(R.id.cb_tnc);
        connectedLendingCheckBox = rootView.findViewById(R.id.cb_connected_lending);
        nextButton = rootView.findViewById(R.id.btn_next);

        surnameInput.setInputType(PclInput.InputType.name);
        // Each validator returns null for an empty value and true or false otherwise, while the
        // validity map still records false for an empty field.
        surnameInput.setInteractListener(new PclInput.Validator() {
            @Override
            public Boolean onValidation(String value) {
                Boolean valid = !value.isEmpty();
                // The surname only counts towards form validity when the app language is English
                if (Language.English.equals(Language.fromCode(PrefHelper.getString2(getContext(), "PREF_0001")))) {
                    validity.put("surname", valid);
                }
                updateNextButton();
                if (value.isEmpty()) {
                    return null;
                }
                return valid;
            }
        });

        givenNameInput.setInputType(PclInput.InputType.name);
        givenNameInput.setInteractListener(new PclInput.Validator() {
            @Override
            public Boolean onValidation(String value) {
                Boolean valid = !value.isEmpty();
                validity.put("given_name", valid);
                updateNextButton();
                if (value.isEmpty()) {
                    return null;
                }
                return valid;
            }
        });

        hkidInput.setInputType(PclInput.InputType.hkid);
        hkidInput.setInteractListener(new PclInput.Validator() {
            @Override
            public Boolean onValidation(String value) {
                // Strips separators before checking, so formatted and plain forms of the number
                // validate alike; the same stripping is applied when the value is copied into the
                // application.
                value = CommonUtils.stripSeparators(value);
                Boolean valid = CommonUtils.isValidHkid(value);
                validity.put("hkid", valid);
                updateNextButton();
                // Focus moves on only if this field holds it, so validation that runs while
                // another field has focus leaves focus where it is.
                if (valid && hkidInput.hasFocus()) {
                    telInput.requestFocus();
                }
                if (value.isEmpty()) {
                    return null;
                }
                return valid;
            }
        });

        telInput.setInputType(PclInput.InputType.phone);
        telInput.setInteractListener(new PclInput.Validator() {
            @Override
            public Boolean onValidation(String value) {
                // Checks the number as typed; separators are stripped only when the value is
                // copied into the application.
                Boolean valid = CommonUtils.isValidPhoneNumber(value);
                validity.put("tel", valid);
                if (valid && telInput.hasFocus()) {
                    contactTimeSpinner.requestFocus();
                }
                updateNextButton();
                if (value.isEmpty()) {
                    return null;
                }
                return valid;
            }
        });

        // The descriptions are shown and the codes are kept in a parallel list by index, so
        // getSelectedCode returns the code at the same position as the chosen text.
        List<String> contactTimeDescriptionList = new ArrayList<String>();
        List<Object> contactTimeCodeList = new ArrayList<Object>();
        for (CodeMaintenance c : contactTimeCodes) {
            contactTimeDescriptionList.add(c.getDescription());
            contactTimeCodeList.add(c.getCode());
        }
        contactTimeSpinner.setItems(contactTimeDescriptionList);
        contactTimeSpinner.setCodes(contactTimeCodeList);
        contactTimeSpinner.setInteractListener(new PclInput.Validator() {
            @Override
            public Boolean onValidation(String value) {
                Boolean valid = !value.isEmpty();
                validity.put("contact_time", valid);
                updateNextButton();
                if (valid && contactTimeSpinner.hasFocus()) {
                    branchSpinner.requestFocus();
                }
                if (value.isEmpty()) {
                    return null;
                }
                return valid;
            }
        });

        List<String> branchDescriptionList = new ArrayList<String>();
        List<Object> branchCodeList = new ArrayList<Object>();
        for (CodeMaintenance c : branchCodes) {
            branchDescriptionList.add(c.getDescription());
            branchCodeList.add(c.getCode());
        }
        branchSpinner.setItems(branchDescriptionList);
        branchSpinner.setCodes(branchCodeList);
        branchSpinner.setInteractListener(new PclInput.Validator() {
            @Override
            public Boolean onValidation(String value) {
                Boolean valid = !value.isEmpty();
                validity.put("branch", valid);
                updateNextButton();
                if (valid && branchSpinner.hasFocus()) {
                    referralInput.requestFocus();
                }
                if (value.isEmpty()) {
                    return null;
                }
                return valid;
            }
        });

        referralInput.setInputType(PclInput.InputType.referralNo);
        referralInput.setInteractListener(new PclInput.Validator() {
            @Override
            public Boolean onValidation(String value) {
                // An empty referral number is valid; otherwise it must match one of the configured patterns
                Boolean valid = value.isEmpty();
                if (!valid) {
                    // Tries the patterns from the global settings in order and stops at the first
                    // hit. find() accepts a match anywhere in the value; for example, a pattern
                    // for six digits accepts "AB123456X". If the list is empty, every non-empty
                    // value fails. Each pattern is compiled again on every call.
                    List<String> regexs = GlobalResources.getInstance().getSettings().getReferralNoRegex();
                    for (String regex : regexs) {
                        Pattern p = Pattern.compile(regex);
                        Matcher m = p.matcher(value);
                        if (m.find()) {
                            valid = true;
                            break;
                        }
                    }
                }
                validity.put("referral", valid);
                updateNextButton();
                // Hides the keyboard whenever the value is valid, and that includes an empty
                // value.
                if (valid) {
                    KeyboardUtils.hideKeyboard(getContext(), referralInput);
                }
                if (value.isEmpty()) {
                    return null;
                }
                return valid;
            }
        });

        // Other application types keep this freshly constructed Page. findPageByRef may return
        // null, and then the checkbox keeps its layout text.
        Page declarationPage = new Page();
        if ("CC".equals(application.getApplicationType())) {
            declarationPage = ClickableTextSpans.findPageByRef("REF_PAGE_CARD_APP_DECLARATION");
        } else if ("PL".equals(application.getApplicationType())) {
            declarationPage = ClickableTextSpans.findPageByRef("REF_PAGE_LOAN_APP_DECLARATION");
        }
        if (declarationPage != null) {
            SpannableString text = new SpannableString(CommonUtils.stripHtmlTags(declarationPage.getContent()));
            // Makes the resource string's part of the declaration tappable; a tap opens the
            // general declaration page in the terms screen, and does nothing if that page cannot
            // be found.
            KeyboardUtils.applyClickableSpan(text, getString(R.string.preapp_form_declaration_clickable), new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Page page = ClickableTextSpans.findPageByRef("REF_PAGE_DECLARATION");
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
            agreeCheckBox.setText(text);
        }

        // The box is part of the rule for enabling Next, so ticking or unticking it re-runs that
        // check.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateNextButton();
            }
        });


        // The connected-lending box never affects Next; its state is only read when the form is
        // submitted.
        connectedLendingCheckBox.bindTncText(getString(R.string.preapp_form_connected_lending), null, null);
        connectedLendingCheckBox.setFootNote(getString(R.string.preapp_form_connected_lending_foot_note));
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies every field into the application. The identity and phone numbers have
                // separators stripped, and the spinner codes are cast to String. Saving and any
                // further navigation are left to the host.
                application.setFamilyName(surnameInput.getValue());
                application.setGivenName(givenNameInput.getValue());
                application.setIdNo(CommonUtils.stripSeparators(hkidInput.getValue()));
                application.setMobileNo(CommonUtils.stripSeparators(telInput.getValue()));
                application.setContactTime((String) contactTimeSpinner.getSelectedCode());
                application.setContactTimeDesc(contactTimeSpinner.getSelectedItem());
                application.setBranch((String) branchSpinner.getSelectedCode());
                application.setBranchDesc(branchSpinner.getSelectedItem());
                application.setReferrerRefNo(referralInput.getValue());
                application.setConnectedLending(connectedLendingCheckBox.checkBox.isChecked());
                callback.saveApplication(application);
            }
        });

        // The first check runs with an empty validity map, so Next starts out enabled only if the
        // box is already ticked.
        updateNextButton();
        return rootView;
    }

    private void updateNextButton() {
        // For example, {given_name=true, hkid=false} disables Next; an empty map with the box
        // ticked enables it.
        boolean enabled = !validity.containsValue(false) && agreeCheckBox.checkBox.isChecked();
        nextButton.setEnabled(enabled);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The host is told first, then the inputs captured in onDestroyView are restored. The
        // bundle is then cleared so a later view creation does not apply stale values.
        callback.onFragmentViewCreated(this);
        super.onViewCreated(view, savedInstanceState);
        restoreInputs(savedState);
        savedState = null;
    }

    @Override
    public void onDestroyView() {
        callback.onFragmentDestroyView(this);
        // Captured before super.onDestroyView, while the input views still exist.
        savedState = saveInputs(new Bundle());
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The current inputs are added to the outgoing state before it is handed on.
        super.onSaveInstanceState(saveInputs(outState));
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // This runs after onViewCreated, so when both bundles hold values, the saved-instance
        // values are applied last and win.
        restoreInputs(savedInstanceState);
    }

    @Override
    public void setRetainInstance(boolean retain) {
        super.setRetainInstance(retain);
    }

    /**
     * The spinners are saved by index, not by code, so restoring them assumes the code tables keep
     * the same order. The connected-lending box is not saved.
     */
    private Bundle saveInputs(Bundle bundle) {
        bundle.putString("INPUT_SURNAME", surnameInput.getValue());
        bundle.putString("INPUT_GIVEN_NAME", givenNameInput.getValue());
        bundle.putString("INPUT_HKID", hkidInput.getValue());
        bundle.putString("INPUT_TEL", telInput.getValue());
        bundle.putInt("INPUT_CONTACT_TIME", contactTimeSpinner.getSelectedIndex());
        bundle.putInt("INPUT_BRANCH", branchSpinner.getSelectedIndex());
        bundle.putString("INPUT_REFERRAL", referralInput.getValue());
        bundle.putBoolean("INPUT_AGREE", agreeCheckBox.checkBox.isChecked());
        return bundle;
    }

    /**
     * A null bundle restores nothing. A negative index, meaning no selection, is skipped. A bundle
     * that lacks these keys returns 0 from getInt, which selects the first entry.
     */
    private void restoreInputs(Bundle savedInstanceState) {
        if (savedInstanceState == null) return;
        surnameInput.setValue(savedInstanceState.getString("INPUT_SURNAME"));
        givenNameInput.setValue(savedInstanceState.getString("INPUT_GIVEN_NAME"));
        hkidInput.setValue(savedInstanceState.getString("INPUT_HKID"));
        telInput.setValue(savedInstanceState.getString("INPUT_TEL"));
        if (savedInstanceState.getInt("INPUT_CONTACT_TIME") >= 0) {
            contactTimeSpinner.setSelection(savedInstanceState.getInt("INPUT_CONTACT_TIME"));
        }
        if (savedInstanceState.getInt("INPUT_BRANCH") >= 0) {
            branchSpinner.setSelection(savedInstanceState.getInt("INPUT_BRANCH"));
        }
        referralInput.setValue(savedInstanceState.getString("INPUT_REFERRAL"));
        agreeCheckBox.setChecked(savedInstanceState.getBoolean("INPUT_AGREE"));
        // Next is checked again once, after all the values are written back.
        updateNextButton();
    }

    /**
     * These TextWatcher callbacks are empty; the form's checks run through each field's Validator.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {}
}
