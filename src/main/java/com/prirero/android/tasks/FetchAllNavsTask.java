/*
 * Runs one _all_docs range query on the event database with include_docs, and builds a map from
 * each nav document's _id to its properties. onSuccess then passes that map to the application. An
 * active event must exist when the task runs.
 */
package com.prirero.android.tasks;

import com.fasterxml.jackson.core.type.TypeReference;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.api.PrireRoDatabase;
import com.prirero.android.concurrent.AsyncTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads every nav document ("nav_" ids) of the active event's database at once and hands them to
 * the application (getAllNavs), so screens open without a read each.
 */
public class FetchAllNavsTask extends AsyncTask<Void, Void, Map<String, Map<String, Object>>> {

    @Override
    protected Map<String, Map<String, Object>> doInBackground(Void... params) throws Exception {
        PrireRoDatabase db = PrireRoApplication.getInstance().getActiveEvent().getEventDatabase();
        Map<String, Object> answer = db.getObject(db.getUrlBuilder().pathSegment("_all_docs")
                        .queryParam("include_docs", "true")
                        .queryParam("startkey", "\"nav_\"")
                        .queryParam("endkey", "\"nav_\uffff\""),
                "GET", null, null, new TypeReference<Map<String, Object>>() {});
        Map<String, Map<String, Object>> navs = new HashMap<>();
        for (Object row : (List<?>) answer.get("rows")) {
            Object doc = ((Map<?, ?>) row).get("doc");
            // Rows without a map in doc are skipped.
            if (doc instanceof Map) {
                @SuppressWarnings("unchecked") Map<String, Object> nav = (Map<String, Object>) doc;
                // Keys come from each document's own _id, so a repeated id keeps the last row.
                navs.put(String.valueOf(nav.get("_id")), nav);
            }
        }
        return navs;
    }

    @Override
    protected void onSuccess(Map<String, Map<String, Object>> navs) {
        PrireRoApplication.getInstance().setAllNavs(navs);
    }
}
