package com.prirero.android.api;

import java.util.Map;

/**
 * A database's answer to one request: its status, headers and body (parsed JSON, or the text
 * when the body is not JSON).
 */
public class DbResponse {
    private final int statusCode;
    private final Map<String, String> headers;
    private final Object responseObject;

    public DbResponse(int statusCode, Map<String, String> headers, Object responseObject) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.responseObject = responseObject;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Object getResponseObject() {
        return responseObject;
    }
}
