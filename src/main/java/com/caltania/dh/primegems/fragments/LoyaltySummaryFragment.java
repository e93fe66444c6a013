/*
 * Shows the loyalty summary in a pull-to-refresh list and passes level and redeem taps on to the
 * host activity. On creation it binds the summary cached in LoyaltyManager, or requests one when
 * nothing is cached. A pull to refresh, or the PREF_0025 flag being set on resume, always forces a
 * network request. Each request opens a loading dialog through the host's MainListener, and the
 * callback closes it, stops the spinner and rebinds on success. The host must implement
 * MainListener; the reference is cleared on detach, and the callback checks it before touching any
 * view.
 */
package com.caltania.dh.primegems.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.caltania.dh.R;
import com.caltania.dh.common.managers.AnalyticsTracker;
import com.caltania.dh.common.managers.PrefHelper;
import com.caltania.dh.main.MainApplication;
import com.caltania.dh.main.listeners.MainListener;
import com.caltania.dh.primegems.adapters.LoyaltySummaryAdapter;
import com.caltania.dh.primegems.managers.LoyaltyManager;
import com.caltania.dh.primegems.models.LoyaltySummary;

public class LoyaltySummaryFragment extends Fragment implements LoyaltySummaryAdapter.SummaryActionListener {

    private static final String TAG = LoyaltySummaryFragment.class.getCanonicalName();

    private MainListener listener;

    private LoyaltySummary summary;
    private LoyaltySummaryAdapter adapter;

    private View rootView;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Attaches an empty argument Bundle; nothing in this fragment reads arguments back.
     */
    public static LoyaltySummaryFragment newInstance() {
        Bundle args = new Bundle();
        LoyaltySummaryFragment fragment = new LoyaltySummaryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach when the host does not implement MainListener, because binding,
        // loading and both click callbacks call it unconditionally.
        if (context instanceof MainListener) {
            listener = (MainListener) context;
        } else {
            throw new RuntimeException(
                    context.toString() + " must implement " + MainListener.class.getCanonicalName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_prime_gems_summary, container, false);

        // assign views
        refreshLayout = rootView.findViewById(R.id.srl_main);
        recyclerView = rootView.findViewById(R.id.rv_main);

        // setup adapter
        adapter = new LoyaltySummaryAdapter(this);

        // setup recycler view
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The adapter is set before the initial load below, because loadSummary can call
        // bindSummary synchronously, and bindSummary writes into this adapter.
        recyclerView.setAdapter(adapter);

        // refresh logic
        refreshLayout.setOnRefreshListener(() -> loadSummary(true));

        // initial load
        loadSummary(false);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // track
        AnalyticsTracker.getInstance((MainApplication) getActivity().getApplication())
                .sendScreenView("Loyalty Summary Page");

        // refresh summary if required
        if (PrefHelper.getBoolean2(getContext(), "PREF_0025", false)) {
            // The flag is cleared before the reload, so each time it is set it triggers at most
            // one forced reload from here.
            PrefHelper.putBoolean(getContext(), "PREF_0025", false);

            loadSummary(true);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The request callback tests this null to skip dialog and view work that finishes after
        // detach.
        listener = null;
    }

    /**
     * Pushes the current summary field to the adapter, then notifies the host; the caller must
     * assign summary first.
     */
    private void bindSummary() {

        adapter.setSummary(summary);

        // update activity
        listener.onLoyaltySummaryUpdated();
    }

    /**
     * With forceUpdate the network is always used; otherwise the cached summary is bound. Only a
     * null cache falls back to a request, so an initial load with a cached summary never shows the
     * loading dialog.
     */
    final void loadSummary(boolean forceUpdate) {

        // check if needs network
        if (forceUpdate) {
            requestSummary();
        } else {

            // check summary
            summary = LoyaltyManager.getInstance(getContext()).getSummary();
            if (summary == null) {
                requestSummary();
            } else {
                bindSummary();
            }
        }
    }

    private void requestSummary() {

        // Opened here and closed in onResult whatever the outcome, so each request opens and
        // closes the dialog once.
        listener.onLoadingDialogNeeded();

        // request
        LoyaltyManager.getInstance(getContext()).requestSummary(
                "KEY_REQUEST_UPDATE_LOYALTY_SUMMARY",
                new LoyaltyManager.SummaryCallback() {
                    @Override
                    public void onResult(boolean success) {

                        // the fragment may have been detached while the request was running
                        if (listener == null) {
                            return;
                        }

                        listener.onLoadingDialogNotNeeded();
                        // Stops the pull-to-refresh spinner for both outcomes; on failure the
                        // previously bound summary stays on screen.
                        refreshLayout.setRefreshing(false);

                        // update view if required
                        if (success) {
                            // The callback only reports success, so the fresh summary is read back
                            // from the manager before binding.
                            summary = LoyaltyManager.getInstance(getContext()).getSummary();
                            bindSummary();
                        }
                    }
                });
    }

    /**
     * Both adapter callbacks just delegate navigation to the host.
     */
    @Override
    public void onLevelClick() {
        listener.openLevelPage();
    }

    @Override
    public void onRedeemClick() {
        listener.openRedeemPage();
    }
}
