/*
 * Each view is found by walking every document of the active event's device database and keeping
 * those whose id starts with "_design/" and whose "views" value is a map. Each pair of design name
 * and view name is kept, and then one GET is sent per view. All views are listed before any
 * request is sent, so the total is known before the first progress update.
 */
package com.prirero.android.fragments.sync.task;

import com.couchbase.lite.Database;
import com.palominolabs.http.url.UrlBuilder;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.api.PrireRoDatabase;
import com.prirero.android.concurrent.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * After the first replication, queries every view of the event database's design documents once,
 * so their indexes are built before the event opens. Progress: views done, views in all.
 */
public class IndexAllViewsTask extends AsyncTask<Void, Integer, Void> {

    @Override
    protected Void doInBackground(Void... params) throws Exception {
        PrireRoDatabase eventDatabase = PrireRoApplication.getInstance().getActiveEvent().getDeviceDatabase();
        Database db = eventDatabase.getDatabase();
        List<String[]> views = new ArrayList<>();
        for (Map<String, Object> doc : db.allDocuments()) {
            String id = String.valueOf(doc.get("_id"));
            if (id.startsWith("_design/") && doc.get("views") instanceof Map) {
                for (Object view : ((Map<?, ?>) doc.get("views")).keySet()) {
                    // The design name is the id without its prefix, so "_design/people" becomes
                    // "people".
                    views.add(new String[]{id.substring("_design/".length()), String.valueOf(view)});
                }
            }
        }
        int done = 0;
        for (String[] view : views) {
            // With limit=0 the response carries no rows, but the view's index is still brought up
            // to date.
            UrlBuilder url = eventDatabase.getUrlBuilder().pathSegments("_design", view[0], "_view", view[1]).queryParam("limit", "0");
            eventDatabase.getRequestDbResponse(url, "GET", null, null);
            // With three views, progress goes (1, 3), (2, 3), (3, 3).
            publishProgress(++done, views.size());
        }
        return null;
    }
}
