/*
 * Holds the loyalty summary in static state and fetches it from the loyalty/getSummary service.
 * requestSummary queues a GET through NetworkClient, and its listener stores the parsed summary on
 * status "0" and reports the outcome through SummaryCallback. The static helpers read the stored
 * summary or a given history list. getInstance must run first, since it supplies the context used
 * by the listeners here and in the submit listener classes. The summary stays null until a
 * successful request or setSummary.
 */
package com.caltania.dh.primegems.managers;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caltania.dh.common.managers.GsonRequest;
import com.caltania.dh.common.managers.NetworkClient;
import com.caltania.dh.primegems.models.LoyaltySummary;
import com.caltania.dh.primegems.models.LoyaltySummaryRedemptionHistory;

import java.util.ArrayList;
import java.util.List;

public final class LoyaltyManager {

    private static LoyaltyManager instance = null;
    public static Context context = null;

    /**
     * Each call overwrites the shared context, even when the singleton already exists, so every
     * later response handler uses the context passed most recently.
     */
    public static LoyaltyManager getInstance(Context p_context) {
        context = p_context;
        if (instance == null) {
            instance = new LoyaltyManager();
        }
        return instance;
    }

    /**
     * Implemented by callers of redemption submission; onError receives null when there is no
     * server message to show.
     */
    public interface RedemptionSubmitCallback{
        void onSuccess(String refNo);
        void onError(String msg);
    }

    public interface SummaryCallback{
        void onResult(boolean success);
    }

    public static LoyaltySummary summary;

    public static LoyaltySummary getSummary() {
        return summary;
    }

    public static void setSummary(LoyaltySummary summary) {
        LoyaltyManager.summary = summary;
    }

    /**
     * Runs asynchronously, and the callback, which may be null, fires later from the response or
     * error listener. When handleResponse rejects the response, neither branch runs and the
     * callback is never called.
     */
    public final void requestSummary(String cardId, final SummaryCallback callback) {
        String url = NetworkClient.buildServiceUrl("loyalty/getSummary");

        url += "";
        GsonRequest getSummaryRequest = new GsonRequest<>(
                0 /* GET */, null, url, LoyaltySummary.class,
                new Response.Listener<LoyaltySummary>() {
                    @Override
                    public void onResponse(LoyaltySummary summary) {
                        if (NetworkClient.getInstance(context).handleResponse(summary, false)) {
                            if ("0".equals(summary.getStatusCode())) {
                                if (NetworkClient.getInstance(context).handleResponse(summary, false)) {
                                    LoyaltyManager.summary = summary;
                                }
                                if (callback != null)
                                    callback.onResult(true);
                            } else {
                                NetworkClient.getInstance(context).showNetworkFailToast();
                                if (callback != null)
                                    callback.onResult(false);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        NetworkClient.getInstance(context).showNetworkFailToast();
                        if (callback != null)
                            callback.onResult(false);
                    }
                });

        NetworkClient.getInstance(context).addToRequestQueue(getSummaryRequest);
    }

    /**
     * Counts stored history entries with status "E", so statuses E, P, E give 2; with no summary
     * or no history it returns 0.
     */
    public static int countEventRedemptions(){
        int count=0;
        if (summary!=null && summary.getRedemptionHistory()!=null){
            for (LoyaltySummaryRedemptionHistory history : summary.getRedemptionHistory()){
                if ("E".equals(history.getStatus()))
                    ++count;
            }
        }
        return count;
    }

    /**
     * Builds a new list in the original order; entries with a null type never match, and a null
     * list or type throws.
     */
    public static List<LoyaltySummaryRedemptionHistory> filterRedemptionsByType(List<LoyaltySummaryRedemptionHistory> historyList, String type){
        List<LoyaltySummaryRedemptionHistory> filteredHistory = new ArrayList<>();
        for (LoyaltySummaryRedemptionHistory history : historyList){
            if (type.equals(history.getRedemptionType())){
                filteredHistory.add(history);
            }
        }
        return filteredHistory;
    }
}
