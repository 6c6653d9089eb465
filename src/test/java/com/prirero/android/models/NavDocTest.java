/*
 * Reads nav documents given as maps into NavDoc through the shared Jackson mapper and checks which
 * class the navtype value selects, with an unknown or missing navtype giving a plain NavDoc. Each
 * test builds its input with doc(), adds the keys it is about, converts with convertValue and
 * asserts on the resulting class and getters. One test compares two reads of the same document for
 * equality, and the last reads a SpotManRowNavDoc and changes its render type.
 */
package com.prirero.android.models;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.prirero.android.models.navdoc.MessageNavDoc;
import com.prirero.android.models.navdoc.NavDoc;
import com.prirero.android.models.navdoc.WebViewNavDoc;
import com.prirero.android.utils.ObjectMapperFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class NavDocTest {
    private final ObjectMapper mapper = ObjectMapperFactory.getObjectMapper();

    /**
     * Builds the minimal map every test starts from, with a title derived from the id so the
     * breadcrumb assertions can expect "Title of " followed by that id; navType may be null.
     */
    private static Map<String, Object> doc(String id, String navType) {
        Map<String, Object> map = new HashMap<>();
        map.put("_id", id);
        map.put("navtype", navType);
        map.put("title", "Title of " + id);
        return map;
    }

    @Test
    public void readsTheSubclassItsNavtypeNames() {
        Map<String, Object> map = doc("nav_live", "webview_nav");
        map.put("live_stream_id", "stream-1");

        NavDoc navDoc = mapper.convertValue(map, NavDoc.class);

        assertSame(WebViewNavDoc.class, navDoc.getClass());
        assertEquals("stream-1", ((WebViewNavDoc) navDoc).getLiveStreamId());
        assertEquals("nav_live", navDoc.getId());
        // The navtype here is written in mixed case and is still expected to give a MessageNavDoc.
        assertSame(MessageNavDoc.class, mapper.convertValue(doc("c", "Conversation_Nav"), NavDoc.class).getClass());
    }

    @Test
    public void unknownNavtypeGivesAPlainNavDocWithItsFields() {
        Map<String, Object> map = doc("nav_x", "nothing_nav");
        map.put("_parent_nav_id", "2");
        map.put("fullscreen", true);

        NavDoc navDoc = mapper.convertValue(map, NavDoc.class);

        assertSame(NavDoc.class, navDoc.getClass());
        assertEquals("Title of nav_x", navDoc.getBreadcrumbName());
        // The string "2" under _parent_nav_id is expected back as the int 2.
        assertEquals(2, navDoc.getBottomNavIndex());
        assertEquals(true, navDoc.isFullscreen());
        // A null navtype still reads without error, and with no _parent_nav_id the bottom nav
        // index is expected to be -1.
        assertEquals(-1, mapper.convertValue(doc("nav_y", null), NavDoc.class).getBottomNavIndex());
    }

    @Test
    public void sameDocumentReadTwiceIsEqualAndOtherParamsAreNot() {
        Map<String, Object> first = doc("nav_a", "enum_nav");
        NavDoc a = mapper.convertValue(first, NavDoc.class);
        NavDoc again = mapper.convertValue(doc("nav_a", "enum_nav"), NavDoc.class);
        Map<String, Object> other = doc("nav_a", "enum_nav");
        // Only _parent_nav_id differs from the first document, so the inequality below shows that
        // this field takes part in equals.
        other.put("_parent_nav_id", 1);

        assertEquals(a, again);
        assertNotEquals(a, mapper.convertValue(other, NavDoc.class));
    }

    @Test
    public void spotmanRowsKeepTheirRenderTypeUntilChanged() {
        Map<String, Object> row = doc("row_profile", "profilerow_nav");
        row.put("in_nav_bar", true);

        SpotManRowNavDoc rowDoc = mapper.convertValue(row, SpotManRowNavDoc.class);

        assertEquals(true, rowDoc.isInNavBar());
        // Until it is changed, the render type is the navtype the row was read with.
        assertEquals("profilerow_nav", rowDoc.getRenderInfo().getRowNavRenderType());
        rowDoc.getRenderInfo().setRowNavRenderType("profile_new_row_nav");
        assertEquals("profile_new_row_nav", rowDoc.getRenderInfo().getRowNavRenderType());
    }
}
