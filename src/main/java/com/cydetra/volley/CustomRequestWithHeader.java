/*
 * Adds bearer authentication on top of CustomRequest: body and parsing are inherited and only
 * getHeaders changes, so each request built from it carries the token stored in login_session.
 */
package com.cydetra.volley;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A CustomRequest that also sends the logged-in user's token as "Authorization: Bearer <token>".
 */
public class CustomRequestWithHeader extends CustomRequest {

    private final Context context;

    public CustomRequestWithHeader(int method, String url, Map<String, String> params,
                                   Response.Listener<JSONObject> reponseListener, Response.ErrorListener errorListener,
                                   Context context) {
        super(method, url, params, reponseListener, errorListener);
        this.context = context;
    }

    @Override
    public Map<String, String> getHeaders() {
        // The token is read each time the headers are built, so one saved after the request was
        // created is still used.
        SharedPreferences loginSession = context.getSharedPreferences("login_session", Context.MODE_PRIVATE);
        Map<String, String> headers = new HashMap<>();
        // With no token stored, the header is "Bearer " followed by nothing. This map replaces
        // Volley's default headers, so Authorization is the only header added.
        headers.put("Authorization", "Bearer " + loginSession.getString("token", ""));
        return headers;
    }
}
