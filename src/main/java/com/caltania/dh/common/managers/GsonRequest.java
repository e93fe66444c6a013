/*
 * Volley request that sends a JSON body and parses the JSON response into responseType with a
 * shared Gson configuration. The three constructors differ in where the body comes from: a string
 * map serialized to JSON, any object serialized to JSON, or a caller-built JSON string. The last
 * two always use POST. Parsed results reach the listener through deliverResponse, while any parse
 * failure becomes a ParseError for the error listener. useDateTimeFormat swaps in a Gson with the
 * date-time Date adapter.
 */
package com.caltania.dh.common.managers;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.caltania.dh.common.utils.BigDecimalDeserializer;
import com.caltania.dh.common.utils.BooleanSerializer;
import com.caltania.dh.common.utils.DateSerializer;
import com.caltania.dh.common.utils.DateTimeSerializer;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class GsonRequest<T> extends Request<T> {

    /**
     * Field initializers run after super(...) returns and before the constructor bodies, so every
     * constructor serializes with the plain Date adapter. A later useDateTimeFormat call affects
     * only response parsing.
     */
    public Gson gson = buildGson(false);
    /**
     * When non-null, parseNetworkResponse parses to its Type instead of to responseType.
     */
    private TypeToken<T> typeAdapter;
    private Class<T> responseType;
    private Response.Listener<T> listener;
    private Map<String, String> params;
    private String requestBody;

    public GsonRequest(int method, Map<String, String> params, String url,  Class<T> responseType, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.responseType = responseType;
        this.listener = listener;
        this.params = params;
        // A null or empty map leaves requestBody null, so getBody falls back to Volley's encoding
        // of getParams.
        if (null != params && params.size() > 0) {
                setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60000, 0, com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                requestBody = gson.toJson(params);
        }
    }

    public GsonRequest(Object object, String url, Class<T> responseType, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.responseType = responseType;
        this.listener = listener;
        // A null object leaves requestBody null, so no JSON body is built.
        if (object != null) {
                setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60000, 0, com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                requestBody = gson.toJson(object);
        }
    }

    public GsonRequest(Map<String, String> params, String jsonParams, String url, Class<T> responseType, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.responseType = responseType;
        this.listener = listener;
        this.params = params;

        // jsonParams must be non-null. An empty string leaves requestBody null, and any other
        // string is sent exactly as given.
        if (!jsonParams.isEmpty()) {
            setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60000, 0, com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestBody = jsonParams;
        }
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decoded with the declared charset, or with Volley's default of ISO-8859-1 when none
            // is declared. This string is read only in the typeAdapter branch.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            if (typeAdapter == null) {

                // Decode with the declared charset, falling back to UTF-8 when none is declared
                String iso2utf = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                // Malformed JSON or a type mismatch throws inside fromJson and is turned into a
                // ParseError below.
                return Response.success(gson.fromJson(iso2utf, responseType), HttpHeaderParser.parseCacheHeaders(response));
            } else {
                return Response.success(gson.fromJson(jsonString, typeAdapter.getType()), HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Returning an error response routes the failure to the error listener instead of to
            // deliverResponse.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        return headers;
    }

    @Override
    public String getParamsEncoding() {
        return super.getParamsEncoding();
    }

    @Override
    public byte[] getBody() throws com.android.volley.AuthFailureError {
        if (requestBody == null) {
            return super.getBody();
        }
        return requestBody.getBytes(Charset.forName("UTF-8"));
    }

    // Every request uses the same fixed retry policy
    @Override
    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        // The passed policy is replaced by a 60000 ms timeout with 0 retries, including the one
        // the Volley base constructor installs.
        return super.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60000, 0, com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    /**
     * Returns this so the call can be chained after construction and before the request is queued.
     */
    public GsonRequest useDateTimeFormat() {
        gson = buildGson(true);
        return this;
    }

    /**
     * Both configurations share the Boolean and BigDecimal adapters, and only the Date adapter
     * differs. ApiSupport.registerSerializers receives the same builder before it is built.
     */
    private static Gson buildGson(boolean isDateTime) {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Boolean.class, new BooleanSerializer());
        builder.registerTypeAdapter(BigDecimal.class, new BigDecimalDeserializer());
        if (isDateTime) {
            builder.registerTypeAdapter(Date.class, new DateTimeSerializer());
        } else {
            builder.registerTypeAdapter(Date.class, new DateSerializer());
        }
        ApiSupport.registerSerializers(builder);
        return builder.create();
    }
}
