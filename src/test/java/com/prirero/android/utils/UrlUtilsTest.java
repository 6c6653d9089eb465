/*
 * Checks how UrlUtils turns a script-style map of CouchDB view parameters into query values and
 * then into a query string. Each value is JSON-encoded, a whole-number double loses its fraction,
 * and a null value drops its key. The string keeps the map's order and is percent-encoded.
 */
package com.prirero.android.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class UrlUtilsTest {

    @Test
    public void scriptQueryParamsBecomeCouchDbParams() {
        // A LinkedHashMap keeps insertion order, which the expected query string follows.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("startkey", "a b");
        params.put("endkey", Arrays.asList("a", 2));
        // Numbers coming from script are doubles, so 10.0 must come out as "10".
        params.put("limit", 10.0);
        params.put("descending", true);
        params.put("skip", null);

        Map<String, String> query = UrlUtils.fromJsToStringQueryParams(params);
        assertEquals("\"a b\"", query.get("startkey"));
        assertEquals("[\"a\",2]", query.get("endkey"));
        assertEquals("10", query.get("limit"));
        assertEquals("true", query.get("descending"));
        assertFalse(query.containsKey("skip"));
        // Worked encoding: the quote gives %22, the space gives %20 (not +), the brackets give %5B
        // and %5D, and the comma gives %2C.
        assertEquals("startkey=%22a%20b%22&endkey=%5B%22a%22%2C2%5D&limit=10&descending=true", UrlUtils.mapToQueryParams(params));
        // Every leading slash is removed, not just one: "//db/doc" gives "db/doc".
        assertEquals("db/doc", UrlUtils.removeLeadingSlash("//db/doc"));
    }
}
