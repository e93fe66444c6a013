package com.caltania.dh.remittance.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.caltania.dh.R;
import com.caltania.dh.common.BaseDialogFragment;
import com.caltania.dh.remittance.contracts.RemittanceListener;

/**
 * RemittanceResultFragment Showing the result of handling the application
 */
public class RemittanceResultFragment extends BaseDialogFragment {
    private static final String TAG = "com.caltania.dh.remittance.a.e";
    // instance of view
    private View view;
    // Interaction between fragment and activity
    RemittanceListener listener;
    // reference number
    private String refNo;
    // tel number string
    private String telNo;

    /**
     * Build this fragment through this factory. onCreate reads both keys from the arguments and
     * would fail on a null Bundle.
     */
    public static RemittanceResultFragment newInstance(String refNo, String telNo) {
        // Create bundle
        Bundle args = new Bundle();
        // These keys must match the ones read in onCreate.
        args.putString("ARG_PARAM_REF_NO", refNo);
        args.putString("ARG_PARAM_TEL_NO", telNo);
        // Construct fragment and put bundle arguments on it
        RemittanceResultFragment fragment = new RemittanceResultFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * onAttach method to attach the fragment to activity
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // if the host activity handles the listener
        if (context instanceof RemittanceListener) {
            // The host activity must implement RemittanceListener, or attaching throws.
            listener = (RemittanceListener) context;
        } else {
            // if the activity did not implement the listener
            throw new RuntimeException(context.toString()
                    + " must implement " + RemittanceListener.class.getName());
        }
    }

    /**
     * onCreate method of RemittanceResultFragment
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retrieve arguments from the bundle
        Bundle bundle = getArguments();
        // Retrieve parameters from the bundle
        refNo = bundle.getString("ARG_PARAM_REF_NO");
        // telNo is stored here, and the view below binds only refNo.
        telNo = bundle.getString("ARG_PARAM_TEL_NO");
    }

    /**
     * onCreateView method for showing UI of RemittanceResultFragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initialize the view
        view = inflater.inflate(R.layout.fragment_remittance_result, container, false);

        // Bind view widgets
        TextView refNoText = view.findViewById(R.id.tv_ref_no);
        Button finishButton = view.findViewById(R.id.btn_finish);

        // Set text
        refNoText.setText(refNo);

        // Set listeners
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is left to the host activity.
                listener.onClose();
            }
        });

        return view;
    }

    /**
     * OnViewCreated method
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Tells the host once the view exists. This pairs with onFragmentDestroyView below.
        super.onViewCreated(view, savedInstanceState);
        // report back to activity the fragment's view is created
        listener.onFragmentViewCreated(this);
    }

    /**
     * OnDestroyView method
     */
    @Override
    public void onDestroyView() {
        // The host is notified before super tears the view down, so it can still reach the view.
        listener.onFragmentDestroyView(this);
        super.onDestroyView();
    }
}
