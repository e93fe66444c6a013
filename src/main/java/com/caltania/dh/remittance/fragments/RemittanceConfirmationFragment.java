package com.caltania.dh.remittance.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.caltania.dh.R;
import com.caltania.dh.common.utils.CommonFormatter;
import com.caltania.dh.common.views.PclLabelTextView;
import com.caltania.dh.mobilebanking.creditcard.models.Instalment;
import com.caltania.dh.remittance.contracts.RemittanceListener;

/**
 * RemittanceConfirmationFragment Showing confirmation of remittance
 */

public class RemittanceConfirmationFragment extends Fragment {
    public static final String TAG = RemittanceConfirmationFragment.class.getCanonicalName();
    // instance of view
    private View view;
    // instance of listener
    private RemittanceListener listener;
    // instance of instalment
    private Instalment instalment;
    // instance of field - amount
    private PclLabelTextView amountText;
    // instance of field - fee
    private PclLabelTextView feeText;
    // instance of field - rate
    private PclLabelTextView rateText;
    // instance of button - confirm
    private Button confirmButton;

    /**
     * Get the instance of remittance confirmation fragment
     */
    public static RemittanceConfirmationFragment newInstance(Instalment remittanceForm) {
        // construct fragment
        RemittanceConfirmationFragment fragment = new RemittanceConfirmationFragment();

        // Fragment arguments are restored when the fragment is recreated, so the instalment
        // travels in this Bundle. The key must match the one read in onCreate.
        Bundle args = new Bundle();
        // set arguments
        args.putParcelable("remittanceForm", remittanceForm);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * onAttach method to attach the fragment to activity
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement RemittanceListener. Any other host fails here at attach
        // time, not on the first confirm click.
        if (context instanceof RemittanceListener) {
            listener = (RemittanceListener) context;
        } else {
            // if the activity did not implement the listener
            throw new RuntimeException(context.toString()
                    + " must implement " + RemittanceListener.class.getCanonicalName());
        }
    }

    /**
     * onCreate method of RemittanceConfirmationFragment
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // if the fragment has arguments
        if (getArguments() != null) {
            // Without arguments, instalment stays null, the three fields keep their layout text,
            // and confirm passes null on.
            instalment = getArguments().getParcelable("remittanceForm");
        }
    }

    /**
     * onCreateView method for showing UI of RemittanceConfirmationFragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initialize view
        view = inflater.inflate(R.layout.fragment_remittance_confirmation, container, false);

        // view - field
        amountText = view.findViewById(R.id.tv_cash_advance_amt);
        feeText = view.findViewById(R.id.tv_cash_advance_fee);
        rateText = view.findViewById(R.id.tv_cash_advance_rate);
        confirmButton = view.findViewById(R.id.btn_confirm);

        // show data in the view
        if (instalment != null) {
            // Loan amount and handling fee use whole-dollar formatting, and the interest rate uses
            // percent formatting.
            amountText.setValue(CommonFormatter.formatDollarWhole(instalment.getLoanAmount()));
            feeText.setValue(CommonFormatter.formatDollarWhole(instalment.getHandlingFee()));
            rateText.setValue(CommonFormatter.formatPercent(instalment.getInterestRate()));
        }

        // listen the click event on confirm button
        confirmButton.setOnClickListener(new View.OnClickListener() {
            // Hands on the same instalment object that was displayed, without changing it.
            @Override
            public void onClick(View v) {
                // pass the instalment to the listener
                listener.onInstalmentSelected(instalment);
            }
        });

        return view;
    }

    /**
     * onDetach method to detach the fragment from activity
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // listener is non-null only between onAttach and onDetach.
        listener = null;
    }
}
