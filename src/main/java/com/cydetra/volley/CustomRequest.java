/*
 * Volley calls getParams to build the request body and parseNetworkResponse on a worker thread. A
 * parsed object reaches the listener through deliverResponse on the main thread, while a decoding
 * or JSON failure becomes a ParseError that Volley passes to the error listener.
 */
package com.cydetra.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request whose params go form-encoded in the body (POST) and whose answer is a JSON object.
 */
public class CustomRequest extends Request<JSONObject> {

    private final Response.Listener<JSONObject> listener;
    private final Map<String, String> params;

    public CustomRequest(int method, String url, Map<String, String> params,
                         Response.Listener<JSONObject> reponseListener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = reponseListener;
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley sends no body when this map is null or empty.
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // When the response's Content-Type names no charset, Volley's parseCharset falls back
            // to ISO-8859-1.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Anything that is not a single JSON object, such as an array or an HTML error page,
            // throws JSONException here.
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // Called only after a successful parse.
        listener.onResponse(response);
    }
}
