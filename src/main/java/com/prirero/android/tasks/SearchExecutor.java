package com.prirero.android.tasks;

import com.fasterxml.jackson.databind.node.TextNode;
import com.prirero.android.models.DataSource;
import com.prirero.android.models.ds.SourceConsumer;
import com.prirero.android.models.ds.SourceLoader;
import com.prirero.android.utils.ObjectMapperFactory;
import com.prirero.android.utils.PrireRoLog;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Searches a data source: its view is read for the keys that start with the query (lower case),
 * and the rows go to onDone (a failure to onError) on the main thread unless the search was
 * cancelled meanwhile.
 */
public abstract class SearchExecutor {
    private final DataSource dataSource;
    private volatile boolean cancelled;

    public SearchExecutor(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void execute(String query) {
        DataSource search = ObjectMapperFactory.getObjectMapper().convertValue(dataSource, DataSource.class);
        String term = query.toLowerCase(Locale.ROOT);
        search.getParams().put("startkey", TextNode.valueOf(term)); // keys go as JSON
        search.getParams().put("endkey", TextNode.valueOf(term + "\ufff0"));
        SourceLoader.forDataSource(search, "search").loadSource(new SourceConsumer() {
            @Override
            public void onSourceLoaded(List<Map<String, Object>> rows) {
                if (!cancelled) onDone(rows);
            }

            @Override
            public void onError(Throwable throwable) {
                if (!cancelled) SearchExecutor.this.onError(throwable);
            }
        });
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        return true;
    }

    protected abstract void onDone(List<Map<String, Object>> list);

    /** A search whose rows could not be loaded: logged. */
    protected void onError(Throwable throwable) {
        PrireRoLog.e("SearchExecutor", "Unable to search", throwable);
    }
}
