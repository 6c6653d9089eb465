/*
 * Builds OkHttp requests for one fixed URL and runs them on a shared client. The constructor
 * resolves the URL once and fixes the header map. Each request copies the non-null headers, adds
 * the optional query parameters, and a POST also gets a JSON body written by the app's object
 * mapper. Every call blocks until it is answered, except postEnqueued.
 */
package com.prirero.android.api;

import androidx.annotation.Nullable;

import com.prirero.android.PrireRoApplication;
import com.prirero.android.helpers.NetworkHelper;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.utils.ObjectMapperFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Calls one URL of a server with the given headers: GET with query parameters, POST of a JSON
 * body. A URL without http(s) scheme is a path of the directory service (the API_* constants).
 */
public class RemoteUrlLoader {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClient fallbackClient;

    private final String url;
    private final Map<String, String> headers;

    public RemoteUrlLoader(String url) {
        this(url, null);
    }

    public RemoteUrlLoader(String url, Map<String, String> headers) {
        this.url = url.matches("(?i)https?://.*") ? url : DirectoryService.getDirectoryServiceUrl() + url;
        this.headers = headers != null ? headers : new HashMap<>();
    }

    /**
     * A call of an event's node: the event's server auth headers are added to the given ones,
     * unless anonymous.
     */
    public RemoteUrlLoader(String url, @Nullable PrireRoEvent event, @Nullable Map<String, String> headers, boolean anonymous) {
        // The headers are copied into a new map, so adding the auth headers below never changes
        // the caller's map.
        this(url, new HashMap<>(headers != null ? headers : new HashMap<>()));
        if (!anonymous) this.headers.putAll(NetworkHelper.getServerAuthHeaders(event));
    }

    public String getUrl() {
        return url;
    }

    /**
     * Synchronized so that concurrent first calls create only one fallback client.
     */
    private static synchronized OkHttpClient client() {
        PrireRoApplication app = PrireRoApplication.getInstance();
        // The application's client is used whenever there is one; the fallback serves only when
        // there is no application instance or it has no client.
        if (app != null && app.getHttpClient() != null) return app.getHttpClient();
        if (fallbackClient == null) fallbackClient = new OkHttpClient();
        return fallbackClient;
    }

    private Request.Builder builder(HttpUrl httpUrl) {
        Request.Builder builder = new Request.Builder().url(httpUrl);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // Null-valued headers are skipped, and header() replaces any earlier value, so each
            // name is sent once.
            if (header.getValue() != null) builder.header(header.getKey(), header.getValue());
        }
        return builder;
    }

    private HttpUrl withQuery(Map<String, ?> query) {
        // HttpUrl.get throws IllegalArgumentException on a malformed URL. Parameters are appended
        // after any query the URL already has.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (query != null) {
            for (Map.Entry<String, ?> param : query.entrySet()) {
                // Values are sent as text through String.valueOf; a null value gives a bare name
                // with no "=".
                builder.addQueryParameter(param.getKey(), param.getValue() == null ? null : String.valueOf(param.getValue()));
            }
        }
        return builder.build();
    }

    private static RequestBody json(Object body) throws IOException {
        // Jackson's serialization errors are IOExceptions, so a body that cannot be written fails
        // here, before any request is sent.
        return RequestBody.create(JSON, ObjectMapperFactory.getObjectMapper().writeValueAsBytes(body));
    }

    public Request buildGetRequest(Map<String, ?> query) {
        return builder(withQuery(query)).get().build();
    }

    public Request buildPostRequest(Map<String, ?> params) throws IOException {
        return builder(withQuery(null)).post(json(params)).build();
    }

    public Response execute(Request request) throws IOException {
        // The call blocks, and the caller owns the returned Response and must close it.
        return client().newCall(request).execute();
    }

    public Response get() throws IOException {
        return execute(buildGetRequest(null));
    }

    public Response post(Map<String, ?> params) throws IOException {
        return execute(buildPostRequest(params));
    }

    public Response postWithQueryParams(Map<String, ?> params, Map<String, ?> query) throws IOException {
        return execute(builder(withQuery(query)).post(json(params)).build());
    }

    /** Posts in the background; the callback gets the answer. */
    public void postEnqueued(Map<String, ?> params, Map<String, ?> query, Callback callback) throws IOException {
        // enqueue returns at once; the IOException can only come from writing the body, and
        // network failures reach callback.onFailure.
        client().newCall(builder(withQuery(query)).post(json(params)).build()).enqueue(callback);
    }
}
