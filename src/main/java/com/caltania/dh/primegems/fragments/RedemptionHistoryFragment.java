/*
 * Lists the user's past redemptions of one type, loan or card, inside a dialog fragment, or shows
 * an empty view when there are none. onCreate reads the page type and filters the cached summary's
 * redemption history through LoyaltyManager. onCreateView then either wires a
 * RedemptionHistoryAdapter to the list or shows the empty view. The host must implement
 * RedemptionBaseView, which is handed on to the adapter.
 */
package com.caltania.dh.primegems.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltania.dh.R;
import com.caltania.dh.common.BaseDialogFragment;
import com.caltania.dh.primegems.adapters.RedemptionHistoryAdapter;
import com.caltania.dh.primegems.managers.LoyaltyManager;
import com.caltania.dh.primegems.models.LoyaltySummary;
import com.caltania.dh.primegems.models.LoyaltySummaryRedemptionHistory;
import com.caltania.dh.primegems.contracts.RedemptionBaseView;

import java.util.ArrayList;
import java.util.List;

public class RedemptionHistoryFragment extends BaseDialogFragment {

    private static final String TAG = RedemptionHistoryFragment.class.getCanonicalName();

    private RedemptionBaseView listener;

    private static final String KEY_PAGE_TYPE = "pageType";

    /**
     * 2 shows card redemptions; any other value shows loan redemptions.
     */
    private int pageType = 1;

    /**
     * Starts as an empty list, so a missing summary or missing history leads to the empty view.
     */
    private List<LoyaltySummaryRedemptionHistory> redemptionHistory = new ArrayList<>();

    public static RedemptionHistoryFragment newInstance(int pageType) {
        Bundle args = new Bundle();
        // onCreate reads the page type back from this Bundle, falling back to 1.
        args.putInt(KEY_PAGE_TYPE, pageType);

        RedemptionHistoryFragment fragment = new RedemptionHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast when the host cannot serve as the adapter's listener.
        if (context instanceof RedemptionBaseView) {
            listener = (RedemptionBaseView) context;
        } else {
            throw new RuntimeException(
                    context.toString() + " must implement " + RedemptionBaseView.class.getCanonicalName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // handle arguments
        if (getArguments() != null) {
            pageType = getArguments().getInt(KEY_PAGE_TYPE, 1);
        }

        // summary
        LoyaltySummary summary = LoyaltyManager.getInstance(getContext()).getSummary();

        // extract redemption history
        if (summary != null && summary.getRedemptionHistory() != null) {
            // Any page type other than 2 filters for L, so pageType 1 and pageType 3 both show
            // loan redemptions.
            redemptionHistory = summary.getRedemptionHistory();
            String type = pageType == 2 ? "C" : "L";
            // onCreateView still checks the filtered list for null before using it.
            redemptionHistory = LoyaltyManager.filterRedemptionsByType(redemptionHistory, type);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_simple_list_no_divider, container, false);

        // assign views
        TextView emptyView = v.findViewById(R.id.tv_empty);
        RecyclerView recyclerView = v.findViewById(R.id.rv_main);

        // disable nested scrolling
        recyclerView.setNestedScrollingEnabled(false);

        // check content
        if (redemptionHistory != null && redemptionHistory.size() > 0) {

            // setup recycler view
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            // The host listener is passed to the adapter here; onDetach later clears only this
            // fragment's field.
            recyclerView.setAdapter(new RedemptionHistoryAdapter(getContext(), redemptionHistory, listener));

        } else {

            // show the empty view
            recyclerView.setVisibility(View.GONE);
            // A null or empty list hides the RecyclerView entirely, so no adapter is ever set on
            // it.
            emptyView.setVisibility(View.VISIBLE);
        }

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference once the fragment leaves its activity.
        listener = null;
    }
}
