package com.prirero.android.models.ds;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.palominolabs.http.url.UrlBuilder;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.api.PrireRoDatabase;
import com.prirero.android.helpers.CouchTyper;
import com.prirero.android.models.DataSource;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.utils.ObjectMapperFactory;
import com.prirero.android.utils.PrireRoLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the rows of a data source from the active event's database: a view ("view":
 * "design/view", or "design" and "view"), optionally through a list function ("list"), or one
 * document ("doc_id"). The data source's params are the query's parameters. A view row whose value
 * is an object gives that object (a document); any other row is given whole (id, key, value).
 */
public class SourceLoader {
    private static final String TAG = "SourceLoader";

    private final DataSource dataSource;
    private final String key;

    private SourceLoader(DataSource dataSource, String key) {
        this.dataSource = dataSource;
        this.key = key;
    }

    /** The loader of a data source; key names what it loads for (a nav document's id...). */
    public static SourceLoader forDataSource(DataSource dataSource, String key) {
        return new SourceLoader(dataSource, key);
    }

    /** Loads in the background and hands the rows (or the error) to the consumer. */
    public void loadSource(SourceConsumer consumer) {
        Observable.fromCallable(this::loadRows)
                .subscribeOn(Schedulers.io())
                .subscribe(consumer::handleSource, consumer::handleError);
    }

    /** Loads in the background and hands the first row, as a T, to the consumer on the main thread (null for none). */
    public <T> void loadTypedSource(TypeReference<T> type, TypedSourceConsumer<T> consumer) {
        Observable.fromCallable(() -> Collections.singletonList(toType(loadRows(), type)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(values -> consumer.onTypedSourceLoaded(values.get(0)),
                        e -> PrireRoLog.e(TAG, "Unable to load the data source of " + key, e));
    }

    /** The first row as a T; the stream fails when there is none. */
    public <T> Observable<T> load(TypeReference<T> type) {
        return Observable.fromCallable(() -> {
            T value = toType(loadRows(), type);
            if (value == null) throw new IOException("The data source of " + key + " gave nothing");
            return value;
        });
    }

    private <T> T toType(List<Map<String, Object>> rows, TypeReference<T> type) {
        return rows.isEmpty() ? null : ObjectMapperFactory.getObjectMapper().convertValue(rows.get(0), type);
    }

    /** The rows of the data source, read now. */
    List<Map<String, Object>> loadRows() throws IOException {
        if (dataSource == null) throw new IOException("No data source for " + key);
        PrireRoEvent event = PrireRoApplication.getInstance().getActiveEvent();
        if (event == null) throw new IOException("No active event to load " + key + " from");
        PrireRoDatabase db = event.getEventDatabase();

        String docId = CouchTyper.toString(dataSource.get("doc_id"), "");
        if (!docId.isEmpty()) {
            Map<String, Object> doc = db.getObject(db.getUrlBuilder().pathSegment(docId), "GET", null, null,
                    new TypeReference<Map<String, Object>>() { });
            return Collections.singletonList(doc);
        }

        String view = CouchTyper.toString(dataSource.get("view"), "");
        String design = CouchTyper.toString(dataSource.get("design"), "");
        if (design.isEmpty() && view.contains("/")) {
            design = view.substring(0, view.indexOf('/'));
            view = view.substring(view.indexOf('/') + 1);
        }
        if (design.isEmpty() || view.isEmpty()) throw new IOException("Data source of " + key + " names no view: " + dataSource);

        String list = CouchTyper.toString(dataSource.get("list"), "");
        UrlBuilder url = db.getUrlBuilder().pathSegment("_design").pathSegment(design);
        url = list.isEmpty() ? url.pathSegment("_view").pathSegment(view) : url.pathSegment("_list").pathSegment(list).pathSegment(view);
        ObjectMapper mapper = ObjectMapperFactory.getObjectMapper();
        for (Map.Entry<String, Object> param : dataSource.getParams().entrySet()) {
            url = url.queryParam(param.getKey(), queryValue(mapper, param.getValue()));
        }
        Object answer = db.getObject(url, "GET", null, null, new TypeReference<Object>() { });
        return rowsOf(answer);
    }

    /** Strings as they are; anything else as JSON (CouchDB's keys and numbers). */
    private static String queryValue(ObjectMapper mapper, Object value) throws JsonProcessingException {
        return value instanceof String ? (String) value : mapper.writeValueAsString(value);
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> rowsOf(Object answer) {
        Object rows = answer instanceof Map ? ((Map<String, Object>) answer).get("rows") : answer;
        List<Map<String, Object>> result = new ArrayList<>();
        if (rows instanceof List) {
            for (Object row : (List<Object>) rows) {
                if (!(row instanceof Map)) continue;
                Map<String, Object> map = (Map<String, Object>) row;
                Object value = map.get("value");
                Object doc = map.get("doc");
                result.add(doc instanceof Map ? (Map<String, Object>) doc
                        : value instanceof Map ? (Map<String, Object>) value : map);
            }
        } else if (answer instanceof Map) {
            result.add((Map<String, Object>) answer);
        }
        return result;
    }
}
