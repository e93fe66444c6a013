/*
 * Makes two network calls through the shared NetworkClient request queue: a GET to the app/startup
 * service, and a request to the wallet service for generic codes of a list of types. Both report
 * through one callback interface, on success and on failure, after NetworkClient has checked the
 * status and possibly shown a failure toast. One StartUp instance lives in a static field, and the
 * Context from the latest getInstance call is the one that responses use.
 */
package com.caltania.dh.main.models;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.caltania.dh.common.managers.GsonRequest;
import com.caltania.dh.common.managers.NetworkClient;
import com.caltania.dh.wallet.models.WalletGenericCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class StartUp {

    public final static String KEY_REQUEST_STARTUP = "KEY_REQUEST_STARTUP";

    private static StartUp mStartUp;
    private static Context mContext;

    private StartUp() {}

    /**
     * Each call replaces the stored Context even when the instance already exists, so requests
     * still in flight use whichever Context was passed last.
     */
    public static StartUp getInstance(Context context)
    {
        mContext = context;

        if(null == mStartUp)
        {
            mStartUp = new StartUp();
        }

        return mStartUp;
    }

    /**
     * requestTag is passed back unchanged so one callback can tell several startup requests apart.
     */
    public void callLocalLoanStartUp(String requestTag, final CallLocalLoanStartUpCallback callback)
    {
        String url = NetworkClient.buildServiceUrl("app/startup");
        new StringBuilder().append(url);

        GsonRequest request = new GsonRequest(Request.Method.GET, null, url, StartUpResponse.class, new Response.Listener<StartUpResponse>() {
            @Override
            public void onResponse(StartUpResponse response) {

                // Only when NetworkClient accepts the status is "0" checked: "0" reports success
                // with the response, and any other accepted status shows the failure toast and
                // reports failure with a null response.
                if(NetworkClient.getInstance(mContext).handleStatusCode(response.getStatusCode(), response.getrToken(), false, true))
                {
                    new StringBuilder("responseDTO.getStatusCode(): ").append(response.getStatusCode());
                    if("0".equals(response.getStatusCode()) )
                    {
                        if(null != callback)
                        {
                            callback.onCallStartUpDone(requestTag, true, response);
                        }
                    }
                    else
                    {
                        NetworkClient.getInstance(mContext).showNetworkFailToast();
                        if(null != callback)
                        {
                            callback.onCallStartUpDone(requestTag, false, null);
                        }
                    }


                }
                else
                {
                    // When NetworkClient rejects the status, only "401" reaches the callback, as a
                    // failure that still carries the response; any other rejected status produces
                    // no callback at all.
                    if("401".equals(response.getStatusCode()))
                    {
                        if(null != callback)
                        {
                            callback.onCallStartUpDone(requestTag, false, response);
                        }
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley errors such as timeouts or lost connections show the toast and report
                // failure with a null response.
                NetworkClient.getInstance(mContext).showNetworkFailToast();
                if(null != callback)
                {
                    callback.onCallStartUpDone(requestTag, false, null);
                }
            }
        });

        NetworkClient.getInstance(mContext).addToRequestQueue(request);
    }

    /**
     * Sends the type names twice, as a "typeList" parameter holding their Gson JSON text and
     * inside the request body; for ["A","B"] the parameter is ["A","B"] and the body is
     * {"typeList":["A","B"]}.
     */
    public void requestUpdateMeta(ArrayList<String> metas, final CallLocalLoanStartUpCallback callback)
    {
        HashMap<String,String> params = new HashMap<String,String>();
        Gson gson = new Gson();
        String json = gson.toJson(metas);
        params.put("typeList", json);


        JSONArray items = new JSONArray();
        Iterator<String> iterator = metas.iterator();
        while(iterator.hasNext())
        {
            items.put(iterator.next());
        }
        JSONObject data = new JSONObject();
        // If adding the array fails, the error is printed and the request is still sent with
        // whatever data holds.
        try {
            data.put("typeList", items);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        GsonRequest request = new GsonRequest(params, data.toString(), NetworkClient.buildServiceUrl("wallet/getWalletGenericCode"),  WalletGenericCode.class
                , new Response.Listener<WalletGenericCode>() {
            @Override
            public void onResponse(WalletGenericCode response) {

                // A response NetworkClient accepts is handed to the callback as is; otherwise the
                // toast is shown and the callback gets null, the same value sent on a Volley
                // error.
                if(NetworkClient.getInstance(mContext).handleResponse(response, false)){
                    if(null != callback)
                    {
                        callback.onMetaUpdateDone(response);
                    }

                }
                else{
                    NetworkClient.getInstance(mContext).showNetworkFailToast();
                    if(null != callback)
                    {
                        callback.onMetaUpdateDone(null);
                    }
                }
            }
        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkClient.getInstance(mContext).showNetworkFailToast();
                if(null != callback)
                {
                    callback.onMetaUpdateDone(null);
                }
            }
        }
        );
        NetworkClient.getInstance(mContext).addToRequestQueue(request);
    }


    /**
     * Callers must implement both methods even when they use only one of the two requests.
     */
    public interface  CallLocalLoanStartUpCallback
    {
        void onCallStartUpDone(String requestTag, boolean isSuccess, StartUpResponse response);
        void onMetaUpdateDone(WalletGenericCode response);
    }
}
