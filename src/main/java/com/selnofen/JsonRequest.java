/*
 * A Request2 that turns the network response body into text decoded with the charset named in its
 * headers, and sends JSON as its body content type.
 */
package com.selnofen;

import java.io.UnsupportedEncodingException;

public final class JsonRequest<T> extends Request2<T> {
    private final Response2.ResponseListener<T> listener = null;
    private ValueProvider<T> parser = null;

    public JsonRequest(String url) {
        super(url, null);
    }

    @Override
    public final void deliverResponse(T response) {
        if (listener != null)
            listener.onResponse(response);
    }

    @Override
    public final String getBodyContentType() {
        return String.format("application/json; charset=%s", "utf-8");
    }

    @Override
    @SuppressWarnings("unchecked")
    public final Response2<T> parseNetworkResponse(NetworkResponse response) {
        String text = "";
        try {
            // An unsupported charset falls back to the platform default; any other failure leaves
            // text empty.
            text = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            text = new String(response.data);
        } catch (Exception e) {
        }

        if (parser != null) {
            return Response2.success(parser.get(), HttpHeaderParser.parseCacheHeaders(response));
        }

        // The unchecked cast holds only when T is String; any other T fails with
        // ClassCastException where the caller reads the value. Cache headers are parsed from the
        // response either way.
        return Response2.success((T) text, HttpHeaderParser.parseCacheHeaders(response));
    }
}
