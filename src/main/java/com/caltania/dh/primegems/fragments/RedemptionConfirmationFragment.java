/*
 * Shows the confirmation step of a redemption: the items held by the shared Bucket singleton,
 * their total count and points, a processing-branch picker filled from CmsManager redemption
 * centers, and a terms checkbox. onCreate loads the items and centers before onCreateView builds
 * views from them. The host must implement RedemptionResultView and is notified when the view is
 * created and destroyed. The confirm button is re-checked against isFormValid on each spinner
 * interaction and checkbox change. Confirming passes the chosen center id and its centre code to
 * the host through submitRedemption.
 */
package com.caltania.dh.primegems.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltania.dh.R;
import com.caltania.dh.cms.content.CmsManager;
import com.caltania.dh.cms.models.RedemptionCenter;
import com.caltania.dh.common.BaseDialogFragment;
import com.caltania.dh.common.utils.CommonFormatter;
import com.caltania.dh.common.views.PclInput;
import com.caltania.dh.common.views.PclLabelTextView;
import com.caltania.dh.common.views.PclSpinner;
import com.caltania.dh.common.views.PclTncCheckBox;
import com.caltania.dh.primegems.adapters.RedemptionConfirmationAdapter;
import com.caltania.dh.primegems.contracts.RedemptionResultView;
import com.caltania.dh.primegems.managers.LoyaltyManager;
import com.caltania.dh.primegems.models.Bucket;
import com.caltania.dh.primegems.models.RedemptionItem;

import java.util.ArrayList;
import java.util.List;

public class RedemptionConfirmationFragment extends BaseDialogFragment {

    public static final String TAG = "com.caltania.dh.primegems.a.j";

    /**
     * Filled in onCreate from the Bucket after sorting; isFormValid treats a null or empty list as
     * not confirmable.
     */
    private List<RedemptionItem> items = new ArrayList<>();
    /**
     * Centers for the member's group. The spinner entries, the branch-hours text and the
     * id-to-code lookup on confirm all iterate this list in the same order.
     */
    private List<RedemptionCenter> redemptionCenters = new ArrayList<RedemptionCenter>();

    /**
     * Host activity, set in onAttach and cleared in onDetach; the view callbacks below rely on it
     * being set while the view exists.
     */
    private RedemptionResultView listener = null;

    private Button confirmButton;
    private PclSpinner branchSpinner;
    private PclTncCheckBox tncCheckBox;

    public static RedemptionConfirmationFragment newInstance() {
        RedemptionConfirmationFragment fragment = new RedemptionConfirmationFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time, so later calls through listener cannot reach a host of the wrong
        // type.
        if (context instanceof RedemptionResultView) {
            this.listener = (RedemptionResultView) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement " + RedemptionResultView.class.getName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The host is notified before the base class handles the new view, and likewise before
        // teardown in onDestroyView.
        this.listener.onFragmentViewCreated(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        this.listener.onFragmentDestroyView(this);
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sorting runs before getItems, so the adapter below shows the list in confirmation order.
        Bucket.getInstance().sortItemsForConfirmation();
        items = Bucket.getInstance().getItems();

        CmsManager m = CmsManager.getInstance();
        // Called before the static getSummary calls below; its return value is not kept.
        LoyaltyManager.getInstance(getContext());
        // With no loyalty summary, the group code passed is null; the Bucket's event flag is
        // passed as well.
        redemptionCenters = m.getRedemptionCenters(LoyaltyManager.getSummary() != null ? LoyaltyManager.getSummary().getMgmGroupCode() : null, Bucket.getInstance().hasEvent());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_redemption_confirmation, container, false);

        PclLabelTextView totalItemsTextView = view.findViewById(R.id.tv_total_items);
        PclLabelTextView pointsTextView = view.findViewById(R.id.tv_points);

        branchSpinner = view.findViewById(R.id.sp_processing_branch);

        TextView branchTextView = view.findViewById(R.id.tv_branch_info);
        View dividerView = view.findViewById(R.id.d_branch_info);


        ImageButton tnchelpImageButton = view.findViewById(R.id.ib_tnc);

        tncCheckBox = view.findViewById(R.id.cb_tnc);

        confirmButton = view.findViewById(R.id.btn_confirm);

        RecyclerView rv = view.findViewById(R.id.rv_main);
        rv.setLayoutManager(new LinearLayoutManager(this.getContext(),LinearLayoutManager.VERTICAL,false));
        rv.setAdapter(new RedemptionConfirmationAdapter(this.getContext(), items));
        rv.setNestedScrollingEnabled(false);

        totalItemsTextView.setValue(CommonFormatter.formatWholeNumber(Bucket.getInstance().getTotalItems()));
        pointsTextView.setValue(CommonFormatter.formatWholeNumber(Bucket.getInstance().getTotalPoints()));


        // Parallel lists: spinner position n shows title n and maps to center id n.
        List<String> branchOptions = new ArrayList<>();
        List<Integer> branchCodes = new ArrayList<>();

        for(RedemptionCenter redemptionCenter : redemptionCenters ){
            branchOptions.add(redemptionCenter.getTitle());
            branchCodes.add(redemptionCenter.getId());
        }

        branchSpinner.setItems(branchOptions);
        branchSpinner.setCodes(branchCodes);
        branchSpinner.setValueTextColor(ContextCompat.getColor(getContext(), R.color.textColorPrimary));
        // Runs on each spinner interaction. It first refreshes the confirm button, then returns
        // null for an empty value and true otherwise, never false.
        branchSpinner.setInteractListener(new PclInput.Validator() {
            @Override
            public Boolean onValidation(String value) {
                refreshConfirmButton();

                if(value.isEmpty()){
                    return null;
                } else {
                    return !value.isEmpty();
                }
            }
        });


        // Repayment-only baskets need no branch, so the spinner is hidden and isFormValid skips
        // the branch check.
        if(Bucket.getInstance().isRepaymentOnly()) {
            branchSpinner.setVisibility(View.GONE);
        }


        // For event baskets, the header is followed by each center's business hours, appended one
        // after another and rendered as HTML. Otherwise the info text and its divider are hidden.
        if(Bucket.getInstance().hasEvent()){
            StringBuilder builder = new StringBuilder();
            builder.append(getString(R.string.redemption_confirmation_branch_info_header));
            builder.append("\n");
            for (RedemptionCenter redemptionCenter : redemptionCenters){
                builder.append(redemptionCenter.getBusiness_hours());
            }
            branchTextView.setText(Html.fromHtml(builder.toString()));
        }else{
            branchTextView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }

        tnchelpImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedemptionConfirmationFragment.this.listener.dismiss();
            }
        });

        tncCheckBox.bindTncText(getString(R.string.redemption_confirmation_tnc), null , null);

        tncCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                RedemptionConfirmationFragment.this.refreshConfirmButton();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cast assumes the spinner codes are the Integer center ids set above.
                Integer centerId = (Integer) RedemptionConfirmationFragment.this.branchSpinner.getSelectedCode();
                String centerCode = null;

                // Finds the centre code for the selected id. If no center matches, as when nothing
                // is selected, centerCode stays null; with duplicate ids, the last match wins.
                for(RedemptionCenter redemptionCenter : redemptionCenters ){
                    if(redemptionCenter.getId().equals(centerId)) {
                        centerCode = redemptionCenter.getCentre_code();
                    }
                }

                RedemptionConfirmationFragment.this.listener.submitRedemption(centerId, centerCode);
            }
        });


        // Sets the initial enabled state, which stays false until the terms are checked and,
        // unless repayment-only, a branch is chosen.
        this.refreshConfirmButton();

        return view;
    }

    private void refreshConfirmButton(){
        confirmButton.setEnabled(isFormValid());
    }

    /**
     * Example: a non-repayment basket with two items and a branch chosen but the terms unchecked
     * passes the first two checks, fails the third, and returns false.
     */
    private boolean isFormValid(){
        if(items == null || items.isEmpty()){
            return false;
        }
        if(!Bucket.getInstance().isRepaymentOnly() && branchSpinner.getValue().isEmpty() ) {
            return false;
        }
        if(!tncCheckBox.checkBox.isChecked()){
            return false;
        }
        return true;
    }

}
