/*
 * Shows a read-only summary of a repeat or refinance loan application and submits it when the user
 * confirms. The Application arrives through the newInstance arguments; its fields fill the labels
 * in onCreateView, and onConfirmClicked posts them as a parameter map to the
 * submitRepeatRefinanceApplication service. The host activity, which must implement
 * ApplicationView, shows and hides the loading dialog around the request. On a successful response
 * it moves on to document upload with the returned reference and proposal numbers.
 */
package com.caltania.dh.application.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.caltania.dh.R;
import com.caltania.dh.application.models.Application;
import com.caltania.dh.application.models.PreAppRefinanceResponse;
import com.caltania.dh.application.view.ApplicationView;
import com.caltania.dh.common.managers.AnalyticsTracker;
import com.caltania.dh.common.managers.GsonRequest;
import com.caltania.dh.common.managers.NetworkClient;
import com.caltania.dh.common.utils.CommonFormatter;
import com.caltania.dh.common.views.PclLabelTextView;
import com.caltania.dh.main.MainApplication;

import java.util.HashMap;
import java.util.Map;

public class PreAppRefinanceConfirmFragment extends Fragment {
    public static final String TAG = "com.caltania.dh.application.b.f";

    // listener for linking activity
    private ApplicationView listener;

    /**
     * Read once in onCreate; every label and request parameter comes from it, so it must be set
     * before onCreateView.
     */
    private Application application;

    public static PreAppRefinanceConfirmFragment newInstance(Application application) {
        PreAppRefinanceConfirmFragment fragment = new PreAppRefinanceConfirmFragment();
        Bundle args = new Bundle();
        args.putSerializable("application", application);
        fragment.setArguments(args);

        return fragment;
    }

    // interface with the main activity
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        // Throwing here means listener is non-null from attach until onDetach clears it.
        if (context instanceof ApplicationView) {
            listener = (ApplicationView) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement " +
                    ApplicationView.class.getName());
        }
    }

    // called when the page appears
    @Override
    public void onResume() {
        super.onResume();

        final MainApplication mainApp = (MainApplication) getActivity().getApplication();
        AnalyticsTracker.getInstance(mainApp).sendScreenView("Repeat Loan and Refinance Application Confirmation");
    }

    // called when the fragment is created - extract arguments
    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            application = (Application) getArguments().getSerializable("application");
        }
    }

    // called to create the view
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_pre_app_refinance_confirm, container, false);

        // set up the views
        final PclLabelTextView loanAmountLabel = rootView.findViewById(R.id.tvLoanAmount);
        final PclLabelTextView tenorLabel = rootView.findViewById(R.id.tvTensor);
        final PclLabelTextView contactNumberLabel = rootView.findViewById(R.id.tvContactNumber);
        final PclLabelTextView contactTimeLabel = rootView.findViewById(R.id.tvContactTime);
        final PclLabelTextView preferredBranchLabel = rootView.findViewById(R.id.tvProcessingBranch);
        final Button confirmButton = rootView.findViewById(R.id.btnConfirm);

        // Grab the contents
        loanAmountLabel.setValue(CommonFormatter.formatWholeNumber(application.getLoanAmount()));
        tenorLabel.setValue(application.getTensor().toString());
        contactNumberLabel.setValue(application.getMobileNo());
        contactTimeLabel.setValue(application.getContactTimeDesc());
        preferredBranchLabel.setValue(application.getBranchDesc());

        // handle the button click
        confirmButton.setOnClickListener((view) -> onConfirmClicked(view));

        return rootView;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Tells the host this fragment's view exists; onDestroyView sends the matching notice.
        listener.onFragmentViewCreated(this);
    }

    @Override
    public void onDestroyView() {
        listener.onFragmentDestroyView(this);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
    }

    // submit response success
    private void onSubmitSuccess(final PreAppRefinanceResponse response) {
        // The response can arrive after the fragment has detached; with no listener the result is
        // dropped and nothing navigates.
        if (listener == null) {
            return;
        }
        listener.onLoadingDialogNotNeeded();

        // handleResponse decides whether the response counts as a success; only then does the flow
        // continue to document upload.
        if (NetworkClient.getInstance(getContext()).handleResponse(response, true)) {
            // Move to the next page if everything is okay
            listener.showDocumentUpload(response.getRefNo(), response.getProposalNo());
        }
    }

    // submit response error
    private void onSubmitError(final VolleyError error) {
        // The same detached check as on success, so a late error shows no toast.
        if (listener == null) {
            return;
        }
        listener.onLoadingDialogNotNeeded();

        // network related error
        NetworkClient.getInstance(getContext()).showNetworkFailToast();
    }

    // called when the confirm button is clicked
    private void onConfirmClicked(final View view) {
        // send it off to the back end
        listener.onLoadingDialogNeeded();

        // Prepare the message
        final Map<String, String> params = new HashMap<>();
        // toString on the loan amount and tenor requires both to be set.
        params.put("loanAmount", application.getLoanAmount().toString());
        params.put("tenor", application.getTensor().toString());
        params.put("mobileNoCountryCode", application.getMobileNoCountryCode());
        params.put("mobileNoAreaCode", application.getMobileNoAreaCode());
        params.put("mobileNo", application.getMobileNo());
        params.put("preferredContactTime", application.getContactTime());
        params.put("preferredBranch", application.getBranch());
        params.put("applicationType", application.getApplicationType());
        // Boolean.TRUE.equals treats null as false, so a missing flag is sent as N.
        params.put("connectedLending", Boolean.TRUE.equals(application.getConnectedLending()) ? "Y" : "N");

        // and submit it
        NetworkClient.getInstance(getContext()).addToRequestQueue(
            new GsonRequest<>(
                Request.Method.POST,
                params,
                NetworkClient.buildServiceUrl("application/submitRepeatRefinanceApplication"),
                PreAppRefinanceResponse.class,
                response -> onSubmitSuccess(response),
                error -> onSubmitError(error)
            ));
    }
}
