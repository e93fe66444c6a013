/*
 * Volley POST request that delivers the response as raw bytes and keeps the response headers in a
 * public field. When params is non-empty, it is serialized to JSON with a Gson carrying the
 * project's Boolean and BigDecimal adapters and sent as a UTF-8 body. Otherwise getBody falls back
 * to Volley's handling of getParams. Response caching is turned off, and every request gets a
 * 60-second timeout with no retries.
 */
package com.caltania.dh.common.managers;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.caltania.dh.common.utils.BigDecimalDeserializer;
import com.caltania.dh.common.utils.BooleanSerializer;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public final class ByteArrayRequest extends Request<byte[]> {

    private final Response.Listener<byte[]> listener;
    private Map<String, String> params;
    /**
     * Assigned in parseNetworkResponse, so it is null until a response has been parsed.
     */
    public Map<String, String> responseHeaders ;
    private String jsonBody;

    public ByteArrayRequest(String url, Map<String, String> params, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        new Gson();
        setShouldCache(false);
        this.listener = listener;

        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Boolean.class, new BooleanSerializer());
        builder.registerTypeAdapter(BigDecimal.class, new BigDecimalDeserializer());
        Gson gson = builder.create();

        this.params = params;
        if (null != params && params.size() > 0) {
            setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60000, 0, com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            jsonBody = gson.toJson(params);
            System.out.println(jsonBody);
        }
    }


    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // The headers are stored before success is returned, so they can be read once the listener
        // receives the bytes.
        responseHeaders = response.headers;

        // The bytes pass through unparsed. The cache entry built from the headers is not stored,
        // because setShouldCache(false) was called.
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public void deliverResponse(byte[] response) {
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
        if (jsonBody == null) {
            return super.getBody();
        }
        return jsonBody.getBytes(Charset.forName("UTF-8"));
    }


    // Every request uses the same fixed retry policy
    @Override
    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        // The argument is ignored. Whatever policy a caller or the Volley base constructor passes,
        // the request gets a 60000 ms timeout, 0 retries and the default backoff multiplier.
        return super.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60000, 0, com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }


    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }
}
