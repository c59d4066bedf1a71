/*
 * Volley string request that passes the raw response headers to an optional listener before the
 * body is parsed, so callers can read headers alongside the string result.
 */
package br.com.mibevel.service;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

public class StringRequestWithHeader extends StringRequest {

    private final HeaderListener listener;

    public StringRequestWithHeader(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, HeaderListener headerListener) {
        super(method, url, listener, errorListener);
        this.listener = headerListener;
    }

    public StringRequestWithHeader(String url, Response.Listener<String> listener, Response.ErrorListener errorListener, HeaderListener headerListener) {
        // Same as the four-argument form with the HTTP method fixed to GET.
        super(Method.GET, url, listener, errorListener);
        this.listener = headerListener;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // A null header listener is allowed: headers are then ignored, and parsing runs as in the
        // base request.
        if (listener != null) {
            listener.responseHeaders(response.headers);
        }
        return super.parseNetworkResponse(response);
    }


    public interface HeaderListener {
        void responseHeaders(Map<String,String> headers);
    }
}
