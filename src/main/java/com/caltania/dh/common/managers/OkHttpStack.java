package com.caltania.dh.common.managers;

import com.android.volley.Header;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RealCall;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

public class OkHttpStack extends com.android.volley.toolbox.BaseHttpStack {
  private final List<Interceptor> interceptors;

  public OkHttpStack(List<Interceptor> interceptors) {
    this.interceptors = interceptors;
  }

  private static RequestBody buildRequestBody(com.android.volley.Request<?> request) {
    RequestBody body = null;
    byte[] rawBody = request.getBody();
    if(rawBody != null)
      body = RequestBody.a(MediaType.b(request.getBodyContentType()), rawBody, rawBody.length);

    return body;
  }

  @Override
  public com.android.volley.toolbox.HttpResponse executeRequest(com.android.volley.Request<?> request, Map<String, String> additionalHeaders) {
    OkHttpClient client;
    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

    int timeoutMs = request.getTimeoutMs();
    clientBuilder.y = Util.checkDuration("timeout", timeoutMs, TimeUnit.MILLISECONDS);
    clientBuilder.z = Util.checkDuration("timeout", timeoutMs, TimeUnit.MILLISECONDS);
    clientBuilder.A = Util.checkDuration("timeout", timeoutMs, TimeUnit.MILLISECONDS);

    Request.Builder okHttpRequestBuilder = new Request.Builder();

    String url = request.getUrl();
    Objects.requireNonNull(url, "url == null");
    if (url.regionMatches(true, 0, "ws:", 0, 3)) {
      url = "http:" + url.substring(3);
    } else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
      url = "https:" + url.substring(4);
    }
    okHttpRequestBuilder.url(HttpUrl.e(url));

    Map<String, String> headers = request.getHeaders();
    for (String k : headers.keySet()) {
      okHttpRequestBuilder.b(k, headers.get(k));
    }
    for (String k : additionalHeaders.keySet()) {
      okHttpRequestBuilder.b(k, additionalHeaders.get(k));
    }

    switch (request.getMethod()) {
      case com.android.volley.Request.Method.GET:
        okHttpRequestBuilder.method("GET", (RequestBody) null);
        break;
      case com.android.volley.Request.Method.DELETE:
        okHttpRequestBuilder.method("DELETE", buildRequestBody(request));
        break;
      case com.android.volley.Request.Method.POST:
        okHttpRequestBuilder.method("POST", buildRequestBody(request));
        break;
      case com.android.volley.Request.Method.PUT:
        okHttpRequestBuilder.method("PUT", buildRequestBody(request));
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
        okHttpRequestBuilder.method("PATCH", buildRequestBody(request));
        break;
      case com.android.volley.Request.Method.DEPRECATED_GET_OR_POST:
        byte[] postBody = request.getBody();
        if (postBody != null)
          okHttpRequestBuilder.method("POST", RequestBody.a(MediaType.b(request.getBodyContentType()), postBody, postBody.length));

        break;
      default:
        throw new IllegalStateException("Unknown method type.");
    }

    for(Interceptor interceptor : interceptors) {
      if (interceptor == null)
        throw new IllegalArgumentException("interceptor == null");
      clientBuilder.f_3.add(interceptor);
    }

    client = clientBuilder.a();
    RealCall call = RealCall.newRealCall(client, okHttpRequestBuilder.a(), false);

    Response okHttpResponse = call.a();
    int statusCode = okHttpResponse.c;
    ResponseBody body = okHttpResponse.g;
    InputStream content = (body != null) ? body.c().d() : null;
    int contentLength = (body != null) ? (int)body.b() : 0;
    List<Header> responseHeaders = convertHeaders(okHttpResponse.f);

    return new com.android.volley.toolbox.HttpResponse(statusCode, responseHeaders, contentLength, content);
  }

  private static List<Header> convertHeaders(Headers headers) {
    List<Header> responseHeaders = new ArrayList<Header>();
    for (int i = 0, size = headers.a.length / 2; i < size; i++) {
      final String name = headers.a(i);
      final String value = headers.b(i);
      if (name != null) {
        responseHeaders.add(new Header(name, value));
      }
    }
    return responseHeaders;
  }
}
