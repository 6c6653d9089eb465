/*
 * Exposes the active event's device database to app scripts: it covers document get, insert and
 * destroy, saving attachments, design-doc view and list queries, raw local HTTP requests,
 * replication of chosen documents, and document change listeners. Every callback-taking operation
 * runs its work through executeAppScriptsWorkers or an Rx Single composed with applyJsSchedulers,
 * so database and network calls stay off the caller's thread. Most operations answer the script
 * with an (error, result) pair built by toArray, while insert returns only the result map and
 * rethrows failures. The database is looked up again on each call through getDeviceDatabase, so
 * operations always use the event that is active at that moment.
 */
package com.prirero.android.appscripts.core.context;

import android.content.ContentResolver;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.replicator.Replication;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.common.util.IOUtils;
import com.palominolabs.http.url.UrlBuilder;
import com.prirero.android.api.DbResponse;
import com.prirero.android.api.PrireRoDatabase;
import com.prirero.android.api.exceptions.DatabaseOperationException;
import com.prirero.android.appscripts.core.changetracker.JsChangeTracker;
import com.prirero.android.appscripts.core.jscallback.AsFunction;
import com.prirero.android.appscripts.core.jscallback.AsFunctionListener;
import com.prirero.android.helpers.CouchTyper;
import com.prirero.android.helpers.FileHelper;
import com.prirero.android.helpers.NetworkHelper;
import com.prirero.android.models.ReplStreamType;
import com.prirero.android.services.ReplicationManager;
import com.prirero.android.utils.ObjectMapperFactory;
import com.prirero.android.utils.PrireRoLog;
import com.prirero.android.utils.UrlUtils;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.CharacterCodingException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import timber.log.Timber;

/**
 * AppScripts Database object.
 */
public class AsDatabase extends JsAwareObject {

    private static final String TAG = "AsDatabase";

    private static final long serialVersionUID = 2629583079154560765L;

    /**
     * Every listener add and remove in this class goes through this static accessor, so all
     * instances register into whatever JsChangeTracker.getInstance() returns.
     */
    public static JsChangeTracker getJsDocChangeTracker() {
        return JsChangeTracker.getInstance();
    }

    /**
     * Blocks the calling worker thread until a replication limited to docIds finishes: it polls
     * once a second, and if the device goes offline it stops the replication and leaves the loop.
     * It throws IOException when the replication reports an error or the device is offline after
     * the loop, so an offline stop counts as a failure even with no lastError.
     */
    private static void replicateAndWait(String mode, HashSet<String> docIds) throws CouchbaseLiteException, InterruptedException, IOException {
        // Only the exact string "upstream" selects upstream; "Upstream", "both" or any other value
        // falls back to downstream.
        ReplStreamType replStreamType = "upstream".equals(mode) ? ReplStreamType.UPSTREAM : null; //null == DOWNSTREAM

        Replication replication = ReplicationManager.INSTANCE.startDocsReplication(docIds, replStreamType);
        while (replication.isRunning()) {
            if (!NetworkHelper.isOnline()) {
                replication.stop();
                break;
            }
            Thread.sleep(TimeUnit.SECONDS.toMillis(1));
        }

        // The online check is repeated because the offline break leaves lastError possibly null,
        // and in that case the IOException has a null cause.
        if (replication.getLastError() != null || !NetworkHelper.isOnline()) {
            throw new IOException("Replication failed", replication.getLastError());
        }
    }

    /**
     * Perform local http request and get response. Helper method
     *
     * @param dbAdapter             PrireRo database to use for connection
     * @param method                http method
     * @param headers               http headers
     * @param path                  full path after host
     * @param requestBodyJsFuncArgs requestBodyJsFuncArgs or null
     * @return database response
     * @throws Exception if the request fails
     */
    private DbResponse requestLocal(@NonNull
                                    PrireRoDatabase dbAdapter,
                                    @NonNull
                                    String method,
                                    @Nullable
                                    Map<String, String> headers,
                                    @NonNull
                                    String path,
                                    @Nullable
                                    Map<String, Object> requestBodyJsFuncArgs)
            throws Exception {

        final ObjectMapper objectMapper = ObjectMapperFactory.getObjectMapper();

        // The path is joined to the database base URL with a single "/" and passed through
        // unchanged, so a query string that request has already appended is parsed into the
        // builder along with it.
        UrlBuilder urlBuilder = UrlBuilder.fromUrl(new URL(getUrl() + "/" + path));

        Date startTime = new Date();
        ByteArrayInputStream inputStream = null;
        // A body map is serialised to JSON and sent as UTF-8 bytes; with no body the stream stays
        // null, as for a plain GET.
        if (requestBodyJsFuncArgs != null) {
            final String body = objectMapper.writeValueAsString(requestBodyJsFuncArgs);
            inputStream = new ByteArrayInputStream(body.getBytes("UTF-8"));
        }

        DbResponse dbResponse = dbAdapter.getRequestDbResponse(urlBuilder,
                method,
                inputStream,
                headers);

        // The start and finish times are only used for the duration written to the log line below.
        Date finishTime = new Date();
        PrireRoLog.i(TAG, "requestLocal for appscripts: " + urlBuilder.toUrlString() + " took " + (finishTime.getTime() - startTime.getTime()) + " ms");

        return dbResponse;
    }

    /**
     * Same as requestLocal, but helps to convert response object to Map
     */
    private Map<String, Object> responseRequestLocal(@NonNull
                                                     PrireRoDatabase dbAdapter,
                                                     @NonNull
                                                     String method,
                                                     @Nullable
                                                     Map<String, String> headers,
                                                     @NonNull
                                                     String path,
                                                     @Nullable
                                                     Map<String, Object> requestBodyJsFuncArgs)
            throws Exception {

        // Runs the same request as requestLocal and keeps only the response object, converted with
        // CouchTyper.toNullableMap, which drops the status code and headers.
        DbResponse dbResponse = requestLocal(dbAdapter, method, headers, path, requestBodyJsFuncArgs);
        return CouchTyper.toNullableMap(dbResponse.getResponseObject());
    }

    /**
     * Registers the callback for the given document type and returns the tracker's identifier
     * string; removeDocListener removes by type, not by this identifier.
     */
    public String addDocListener(String type, @NonNull AsFunctionListener callback) {
        return getJsDocChangeTracker().addJsListener(type, callback);
    }

    /**
     * @deprecated no listeners will be added
     */
    @Deprecated
    public String addEventListener(String type, @NonNull AsFunction callback) {
        PrireRoLog.e(TAG, "db.addEventListener() is deprecated. Doing nothing...");
        return null;
    }

    /**
     * Alias kept for scripts: it registers exactly as addDocListener does.
     */
    public String addFpTypeListener(String type, @NonNull AsFunctionListener callback) {
        return addDocListener(type, callback);
    }

    /**
     * unit testing purpose
     */
    @VisibleForTesting
    public void closeStreamQuietly(Closeable stream) {
        // Called from saveAttachment's finally block, so a failing close cannot replace the result
        // already built.
        IOUtils.closeQuietly(stream);
    }

    /**
     * Destroys document by its id.
     */
    public void destroy(String doc, Map options, @NonNull final AsFunction callback) {

        executeAppScriptsWorkers(
                () -> {
                    Map<String, String> ret = null;
                    Map<String, String> error = null;
                    try {
                        // Deletes by document id. Only IOException and NullPointerException become
                        // an error map; other exceptions leave the lambda.
                        getDeviceDatabase().delete(doc);
                        ret = new HashMap<>();
                        // Success is reported as {"ok": "true"}, with the string "true" rather
                        // than a boolean.
                        ret.put("ok", "true");
                        return toArray(error, Collections.unmodifiableMap(ret));
                    } catch (IOException | NullPointerException ex) {
                        error = toErrorMap(ex);
                        return toArray(error, ret);
                    }
                }, callback);
    }

    /**
     * Fetch by docId
     */
    public void get(String docId, Map options, @NonNull AsFunction callback) {
        // The work produces a (doc, error) pair; doc stays null on any failure, so the script
        // receives (error, null).
        Function<Unit, Object[]> work = (ignore) -> {

            Map<String, ?> doc = null;
            Map<String, String> error = null;

            try {
                doc = getDeviceDatabase().get(Map.class, docId);
            } catch (DatabaseOperationException ex) {
                Map<String, String> notFoundError = new HashMap<>();
                notFoundError.put("error", "not_found");
                notFoundError.put("reason", "missing");
                error = Collections.unmodifiableMap(notFoundError);
            } catch (IOException | NullPointerException ex) {
                error = toErrorMap(ex);
            }

            return toArray(error, doc);
        };

        // The single Unit value triggers the work exactly once; applyJsSchedulers picks the
        // threads and toLegacyObserver hands the pair to the callback.
        Single.just(Unit.INSTANCE)
                .compose(applyJsSchedulers())
                .map(work)
                .subscribe(toLegacyObserver(callback));
    }

    /**
     * Utility method. Used by saveAttachment method. Unit test purpose.
     *
     * @param attachment an object from AS with data (id or fullpath, content-type, raw)
     * @param resolver   content resolver used to open content uris
     * @return attachment data
     */
    @VisibleForTesting
    public InputStream getAttachmentStream(Object attachment, ContentResolver resolver)
            throws FileNotFoundException, IllegalArgumentException {

        InputStream input;

        try {
            if (attachment instanceof String) {
                final Uri attachmentUri = stringToUri((String) attachment);

                if (isContentUri(attachmentUri)) {// content uri, opened through the resolver
                    input = resolver.openInputStream(attachmentUri);
                } else {
                    if (attachmentUri.getPath() != null) {
                        input = getFileInputStream(attachmentUri.getPath());
                    } else {
                        throw new IllegalArgumentException("Unexpected attachment, unable to save: attachmentUri path is Null");
                    }
                }
            } else {
                throw new IllegalArgumentException("Unexpected attachment, unable to save: " + attachment);
            }
        } catch (FileNotFoundException ex) {
            throw ex;
        }
        return input;
    }

    /**
     * Standard method from AppScripts. DB name
     *
     * @return device database name
     */
    public String getName() {
        return getDeviceDatabase().getDatabaseName();
    }

    /**
     * Base url of the device database
     */
    public String getUrl() throws CharacterCodingException {
        // This base URL prefixes every requestLocal path; toUrlString can fail with
        // CharacterCodingException while it encodes.
        return getDeviceDatabase().getUrlBuilder().toUrlString();
    }

    /**
     * @param doc     CouchDocument with or without attachments
     * @param options stub param. Not used
     * @param cb      a callback to handle insertion response
     */
    public void insert(Map doc, Map options, @NonNull AsFunction cb) {
        Function<Unit, Object> work = (ignore) -> {
            Map<String, Object> ret;
            try {
                // create's response uses the keys _id and _rev, which are renamed to id and rev
                // for the script; a null response gives an empty map.
                Map<String, Object> responseMap = getDeviceDatabase().create(doc);
                ret = new HashMap<>();
                if (responseMap != null) {
                    ret.put("id", responseMap.get("_id"));
                    ret.put("rev", responseMap.get("_rev"));
                }

                return Collections.unmodifiableMap(ret);
            } catch (IOException | NullPointerException ex) {
                Timber.w(ex, "Unable to insert doc");
                // Rethrown after logging so the failure travels down the Single's error path to
                // toConsumer; no error map is built here, unlike the other operations.
                throw ex;
            }
        };

        Single.just(Unit.INSTANCE)
                .compose(applyJsSchedulers())
                .map(work)
                .subscribe(toConsumer(cb));
    }

    /**
     * Utility method for unit testing purposes only
     *
     * @param attachmentUri was converted from external js string
     * @return true if uri is a content uri
     */
    @VisibleForTesting
    public boolean isContentUri(@NonNull
                                Uri attachmentUri) {
        return FileHelper.isContentUri(attachmentUri);
    }

    /**
     * If doc exists, then rev is present
     *
     * @return true if doc has revision, false otherwise
     */
    protected boolean isNewDoc(@NonNull Map doc) {
        return doc.containsKey("_rev");
    }

    /**
     * Just a simple execution of CouchDB "list" function by name
     */
    public void list(String ddocId, String viewId, String listId, Map params, @NonNull AsFunction callback) {

        // Builds base/_design/{ddocId}/_list/{listId}/{viewId} with the params as string query
        // values, e.g. ddocId "app", listId "csv", viewId "byDate" gives
        // .../_design/app/_list/csv/byDate. On any exception the error map is filled and ret stays
        // the empty map it started as.
        executeAppScriptsWorkers(() -> {
            final Map<String, String> queryParams = UrlUtils.fromJsToStringQueryParams(params);
            Map<String, String> error = null;
            Map<String, Object> ret = new HashMap<>();

            try {

                PrireRoDatabase dbAdapter = getDeviceDatabase();

                final UrlBuilder urlBuilder =
                        dbAdapter.getUrlBuilder()
                                .pathSegment("_design")
                                .pathSegment(ddocId)
                                .pathSegment("_list")
                                .pathSegment(listId)
                                .pathSegment(viewId);

                // Each converted param becomes one query parameter, e.g. {limit: 10} turns into
                // limit=10 after fromJsToStringQueryParams produces string values.
                for (Map.Entry<String, String> stringObjectEntry : queryParams.entrySet()) {
                    String key = stringObjectEntry.getKey();
                    String value = stringObjectEntry.getValue();

                    urlBuilder.queryParam(key, value);
                }

                ret = dbAdapter.getObject(urlBuilder, "GET", null, null, new TypeReference<Map<String, Object>>() {
                });
            } catch (Exception ex) {
                error = toErrorMap(ex);
            }

            return toArray(error, ret);
        }, callback);
    }

    /**
     * Does nothing, event listeners are not supported
     */
    @Deprecated
    public void removeAllEventListeners() {
        PrireRoLog.e(TAG, "db.removeAllEventListeners() is deprecated. Doing nothing...");
    }

    public void removeDocListener(String type) {
        getJsDocChangeTracker().removeJsListener(type);
    }

    /**
     * @deprecated Not supported
     */
    @Deprecated
    public void removeEventListener(String type) {
        PrireRoLog.e(TAG, "db.removeEventListener() is deprecated. Doing nothing...");
    }

    public void removeFpTypeListener(String type) {
        removeDocListener(type);
    }

    /**
     * Start changes replications by provided docs ids
     */
    public void replicate(final Map options, final AsFunction callback) {

        executeAppScriptsWorkers(() -> {

            final Map<String, Object> ret = new HashMap<>();
            Map<String, String> error = null;

            // A missing mode defaults to "downstream"; any value is converted with
            // CouchTyper.toString before replicateAndWait interprets it.
            final String mode = options.get("mode") != null ? CouchTyper.toString(options.get("mode")) : "downstream";
            final Object docIds = options.get("doc_ids");

            if (docIds != null) {
                // The HashSet passed on removes duplicate ids, while the list echoed back under
                // doc_ids keeps the order and duplicates the script sent.
                List<String> docIdsList = CouchTyper.toList(docIds);

                try {
                    replicateAndWait(mode, new HashSet<>(docIdsList));
                    ret.put("doc_ids", docIdsList);
                } catch (CouchbaseLiteException | InterruptedException | IOException ex) {
                    // Only a fixed message is logged; the exception's details reach the script
                    // through toErrorMap.
                    Timber.e("unable to replicate");
                    error = toErrorMap(ex);
                }
            } else {
                // A missing doc_ids fails at once without starting a replication and returns the
                // same (error, empty result) shape as the other failures.
                error = new HashMap<>();
                error.put("message", "Param doc_ids is mandatory");
                return toArray(Collections.unmodifiableMap(error), ret);
            }

            return toArray(error, ret);
        }, callback);
    }

    /**
     * @param parameters request data
     * @param cb         callback to invoke with actual response
     */
    public void request(Object parameters, @NonNull AsFunction cb) {

        executeAppScriptsWorkers(() -> {
            final PrireRoDatabase dbAdapter = getDeviceDatabase();
            Map<String, Object> error = null;

            String path = null;
            String method = "GET";

            final Map<String, Object> params;
            Map<String, String> headers = null;
            Map<String, Object> body = null;

            Map<String, Object> ret = new HashMap<>();

            // A bare string is used as the path with GET and no headers or body, e.g. "_all_docs"
            // requests getUrl() + "/_all_docs". A map may carry method, headers, path, body and
            // query.
            if (parameters instanceof String) {
                params = null;
                path = CouchTyper.toString(parameters);
            } else {  //e.g: ctx.db.request([path: '/my-db/.../', method: 'GET', headers: ["Accept": "img/jpg", ...]])
                params = (Map) parameters;
            }

            try {
                if (params != null) {
                    // A missing or empty method falls back to GET.
                    method = CouchTyper.toString(params.get("method"), "");

                    if (method.equals("")) {
                        method = "GET";
                    }

                    // These are unchecked generic casts; a value of the wrong type ends in a
                    // ClassCastException that the catch below turns into a message error.
                    headers = (Map<String, String>) params.get("headers"); //string string
                    path = CouchTyper.toString(params.get("path"));
                    body = (Map<String, Object>) params.get("body"); //string obj
                    Map<String, Object> query = CouchTyper.toNullableMap(params.get("query"));

                    // The query map is encoded by UrlUtils.mapToQueryParams and appended after
                    // "?", so path "_all_docs" with a query gets "_all_docs?" plus the encoded
                    // pairs.
                    if (query != null) {
                        path = path + "?" + UrlUtils.mapToQueryParams(query);
                    }
                }

                DbResponse response = requestLocal(dbAdapter, method, headers, path, body);
                // Status, headers and body are always filled in, so a script can still read the
                // body of an error response.
                ret.put("statusCode", response.getStatusCode());
                ret.put("headers", response.getHeaders());
                ret.put("body", response.getResponseObject());

                // A status of 400 or more also sets an error holding the status as a string, e.g.
                // 404 gives {"statusCode": "404"}, while ret keeps the full response.
                if (!(response.getStatusCode() < 400)) {
                    error = Collections.singletonMap("statusCode", String.valueOf(response.getStatusCode()));
                }

            } catch (Exception e) {
                Timber.w(e, "Unable to execute ctx.event.db.request");
                // Any exception becomes {"message": ...}; singletonMap accepts a null message, so
                // the value can be null.
                error = Collections.singletonMap("message", e.getMessage());
            }

            return toArray(error, ret);
        }, cb);
    }

    /**
     * Save attachment into document
     *
     * @param doc        doc must contain id and rev of document you try to save
     * @param attachment A map containing the necessary information to store an
     *                   attachment into a document with keys: name, contentType, file
     * @param callback   A callback to be executed when the attachment is stored
     */
    public void saveAttachment(Map doc, Map attachment, @NonNull AsFunction callback) {

        executeAppScriptsWorkers(() -> {
            Map<String, String> error = null;
            Map<String, Object> ret = null;
            InputStream input = null;

            try {
                // The doc keys are "id" and "rev", the same shape that insert and this method
                // return, not CouchDB's _id/_rev.
                final String id = (String) doc.get("id");
                final String rev = (String) doc.get("rev");
                final String name = (String) attachment.get("name");
                final String contentType = (String) attachment.get("contentType");
                final Object content = attachment.get("file");

                final ContentResolver resolver = getApp().getContentResolver();
                // The stream is opened before the field checks, so a bad or missing file fails
                // first; input is assigned here so the finally block closes it on every later
                // path.
                input = getAttachmentStream(content, resolver);

                // requested conditions here.
                if (id == null) {
                    throw new RuntimeException("Unable to save: no doc id found");
                }

                if (rev == null) {
                    throw new RuntimeException("Unable to save: no revision found");
                }

                if (name == null) {
                    throw new RuntimeException("Unable to save: no attachment id found");
                }

                if (content == null) {
                    throw new RuntimeException("Unable to save: no content to save");
                }

                if (contentType == null) {
                    throw new RuntimeException("Unable to save: content type is missing");
                }

                // add an attachment
                getDeviceDatabase().addAttachment(id, name, rev, contentType, input);

                // we might simply return doc id and rev here, but to be sure that file
                // was successfully added we'll fetch doc manually
                final com.couchbase.lite.Database liteDb = getDeviceDatabase().getDatabase();
                // After the attachment is added, the document is read back from Couchbase Lite and
                // its current revision is returned; the script needs that new revision for its
                // next update.
                final Document document = liteDb.getDocument(id);
                final String currentRevision = document.getCurrentRevisionId();
                if (currentRevision == null) {
                    error = Collections.singletonMap("message", "document revision is NULL");
                } else {
                    ret = new HashMap<>();
                    ret.put("id", id);
                    ret.put("rev", currentRevision);
                    ret = Collections.unmodifiableMap(ret);
                }
            } catch (Exception ex) {
                // Every failure, including the validation errors above whose messages name the
                // missing field, reaches the script as {"message": ...}.
                error = Collections.singletonMap("message", ex.getMessage());
            } finally {
                // Runs on success and on failure alike, so an opened attachment stream is never
                // left open.
                closeStreamQuietly(input);
            }
            return toArray(error, ret);
        }, callback);
    }

    /**
     * Simple test mock method
     */
    @VisibleForTesting
    public PrireRoDatabase getDeviceDatabase() {
        // Looked up afresh on every call from the active event; a null anywhere in this chain
        // raises a NullPointerException, which destroy, get and insert catch and report.
        return getApp().getActiveEvent().getEventDatabase();
    }

    /**
     * this method is used by mock tests only
     */
    @VisibleForTesting
    public FileInputStream getFileInputStream(String fullPath) throws FileNotFoundException {
        // The caller owns the returned stream; saveAttachment closes it in its finally block.
        return new FileInputStream(fullPath);
    }

    /**
     * usual suspect - string to URI. Uri.parse is not good for testing
     */
    @VisibleForTesting
    public Uri stringToUri(String str) {
        return Uri.parse(str);
    }

    /**
     * Just a simple execution of CouchDB "view" function from design doc with pure string params.
     */
    public void view(String ddocId, String viewId, Map params, @NonNull final AsFunction callback) {
        // Same flow as list, but for base/_design/{ddocId}/_view/{viewId}, e.g. ddocId "app",
        // viewId "byType" gives .../_design/app/_view/byType plus the string query params. On
        // failure the script receives the error map and an empty result.
        executeAppScriptsWorkers(() -> {
            final Map<String, String> queryParams = UrlUtils.fromJsToStringQueryParams(params);
            Map<String, String> error = null;
            Map<String, Object> ret = new HashMap<>();

            try {

                final PrireRoDatabase dbAdapter = getDeviceDatabase();

                UrlBuilder urlBuilder = dbAdapter.getUrlBuilder()
                        .pathSegment("_design")
                        .pathSegment(ddocId)
                        .pathSegment("_view")
                        .pathSegment(viewId);

                for (Map.Entry<String, String> stringObjectEntry : queryParams.entrySet()) {
                    String key = stringObjectEntry.getKey();
                    String value = stringObjectEntry.getValue();

                    urlBuilder.queryParam(key, value);
                }

                ret = dbAdapter.getObject(urlBuilder, "GET", null, null, new TypeReference<Map<String, Object>>() {
                });
            } catch (Exception ex) {
                error = toErrorMap(ex);
            }

            return toArray(error, ret);
        }, callback);
    }
}
