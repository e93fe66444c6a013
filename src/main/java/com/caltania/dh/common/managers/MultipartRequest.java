/*
 * Sends one Volley POST whose body is written by hand as multipart/form-data. getBody asks
 * getParams for text parts and getFileParts for file parts, and writes each one between copies of
 * a per-request boundary; getBodyContentType names that same boundary. Both part sources return
 * empty maps here, so a request sends data only if a subclass overrides them. The reply is read as
 * UTF-8 JSON into responseType by a Gson with Boolean and BigDecimal adapters, and deliverResponse
 * passes the result to the listener.
 */
package com.caltania.dh.common.managers;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.caltania.dh.common.utils.BigDecimalDeserializer;
import com.caltania.dh.common.utils.BooleanSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

/**
 * A multipart/form-data POST: the text fields of {@link #getParams()} and the files of
 * {@link #getFileParts()}; the JSON response is read into the given class.
 */
public class MultipartRequest<T> extends Request<T> {

    /** One file of the form: its name, its bytes and their MIME type. */
    public static class FilePart {
        private final String fileName;
        private final byte[] data;
        private final String mimeType;

        public FilePart(String fileName, byte[] data, String mimeType) {
            this.fileName = fileName;
            this.data = data;
            this.mimeType = mimeType;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getData() {
            return data;
        }

        public String getMimeType() {
            return mimeType;
        }
    }

    /**
     * Made once per request from a random UUID with its dashes removed. Because the field is
     * final, the header and the body always use the same value, and the randomness makes a clash
     * with part content unlikely.
     */
    private final String boundary = "----DhBoundary" + UUID.randomUUID().toString().replace("-", "");
    private final Class<T> responseType;
    private final Response.Listener<T> listener;
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Boolean.class, new BooleanSerializer())
            .registerTypeAdapter(BigDecimal.class, new BigDecimalDeserializer())
            .create();

    public MultipartRequest(String url, Class<T> responseType, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.responseType = responseType;
        this.listener = listener;
        // Sixty-second timeout and zero retries, so a failed upload is never sent again and the
        // backoff multiplier has no effect.
        setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public Map<String, String> getParams() {
        // Volley would form-encode these params, but getBody is overridden, so they are written as
        // text parts instead.
        return Collections.emptyMap();
    }

    public Map<String, FilePart> getFileParts() {
        return Collections.emptyMap();
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> field : params.entrySet()) {
                    write(out, "--" + boundary + "\r\n");
                    write(out, "Content-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n");
                    write(out, "Content-Type: text/plain; charset=UTF-8\r\n\r\n");
                    // A null value is written as an empty part rather than skipped.
                    write(out, (field.getValue() == null ? "" : field.getValue()) + "\r\n");
                }
            }
            Map<String, FilePart> files = getFileParts();
            if (files != null) {
                for (Map.Entry<String, FilePart> file : files.entrySet()) {
                    FilePart part = file.getValue();
                    write(out, "--" + boundary + "\r\n");
                    write(out, "Content-Disposition: form-data; name=\"" + file.getKey()
                            + "\"; filename=\"" + part.getFileName() + "\"\r\n");
                    write(out, "Content-Type: " + part.getMimeType() + "\r\n\r\n");
                    // File bytes are written raw with no encoding; only the part headers go
                    // through write.
                    out.write(part.getData());
                    write(out, "\r\n");
                }
            }
            // The closing delimiter is written even when both maps are empty, so an empty form is
            // just this one line.
            write(out, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            // getBody may throw only AuthFailureError, so a write failure is wrapped in it.
            throw new AuthFailureError("Multipart body could not be written", e);
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, StandardCharsets.UTF_8);
            // Any failure here, such as malformed JSON, returns a ParseError to the error listener
            // instead of throwing.
            return Response.success(gson.fromJson(json, responseType), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
