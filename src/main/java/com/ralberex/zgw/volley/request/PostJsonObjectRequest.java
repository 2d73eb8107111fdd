package com.ralberex.zgw.volley.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ralberex.zgw.activity.base.App;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * JSON request that carries the login token (X-Auth-Token) and the session cookie, and keeps the
 * session cookie the server sends back.
 */
public class PostJsonObjectRequest extends JsonObjectRequest {

    /**
     * Read when the request is built, so a token removed right after queuing (logout) is still
     * sent.
     */
    private final String token = App.getInstance().getToken();

    /**
     * Implemented by screens that react to the server's status, e.g. 401 or 403 opens login.
     */
    public interface ConditionalConnect<T> {
        void isConditionMet(T value);
    }

    /**
     * Always a POST, with or without a body.
     */
    public PostJsonObjectRequest(String url, JSONObject jsonRequest,
                                 Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Even a null body is sent as a POST.
        super(Method.POST, url, jsonRequest, listener, errorListener);
    }

    public PostJsonObjectRequest(int method, String url, JSONObject jsonRequest,
                                 Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new map is built on every call, so the session cookie is read when Volley sends the
        // request, not when it is built.
        Map<String, String> headers = new HashMap<>();
        // An empty token means logged out, and the header is then left out rather than sent empty.
        if (!token.isEmpty()) {
            headers.put(App.TOKEN_KEY, token);
        }
        App.getInstance().addSessionCookie(headers);
        return headers;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        // This runs before parsing, so the session cookie is kept even if the body fails to parse.
        App.getInstance().checkSessionCookie(response.headers);
        return super.parseNetworkResponse(response);
    }
}
