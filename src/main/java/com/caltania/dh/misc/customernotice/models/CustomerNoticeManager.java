package com.caltania.dh.misc.customernotice.models;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caltania.dh.common.managers.GsonRequest;
import com.caltania.dh.common.managers.NetworkClient;
import com.caltania.dh.common.models.ResponseObject;
import com.caltania.dh.misc.customernotice.models.CustomerNotice;
import com.caltania.dh.misc.customernotice.models.CustomerNoticeResponse;
import com.caltania.dh.mobilebanking.creditcard.models.AccountSummary;
import com.caltania.dh.mobilebanking.managers.AccountSummaryManager;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

public class CustomerNoticeManager extends ResponseObject {

    private static CustomerNoticeManager instance = null;
    public static Context appContext;

    public List<CustomerNotice> customerNotices = new ArrayList<>();

    public CustomerNoticeManager() {
        super();
    }

    public static CustomerNoticeManager getInstance(Context appContext) {
        CustomerNoticeManager.appContext = appContext;

        if (instance == null) {
            instance = new CustomerNoticeManager();
        }

        return instance;
    }

    public final void fetchCustomerNotices(final String customerId, final CustomerNoticeCallback callback) {

        String url = NetworkClient.buildServiceUrl("account/getCustomerNotice");

        GsonRequest<CustomerNoticeResponse> request = new GsonRequest<>(Request.Method.GET, null, url, CustomerNoticeResponse.class, new Response.Listener<CustomerNoticeResponse>() {
            @Override
            public void onResponse(CustomerNoticeResponse response) {
                if (NetworkClient.getInstance(appContext).handleResponse(response, false)) {
                    if ("0".equals(response.getStatusCode())) {
                        replaceCustomerNotices(response.getCustomerNotices());

                        AccountSummary accountSummary = AccountSummaryManager.getAccountSummary();
                        if (accountSummary != null) {
                            accountSummary.setCustomerNotices(customerNotices);
                        }

                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        NetworkClient.getInstance(appContext).showNetworkFailToast();

                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkClient.getInstance(appContext).showNetworkFailToast();

                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });

        NetworkClient.getInstance(appContext).addToRequestQueue(request.useDateTimeFormat());
    }

    public final void replaceCustomerNotices(List<CustomerNotice> customerNotices) {
        this.customerNotices.clear();
        this.customerNotices.addAll(customerNotices);

        ShortcutBadger.applyCount(appContext, getUnreadCount());
    }

    public final int getUnreadCount() {
        int count = 0;
        if (customerNotices != null) {
            for (CustomerNotice customerNotice : customerNotices) {
                if (!customerNotice.getRead()) {
                    count++;
                }
            }
        }
        
        return count;
    }

    public interface CustomerNoticeCallback {
        void onSuccess();
        void onFailure();
        void onComplete();
    }
}
