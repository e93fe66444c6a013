/*
 * Fetches a list of CMS records for one path in two languages, en and id, parses each JSON array
 * element into the configured class with Gson, and caches both the raw JSON and the parsed lists.
 * Construction first restores any cached JSON from preferences. retrieve then queries en and, only
 * on success, queries id, reporting to the stored ResultCallback once both finish or on the first
 * failure. Each query runs on its own Volley queue and passes through fetchJson, which replaces a
 * language's list only when a non-empty array arrives.
 */
package com.caltania.dh.cms.models;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.caltania.dh.common.managers.LocaleManager;
import com.caltania.dh.common.managers.NetworkClient;
import com.caltania.dh.common.managers.PrefHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class CMSModel<T> {
    private static final String KEY_PREFIX = "CMS_";

    public interface ResultCallback {
        void onRetrieved();
        void onError();
    }

    /**
     * map returns true when data matches value; the search and filter methods use it as their
     * predicate.
     */
    public interface Mapper<T, K> {
        boolean map(T data, K value);
    }

    private Context context;
    private Class mClass;
    private String path;

    private ResultCallback callback;

    private HashMap<String, String> params = new HashMap<>();

    // data
    private HashMap<String, List<T>> data = new HashMap<>();

    /**
     * Seeding both language keys guarantees data.get(lang) is non-null for en and id, which
     * fetchJson relies on when clearing and appending.
     */
    private CMSModel(){
        this.data.put("en", new ArrayList());
        this.data.put("id", new ArrayList());
    }

    public CMSModel(Context context, Class mClass, String path, ResultCallback callback) {
        this();

        this.context = context;
        this.mClass = mClass;
        this.path = path;

        this.callback = callback;

        loadFromPreference();
    }

    public void retrieve(HashMap<String, String> params) {
        // Parameters accumulate across calls and are never removed, so a key passed once is sent
        // on every later query unless it is overwritten.
        if(null != params && !params.isEmpty()) this.params.putAll(params);

        // The id request starts only after en succeeds; an en failure calls the outer onError
        // without querying id.
        query("en", new ResultCallback() {
            @Override
            public void onRetrieved() {
                query("id", new ResultCallback() {
                    @Override
                    public void onRetrieved() {
                        callback.onRetrieved();
                    }

                    @Override
                    public void onError() {
                        callback.onError();
                    }
                });
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
    }

    private void query(final String lang, final ResultCallback volleyCallback) {
        Uri.Builder builder = Uri.parse(NetworkClient.buildCmsUrl(this.path))
                .buildUpon();

        // The language filter is always sent; the extra parameters follow in HashMap iteration
        // order, which is unspecified.
        builder.appendQueryParameter("filter[lang]", lang);

        // Append the extra query params
        for (String key : this.params.keySet()) {
            builder.appendQueryParameter(key, this.params.get(key));
        }

        final String requestUrl = builder.build().toString();
        Log.i("CMS", requestUrl);

        // A fresh queue is created per request and stopped in both listeners once a response or
        // error arrives.
        final RequestQueue requestQueue = Volley.newRequestQueue(this.context, null);
        StringRequest request = new StringRequest
                (Request.Method.GET
                        , requestUrl
                        , new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        requestQueue.stop();
                        try {
                            if (null != response) {
                                // Re-encodes the string to its ISO-8859-1 bytes and decodes them
                                // as UTF-8, recovering UTF-8 text that was decoded with a Latin-1
                                // charset. fetchJson catches its own parse errors, so onRetrieved
                                // follows even when the body is not a JSON array.
                                fetchJson(lang, new String(response.getBytes("ISO-8859-1"), "UTF-8"));

                                volleyCallback.onRetrieved();
                            } else {
                                volleyCallback.onError();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            volleyCallback.onError();
                        }
                    }
                }
                , new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        requestQueue.stop();
                        try {
                            // An error response that has a body is still parsed as data and
                            // reported as onRetrieved; only a missing response or body reports
                            // onError. The network-failure toast below is shown in every error
                            // case.
                            if (null != error && null != error.networkResponse && null != error.networkResponse.data) {
                                fetchJson(lang, new String(error.networkResponse.data, "UTF-8"));

                                volleyCallback.onRetrieved();
                            } else {
                                volleyCallback.onError();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            volleyCallback.onError();
                        }

                        NetworkClient nc = NetworkClient.getInstance(context);
                        nc.showNetworkFailToast();
                    }
                }) {
                    @Override
                    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
                        // Any retry policy set on this request is replaced with a 60-second
                        // timeout and zero retries.
                        return super.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    }
                };

        requestQueue.add(request);
    }

    private void fetchJson(String lang, String dataStr) {
        try {
            JSONArray json = new JSONArray(dataStr);

            // Only a non-empty array replaces the cached JSON and the in-memory list; an empty
            // array or text that is not a JSON array leaves the previous data in place.
            if(json.length() > 0) {
                saveToPreference(lang, dataStr);

                // Clear Data
                this.data.get(lang).clear();

                for (int i = 0; i < json.length(); i++) {
                    this.data.get(lang).add((T) new Gson().fromJson(json.get(i).toString(), this.mClass));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveToPreference(String lang, String dataStr) {
        // Keys combine the prefix, path and language; for example, path news gives CMS_news_en and
        // CMS_news_id.
        PrefHelper.putString(this.context, KEY_PREFIX + this.path + "_" + lang, dataStr);
    }

    private void loadFromPreference() {
        fetchJson("en", PrefHelper.getString2(this.context, KEY_PREFIX + this.path + "_" + "en"));
        fetchJson("id", PrefHelper.getString2(this.context, KEY_PREFIX + this.path + "_" + "id"));
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public List<T> getLocalizedData() {
        // Returns null when the language read from PREF_0001 has no code, and also when its code
        // is neither en nor id, because HashMap.get then finds no list.
        String languageCode = LocaleManager.Language.fromCode(PrefHelper.getString2(this.context, "PREF_0001")).code;

        return null == languageCode ? null : this.data.get(languageCode);
    }

    public HashMap<String, List<T>> getData() {
        return this.data;
    }

    public <K> T searchLocalizedDataByMapper(K value, Mapper<T, K> mapper) {
        T rtn = null;

        List<T> list = getLocalizedData();

        if(null != list) {
            Iterator<T> i = list.iterator();
            T data;
            while (i.hasNext()) {
                data = i.next();
                // Returns the first match in list order, or null when nothing matches or no
                // localized list exists.
                if (mapper.map(data, value)) {
                    rtn = data;
                    break;
                }
            }
        }

        return rtn;
    }

    public <K> List<T> filterLocalizedDataByMapper(K value, Mapper<T, K> mapper) {
        List<T> rtn = new ArrayList();

        List<T> list = getLocalizedData();

        if(null != list) {
            Iterator<T> i = list.iterator();
            T data;
            while (i.hasNext()) {
                data = i.next();
                if (mapper.map(data, value)) {
                    rtn.add(data);
                }
            }
        }

        return rtn;
    }

    /**
     * Keeps at most one match per language, the first in each list; a language with no match is
     * absent, so the map may be empty.
     */
    public <K> HashMap<String, T> searchDataByMapper(K value, Mapper<T, K> mapper) {
        HashMap<String, T> rtn = new HashMap<>();

        Iterator<Map.Entry<String, List<T>>> it = this.data.entrySet().iterator();
        Map.Entry<String, List<T>> pair;
        List<T> list;

        T data;
        while (it.hasNext()) {
            pair = it.next();
            list = pair.getValue();
            Iterator<T> i = list.iterator();
            while (i.hasNext()) {
                data = i.next();
                if (mapper.map(data, value)) {
                    rtn.put(pair.getKey(), data);
                    break;
                }
            }
        }

        return rtn;
    }


}
