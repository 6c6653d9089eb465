/*
 * Builds rows for a list screen straight from a JSON nav doc with BaseRowsDataCalculator, then
 * drives ModelAdapter through search and filters. The checks show that search and filters narrow
 * the rows together. Each new search or filter is applied against the full set kept by the
 * adapter, not against the previous result. The listener reports when nothing matches.
 */
package com.prirero.android.navigation;

import com.prirero.android.adapters.listviews.FilteringFinishedListener;
import com.prirero.android.adapters.listviews.ModelAdapter;
import com.prirero.android.models.FiltersDocument;
import com.prirero.android.models.navdoc.DecoratedNavDoc;
import com.prirero.android.models.navdoc.NavDoc;
import com.prirero.android.tasks.precalculaterows.BaseRowsDataCalculator;
import com.prirero.android.ui.inflaters.rowinfo.BaseRowInfo;
import com.prirero.android.utils.ObjectMapperFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The rows of a list screen: searched by the doc's search template, narrowed by filters. */
@RunWith(RobolectricTestRunner.class)
public class ListRowsTest {

    /**
     * Each source row is a plain map with a name and a track. The search template reads the name,
     * and the filter reads the track.
     */
    private static Map<String, Object> row(String name, String track) {
        Map<String, Object> row = new HashMap<>();
        row.put("name", name);
        row.put("track", track);
        return row;
    }

    @Test
    public void searchAndFiltersNarrowTheRows() throws Exception {
        // Reading the JSON as the NavDoc base type yields a DecoratedNavDoc for this list_nav
        // type, which the cast relies on.
        DecoratedNavDoc doc = (DecoratedNavDoc) ObjectMapperFactory.getObjectMapper().readValue(
                "{\"_id\":\"nav_people\",\"navtype\":\"list_nav\",\"search_template\":\"{{name}}\","
                        + "\"mustache\":{\"title\":\"{{name}}\"}}", NavDoc.class);
        List<Map<String, Object>> source = Arrays.asList(row("Alice", "A"), row("Bob", "B"), row("Alina", "B"));
        List<BaseRowInfo> rows = new ArrayList<>();
        // getRowInfos emits the rows in batches. toList().blockingGet() waits for all of them, and
        // the loop flattens the batches into one list.
        for (List<BaseRowInfo> batch : new BaseRowsDataCalculator(doc, source).getRowInfos().toList().blockingGet()) {
            rows.addAll(batch);
        }

        ModelAdapter adapter = new ModelAdapter(RuntimeEnvironment.getApplication(), doc);
        adapter.setSearchTemplate(doc.getSearchTemplate());
        // A one-slot array lets the lambda record the latest FilterResult, since a lambda cannot
        // assign a local variable.
        final FilteringFinishedListener.FilterResult[] last = new FilteringFinishedListener.FilterResult[1];
        adapter.setFilteringFinishedListener(result -> last[0] = result);
        adapter.addAll(rows);
        assertEquals(3, adapter.getCount());

        // Search ignores case and matches the rendered {{name}}. "ALI" keeps Alice and Alina and
        // drops Bob, so 3 rows become 2.
        adapter.search("ALI");
        assertEquals(2, adapter.getCount());

        FiltersDocument filters = new FiltersDocument("nav_people_filters");
        filters.getSelectedFilters().put("track", new LinkedHashSet<>(Arrays.asList("B")));
        // The filter and the search both hold. Of Alice (A) and Alina (B), only Alina is in track
        // B, so one row is left.
        adapter.filter(filters);
        assertEquals(1, adapter.getCount());
        assertEquals("Alina", adapter.getItem(0).rawData.get("name"));

        // "bob" matches only Bob, who is in track B. The filter then changes to track A, so no row
        // passes both, and the listener gets NOTHING_MATCH_FILTERS.
        adapter.search("bob");
        filters.getSelectedFilters().put("track", new LinkedHashSet<>(Arrays.asList("A")));
        adapter.filter(filters);
        assertEquals(0, adapter.getCount());
        assertEquals(FilteringFinishedListener.FilterResult.NOTHING_MATCH_FILTERS, last[0]);
        // Narrowing never drops source rows. The initial values still hold all 3.
        assertEquals(3, adapter.getInitialValues().size());
    }
}
