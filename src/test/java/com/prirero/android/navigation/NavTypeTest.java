package com.prirero.android.navigation;

import com.prirero.android.NavFragmentType;
import com.prirero.android.models.navdoc.NavDoc;
import com.prirero.android.models.navdoc.WebViewNavDoc;
import com.prirero.android.utils.ObjectMapperFactory;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class NavTypeTest {

    private static NavDoc read(String json) throws Exception {
        return ObjectMapperFactory.getObjectMapper().readValue(json, NavDoc.class);
    }

    @Test
    public void navtypeNamesTheScreen() throws Exception {
        NavDoc web = read("{\"_id\":\"nav_info\",\"navtype\":\"webview_nav\",\"url\":\"http://localhost/info\"}");
        assertTrue(web instanceof WebViewNavDoc);
        assertEquals(NavFragmentType.WebViewNav, web.getNavType());
        assertEquals(NavFragmentType.SpotManNav, read("{\"_id\":\"nav_spotman\",\"navtype\":\"spotman_nav\"}").getNavType());
        assertEquals(NavFragmentType.ListNav, read("{\"_id\":\"nav_l\",\"navtype\":\"LIST_NAV\"}").getNavType());

        NavDoc unknown = read("{\"_id\":\"nav_x\",\"navtype\":\"hologram_nav\"}");
        assertEquals(NavFragmentType.UNKNOWN, unknown.getNavType());
        assertNull(unknown.getNavType().getFragmentClass());
    }
}
