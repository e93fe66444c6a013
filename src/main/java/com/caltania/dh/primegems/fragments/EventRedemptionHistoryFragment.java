/*
 * Lists the member's past event redemptions, taken from the loyalty summary's redemption history.
 * onAttach requires a RedemptionBaseView host. onCreate filters the summary's history down to
 * entries of type "E". onCreateView binds those entries to an adapter, together with localized
 * gift data and redemption centers from CmsManager, or shows an empty message when there are none.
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
import com.caltania.dh.cms.content.CmsManager;
import com.caltania.dh.common.BaseDialogFragment;
import com.caltania.dh.primegems.adapters.LoyaltySummaryRedemptionAdapter;
import com.caltania.dh.primegems.contracts.RedemptionBaseView;
import com.caltania.dh.primegems.managers.LoyaltyManager;
import com.caltania.dh.primegems.models.LoyaltySummary;
import com.caltania.dh.primegems.models.LoyaltySummaryRedemptionHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class EventRedemptionHistoryFragment extends BaseDialogFragment {

    //////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Private Constants
    //
    //////////////////////////////////////////////////////////////////////////////////////////////
    //region Private Constants

    private static final String TAG = "com.caltania.dh.primegems.a.b";

    //endregion Private Constants

    //////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Private properties
    //
    //////////////////////////////////////////////////////////////////////////////////////////////
    //region Private properties

    private List<LoyaltySummaryRedemptionHistory> historyItems;
    /**
     * The host activity, passed to the history adapter. It is null after onDetach.
     */
    private RedemptionBaseView listener;

    //endregion Private properties

    //////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Override
    //
    //////////////////////////////////////////////////////////////////////////////////////////////
    //region Override

    public static EventRedemptionHistoryFragment newInstance() {
        return new EventRedemptionHistoryFragment();
    }

    public EventRedemptionHistoryFragment() {
        // Stays an empty list when the summary or its history is missing, which makes onCreateView
        // show the empty message.
        historyItems = new ArrayList<>();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof RedemptionBaseView) {
            this.listener = (RedemptionBaseView) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement " + RedemptionBaseView.class.getCanonicalName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The returned instance is discarded. The call runs before the static getSummary read.
        LoyaltyManager.getInstance(getContext());
        LoyaltySummary loyaltySummary = LoyaltyManager.getSummary();

        // Filter History
        if (loyaltySummary != null && loyaltySummary.getRedemptionHistory() != null) {
            // The "E" filter keeps only event-type redemptions. The result replaces the default
            // empty list, and onCreateView checks it for null.
            historyItems = LoyaltyManager.filterRedemptionsByType(loyaltySummary.getRedemptionHistory(), "E");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_simple_list_no_divider, container, false);

        TextView tvEmpty = view.findViewById(R.id.tv_empty);
        RecyclerView rvMain = view.findViewById(R.id.rv_main);

        rvMain.setNestedScrollingEnabled(false);

        // A null or empty result hides the list and shows the empty message.
        if (historyItems != null && historyItems.size() > 0) {
            rvMain.setLayoutManager(new LinearLayoutManager(getContext()));
            LoyaltyManager.getInstance(getContext());
            // The adapter receives the CMS localized gift data along with redemption centers for
            // the member's group code. The second argument to getRedemptionCenters is TRUE here,
            // whereas the gift history screen passes FALSE.
            LoyaltySummaryRedemptionAdapter loyaltySummaryRedemptionAdapter = new LoyaltySummaryRedemptionAdapter(historyItems, CmsManager.getInstance().gifts.getLocalizedData(),
                    CmsManager.getInstance().getRedemptionCenters(LoyaltyManager.getSummary().getMgmGroupCode(), Boolean.TRUE),
                    this.listener);
            rvMain.setAdapter(loyaltySummaryRedemptionAdapter);
        }
        else {
            rvMain.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Drops the host reference so the fragment no longer points at the detached activity.
        this.listener = null;
    }

    //endregion Override
}
