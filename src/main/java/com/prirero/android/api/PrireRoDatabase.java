package com.prirero.android.api;

import androidx.annotation.Nullable;

import com.couchbase.lite.Attachment;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Manager;
import com.couchbase.lite.Misc;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.palominolabs.http.url.UrlBuilder;
import com.prirero.android.api.exceptions.DatabaseAccessException;
import com.prirero.android.api.exceptions.DatabaseOperationException;
import com.prirero.android.utils.ObjectMapperFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * One CouchDB-style database reached over HTTP: an event's database on this device (served by the
 * Couchbase Lite listener) or a remote one. Documents are read and written as JSON and mapped with
 * the app's ObjectMapper.
 */
public class PrireRoDatabase implements RxDatabase {

    private final PrireRoServer server;
    private final String databaseName;

    public PrireRoDatabase(PrireRoServer server, String databaseName) {
        this.server = server;
        this.databaseName = databaseName;
    }

    /**
     * A new random document id.
     */
    public static String generateDocumentId() {
        return Misc.TDCreateUUID();
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public PrireRoServer getServer() {
        return server;
    }

    /**
     * The server's host name (e.g. "127.0.0.1" for the device).
     */
    public String getHost() {
        return toUrl(serverUrl()).getHost();
    }

    /**
     * A new builder on the server's base URL.
     */
    public UrlBuilder getDbHostUrlBuilder() {
        try {
            return UrlBuilder.fromUrl(toUrl(serverUrl()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * A new builder on this database's URL; callers add path segments and query parameters.
     */
    public UrlBuilder getUrlBuilder() {
        return getDbHostUrlBuilder().pathSegment(databaseName);
    }

    /**
     * The Couchbase Lite database behind this one; only device databases have one.
     */
    public Database getDatabase() throws DatabaseAccessException {
        Manager manager = server.getManager();
        try {
            Database db = manager == null ? null : manager.getExistingDatabase(databaseName);
            if (db == null) {
                throw new DatabaseAccessException("No local database " + databaseName);
            }
            return db;
        } catch (CouchbaseLiteException e) {
            throw new DatabaseAccessException("Unable to open " + databaseName, e);
        }
    }

    /**
     * The document mapped to the class; a missing one (or any failure) throws.
     */
    public <T> T get(Class<T> clazz, String id) throws DatabaseOperationException {
        try {
            return getObject(getUrlBuilder().pathSegment(id), "GET", null, null, mapper().constructType(clazz));
        } catch (DatabaseOperationException e) {
            throw e;
        } catch (IOException | IllegalArgumentException e) {
            throw new DatabaseOperationException("Unable to read " + id + " from " + databaseName, e);
        }
    }

    @Override
    public <T> Single<T> getR(Class<T> clazz, String id) {
        return Single.fromCallable(() -> get(clazz, id)).subscribeOn(Schedulers.io());
    }

    /**
     * Saves a document (a map or a mapped object; with "_rev" it updates, without "_id" an id is
     * made) and returns its "_id" and "_rev". A PrireRoDocument gets them set.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> create(Object doc) throws DatabaseOperationException {
        Map<String, Object> body = mapper().convertValue(doc, Map.class);
        Object givenId = body.get("_id");
        String id = givenId == null || givenId.toString().isEmpty() ? generateDocumentId() : givenId.toString();
        body.put("_id", id);
        if (body.get("_rev") == null) {
            body.remove("_rev");
        }
        Map<String, Object> answer;
        try {
            answer = getObject(getUrlBuilder().pathSegment(id), "PUT", json(body), null,
                    mapper().getTypeFactory().constructMapType(HashMap.class, String.class, Object.class));
        } catch (DatabaseOperationException e) {
            throw e;
        } catch (IOException e) {
            throw new DatabaseOperationException("Unable to save " + id + " in " + databaseName, e);
        }
        Map<String, Object> result = new HashMap<>();
        result.put("_id", answer.get("id"));
        result.put("_rev", answer.get("rev"));
        if (doc instanceof PrireRoDocument) {
            ((PrireRoDocument) doc).setId((String) answer.get("id"));
            ((PrireRoDocument) doc).setRevision((String) answer.get("rev"));
        }
        return result;
    }

    /**
     * Saves the document in the background; a failure is only logged.
     */
    public void createAsync(Object doc) {
        Completable.fromAction(() -> create(doc))
                .subscribeOn(Schedulers.io())
                .subscribe(() -> { }, e -> Timber.w(e, "Unable to save doc in %s", databaseName));
    }

    /**
     * Deletes the current revision of the document.
     */
    public void delete(String docId) throws IOException {
        Map<?, ?> current = get(Map.class, docId);
        getObject(getUrlBuilder().pathSegment(docId).queryParam("rev", String.valueOf(current.get("_rev"))), "DELETE",
                null, null, mapper().constructType(Map.class));
    }

    /**
     * Adds (or replaces) an attachment of the document at the given revision.
     */
    public Map<String, Object> addAttachment(String docId, String name, String rev, String contentType, InputStream content) throws IOException {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", contentType);
        UrlBuilder url = getUrlBuilder().pathSegment(docId).pathSegment(name);
        if (rev != null) {
            url.queryParam("rev", rev);
        }
        return getObject(url, "PUT", content, headers, mapper().getTypeFactory().constructMapType(HashMap.class, String.class, Object.class));
    }

    /**
     * The content of a document's attachment; the caller closes it.
     */
    public InputStream getAttachment(String docId, String name) throws IOException {
        return getStream(getUrlBuilder().pathSegment(docId).pathSegment(name), "GET", null, null);
    }

    /**
     * The attachment as stored on this device, or null when the document has none by that name.
     */
    @Nullable
    public Attachment getAttachmentLocalDB(String docId, String name) throws DatabaseAccessException {
        return getDatabase().getAttachment(docId, name);
    }

    /**
     * Opens a request (server headers, then the given ones) and sends the body; the caller reads
     * the answer from the connection.
     */
    public HttpURLConnection getRequestLocal(UrlBuilder url, String method, @Nullable InputStream body,
                                             @Nullable Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toUrlString()).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Accept", "application/json");
        for (Map.Entry<String, String> h : server.getHeaders().entrySet()) {
            connection.setRequestProperty(h.getKey(), h.getValue());
        }
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                connection.setRequestProperty(h.getKey(), h.getValue());
            }
        }
        if (body != null) {
            if (connection.getRequestProperty("Content-Type") == null) {
                connection.setRequestProperty("Content-Type", "application/json");
            }
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream(); InputStream in = body) {
                out.write(readAll(in));
            }
        }
        return connection;
    }

    /**
     * Sends a request and returns its status, headers and body (JSON parsed when it is JSON).
     */
    public DbResponse getRequestDbResponse(UrlBuilder url, String method, @Nullable InputStream body,
                                           @Nullable Map<String, String> headers) throws IOException {
        HttpURLConnection connection = getRequestLocal(url, method, body, headers);
        try {
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] bytes = in == null ? new byte[0] : readAll(in);
            Map<String, String> responseHeaders = new HashMap<>();
            for (Map.Entry<String, List<String>> h : connection.getHeaderFields().entrySet()) {
                if (h.getKey() != null) {
                    responseHeaders.put(h.getKey(), String.join(",", h.getValue()));
                }
            }
            return new DbResponse(status, responseHeaders, parse(bytes));
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The body of a successful request as a stream; an error status throws.
     */
    public InputStream getStream(UrlBuilder url, String method, @Nullable InputStream body,
                                 @Nullable Map<String, String> headers) throws IOException {
        HttpURLConnection connection = getRequestLocal(url, method, body, headers);
        int status = connection.getResponseCode();
        if (status >= 400) {
            connection.disconnect();
            throw new DatabaseOperationException(status, method + " " + url.toUrlString() + " answered " + status);
        }
        return connection.getInputStream();
    }

    /**
     * The body of a successful request mapped to the type; an error status throws.
     */
    public <T> T getObject(UrlBuilder url, String method, @Nullable InputStream body,
                           @Nullable Map<String, String> headers, TypeReference<T> type) throws IOException {
        return getObject(url, method, body, headers, mapper().getTypeFactory().constructType(type));
    }

    private <T> T getObject(UrlBuilder url, String method, @Nullable InputStream body,
                            @Nullable Map<String, String> headers, com.fasterxml.jackson.databind.JavaType type) throws IOException {
        DbResponse response = getRequestDbResponse(url, method, body, headers);
        if (response.getStatusCode() >= 400) {
            throw new DatabaseOperationException(response.getStatusCode(),
                    method + " " + url.toUrlString() + " answered " + response.getStatusCode() + ": " + response.getResponseObject());
        }
        return mapper().convertValue(response.getResponseObject(), type);
    }

    private String serverUrl() {
        try {
            return server.getHost();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static URL toUrl(String url) {
        try {
            return new URL(url);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static ObjectMapper mapper() {
        return ObjectMapperFactory.getObjectMapper();
    }

    private static InputStream json(Object body) throws IOException {
        return new java.io.ByteArrayInputStream(mapper().writeValueAsBytes(body));
    }

    @Nullable
    private static Object parse(byte[] bytes) {
        if (bytes.length == 0) {
            return null;
        }
        try {
            return mapper().readValue(bytes, Object.class);
        } catch (IOException notJson) {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Override
    public String toString() {
        return "PrireRoDatabase{" + databaseName + "}";
    }
}
