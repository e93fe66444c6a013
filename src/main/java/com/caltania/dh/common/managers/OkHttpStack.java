/*
 * Adapts Volley's BaseHttpStack to OkHttp. Each Volley request becomes a synchronous call on a
 * per-request copy of the base client, and the OkHttp response is turned back into a Volley
 * HttpResponse. Timeouts come from the Volley request. Headers come from the request first and
 * then from the extra headers Volley passes. The two body helpers pick a body according to the
 * HTTP method.
 */
package com.caltania.dh.common.managers;

import com.android.volley.Header;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpStack extends com.android.volley.toolbox.BaseHttpStack {
  private final OkHttpClient baseClient;

  public OkHttpStack(OkHttpClient baseClient) {
    this.baseClient = baseClient;
  }

  /**
   * Returns null when the request has no body. Otherwise it wraps the bytes with the content type
   * the request declares.
   */
  private static RequestBody buildRequestBody(com.android.volley.Request<?> request) throws com.android.volley.AuthFailureError {
    RequestBody body = null;
    byte[] rawBody = request.getBody();
    if(rawBody != null)
      body = RequestBody.create(rawBody, MediaType.parse(request.getBodyContentType()));

    return body;
  }

  /**
   * OkHttp rejects POST, PUT and PATCH without a body, so a missing body is replaced by an empty
   * one with no content type.
   */
  private static RequestBody buildNonNullRequestBody(com.android.volley.Request<?> request) throws com.android.volley.AuthFailureError {
    RequestBody body = buildRequestBody(request);
    return (body != null) ? body : RequestBody.create(new byte[0], (MediaType) null);
  }

  @Override
  public com.android.volley.toolbox.HttpResponse executeRequest(com.android.volley.Request<?> request, Map<String, String> additionalHeaders) throws IOException, com.android.volley.AuthFailureError {
    OkHttpClient client;
    // The base client's trust store, socket factory, hostname verifier and interceptors carry over
    OkHttpClient.Builder clientBuilder = baseClient.newBuilder();

    // The one Volley timeout, in milliseconds, is applied separately to connect, read and write.
    // For example, 2500 allows up to 2.5 seconds for each phase.
    int timeoutMs = request.getTimeoutMs();
    clientBuilder.connectTimeout(timeoutMs, TimeUnit.MILLISECONDS);
    clientBuilder.readTimeout(timeoutMs, TimeUnit.MILLISECONDS);
    clientBuilder.writeTimeout(timeoutMs, TimeUnit.MILLISECONDS);

    Request.Builder okHttpRequestBuilder = new Request.Builder();

    String url = request.getUrl();
    Objects.requireNonNull(url, "url == null");
    if (url.regionMatches(true, 0, "ws:", 0, 3)) {
      url = "http:" + url.substring(3);
    } else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
      url = "https:" + url.substring(4);
    }
    okHttpRequestBuilder.url(HttpUrl.get(url));

    // addHeader keeps duplicates, so a name present in both maps is sent twice, with the request's
    // own value first.
    Map<String, String> headers = request.getHeaders();
    for (String k : headers.keySet()) {
      okHttpRequestBuilder.addHeader(k, headers.get(k));
    }
    for (String k : additionalHeaders.keySet()) {
      okHttpRequestBuilder.addHeader(k, additionalHeaders.get(k));
    }

    // GET, HEAD, OPTIONS and TRACE send no body, DELETE sends one only when present, and the write
    // methods always send one.
    switch (request.getMethod()) {
      case com.android.volley.Request.Method.GET:
        okHttpRequestBuilder.method("GET", (RequestBody) null);
        break;
      case com.android.volley.Request.Method.DELETE:
        okHttpRequestBuilder.method("DELETE", buildRequestBody(request));
        break;
      case com.android.volley.Request.Method.POST:
        okHttpRequestBuilder.method("POST", buildNonNullRequestBody(request));
        break;
      case com.android.volley.Request.Method.PUT:
        okHttpRequestBuilder.method("PUT", buildNonNullRequestBody(request));
        break;
      case com.android.volley.Request.Method.HEAD:
        okHttpRequestBuilder.method("HEAD", (RequestBody) null);
        break;
      case com.android.volley.Request.Method.OPTIONS:
        okHttpRequestBuilder.method("OPTIONS", (RequestBody) null);
        break;
      case com.android.volley.Request.Method.TRACE:
        okHttpRequestBuilder.method("TRACE", (RequestBody) null);
        break;
      case com.android.volley.Request.Method.PATCH:
        okHttpRequestBuilder.method("PATCH", buildNonNullRequestBody(request));
        break;
      // The legacy method posts only when a body exists. Without a body no method is set, and the
      // builder's default, GET, is used.
      case com.android.volley.Request.Method.DEPRECATED_GET_OR_POST:
        byte[] postBody = request.getBody();
        if (postBody != null)
          okHttpRequestBuilder.method("POST", RequestBody.create(postBody, MediaType.parse(request.getBodyContentType())));

        break;
      // Any method code outside Volley's known constants stops the request here.
      default:
        throw new IllegalStateException("Unknown method type.");
    }

    client = clientBuilder.build();
    Call call = client.newCall(okHttpRequestBuilder.build());

    // execute blocks the calling thread until the response headers arrive.
    Response okHttpResponse = call.execute();
    int statusCode = okHttpResponse.code();
    ResponseBody body = okHttpResponse.body();
    // The body stream is handed to Volley unread and is not closed here. An unknown length, -1,
    // passes through the int cast unchanged.
    InputStream content = (body != null) ? body.byteStream() : null;
    int contentLength = (body != null) ? (int)body.contentLength() : 0;
    List<Header> responseHeaders = convertHeaders(okHttpResponse.headers());

    return new com.android.volley.toolbox.HttpResponse(statusCode, responseHeaders, contentLength, content);
  }

  /**
   * Copies headers in their original order, keeps repeated names as separate entries and skips
   * entries with a null name.
   */
  private static List<Header> convertHeaders(Headers headers) {
    List<Header> responseHeaders = new ArrayList<Header>();
    for (int i = 0, size = headers.size(); i < size; i++) {
      final String name = headers.name(i);
      final String value = headers.value(i);
      if (name != null) {
        responseHeaders.add(new Header(name, value));
      }
    }
    return responseHeaders;
  }
}
