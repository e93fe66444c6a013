/*
 * Shows a read-only summary of a pre-application before the applicant goes on to document upload.
 * A function id and the Application travel in the argument bundle from newInstance to onCreate,
 * and onCreateView then copies the applicant's fields into label views. The hosting activity must
 * implement ApplicationView. It is held from onAttach to onDetach, is told when this fragment
 * attaches, when its view is created and when it is destroyed, and is asked to show the upload
 * step when Next is tapped. onResume sends a screen-view event whose name depends on the function
 * id.
 */
package com.caltania.dh.application.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.caltania.dh.R;
import com.caltania.dh.application.models.Application;
import com.caltania.dh.application.view.ApplicationView;
import com.caltania.dh.common.managers.AnalyticsTracker;
import com.caltania.dh.common.utils.CommonUtils;
import com.caltania.dh.common.views.PclLabelTextView;
import com.caltania.dh.main.MainApplication;

public class ConfirmFormFragment extends Fragment {
    public static final String TAG = "com.caltania.dh.application.b.b";

    private ApplicationView navigator;
    private String functionId;
    private Application application;

    public static ConfirmFormFragment newInstance(String functionId, Application application) {
        ConfirmFormFragment fragment = new ConfirmFormFragment();
        Bundle args = new Bundle();
        args.putString("functionId", functionId);
        args.putSerializable("application", application);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching fails at once with an exception if the host cannot act as the navigator, so a
        // wrong host is found before any button is tapped.
        if (context instanceof ApplicationView) {
            navigator = (ApplicationView) context;
            navigator.onFragmentViewCreated(this);
        } else {
            throw new RuntimeException(context.toString() + " must implement " + ApplicationView.class.getName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only these two function ids send a screen view. Any other id, including a null one from
        // missing arguments, sends nothing.
        if ("CARD_PRE_APP".equals(functionId)) {
            AnalyticsTracker.getInstance((MainApplication) getActivity().getApplication()).sendScreenView("Card Application Confirmation");
        } else if ("LOAN_PRE_APP".equals(functionId)) {
            AnalyticsTracker.getInstance((MainApplication) getActivity().getApplication()).sendScreenView("Loan Application Confirmation");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are expected from newInstance. onCreateView reads application with no null
        // check, so it must be set here.
        if (getArguments() != null) {
            this.functionId = getArguments().getString("functionId");
            this.application = (Application) getArguments().getSerializable("application");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pre_app_confirm_form, container, false);

        PclLabelTextView ltvSurname = rootView.findViewById(R.id.tv_surname);
        PclLabelTextView ltvGivenName = rootView.findViewById(R.id.tv_given_name);
        PclLabelTextView ltvIdNo = rootView.findViewById(R.id.tv_hkid);
        PclLabelTextView ltvMobileNo = rootView.findViewById(R.id.tv_phone_no1);
        PclLabelTextView ltvContactTime = rootView.findViewById(R.id.tv_contact_time);
        PclLabelTextView ltvBranch = rootView.findViewById(R.id.tv_branch);
        PclLabelTextView ltvReferral = rootView.findViewById(R.id.tv_referral);
        Button btnNext = rootView.findViewById(R.id.btn_next);

        ltvSurname.setValue(application.getFamilyName());
        ltvGivenName.setValue(application.getGivenName());
        // The ID number is passed through CommonUtils.truncateMaskedInput before it is shown, not
        // shown as stored.
        ltvIdNo.setValue(CommonUtils.truncateMaskedInput(application.getIdNo()));
        String mobileNo = application.getMobileNo();
        //insert a space after the first four characters
        ltvMobileNo.setValue(mobileNo.length() > 3 ? String.format("%s%s%s", mobileNo.substring(0, 4), " ", mobileNo.substring(4)) : mobileNo);
        ltvContactTime.setValue(application.getContactTimeDesc());
        ltvBranch.setValue(application.getBranchDesc());
        ltvReferral.setValue(application.getReferrerRefNo());

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.showDocumentUpload("", "");
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        navigator.onFragmentViewCreated(this);
    }

    @Override
    public void onDestroyView() {
        // The navigator is told before the superclass tears the view down. The navigator reference
        // stays set until onDetach clears it.
        navigator.onFragmentDestroyView(this);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the host so this fragment holds nothing of it after detaching.
        navigator = null;
    }
}
