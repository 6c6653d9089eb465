/*
 * Unit-tests ShowPdfPresenter against a dynamic-proxy view instead of a real screen. The proxy
 * appends every call to calls and keeps a shown set: show* adds a part name, hide* removes it, and
 * is* answers from the set. Each test builds a presenter with a "Guide" document nav doc made by
 * navDoc(), drives one presenter method, then asserts on calls or shown. The proxy keeps its
 * visibility rule in shown, so a test can set a bar as shown by adding to shown directly.
 */
package com.prirero.android.pdf;

import com.prirero.android.models.navdoc.DocumentNavDoc;
import com.prirero.android.models.navdoc.NavDoc;
import com.prirero.android.pdf.showpdf.ShowPdfContract;
import com.prirero.android.pdf.showpdf.ShowPdfPresenter;
import com.prirero.android.utils.ObjectMapperFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShowPdfPresenterTest {
    private final List<String> calls = new ArrayList<>();
    private final Set<String> shown = new HashSet<>();

    /** A view that records the calls and keeps which of its parts are shown. */
    private final ShowPdfContract.View view = (ShowPdfContract.View) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[]{ShowPdfContract.View.class}, (proxy, method, args) -> {
                String name = method.getName();
                // Stores the method name, with ":" and the argument added only when there is
                // exactly one String argument. For example, setToolbarTitle("Guide") is stored as
                // "setToolbarTitle:Guide".
                calls.add(name + (args != null && args.length == 1 && args[0] instanceof String ? ":" + args[0] : ""));
                // Removes the four letters of "show", so showSearchView adds "SearchView".
                if (name.startsWith("show")) shown.add(name.substring(4));
                if (name.startsWith("hide")) shown.remove(name.substring(4));
                // Removes "is" from the front and seven characters from the end. For a name like
                // isSearchViewVisible this gives "SearchView", the same key that showSearchView
                // added.
                if (name.startsWith("is")) return shown.contains(name.substring(2, name.length() - 7));
                // Every other call returns null, which fits the view's void methods.
                return null;
            });

    private static DocumentNavDoc navDoc(Map<String, Object> features) {
        Map<String, Object> map = new HashMap<>();
        map.put("_id", "nav_guide");
        map.put("navtype", "document_nav");
        map.put("title", "Guide");
        map.put("file", "guide.pdf");
        map.put("features", features);
        // The map is converted as the base NavDoc type. The cast only works if the mapper builds a
        // DocumentNavDoc for this map, which the test relies on.
        return (DocumentNavDoc) ObjectMapperFactory.getObjectMapper().convertValue(map, NavDoc.class);
    }

    @Test
    public void registerShowsTheTitleAndTheButtonsTheNavDocAllows() {
        Map<String, Object> features = new HashMap<>();
        // Only share and voting are set. The assertion below expects share off, voting on and Q&A
        // off when its key is missing.
        features.put("share", false);
        features.put("voting", true);
        DocumentNavDoc doc = navDoc(features);

        new ShowPdfPresenter(view, doc).register();

        assertEquals("guide.pdf", doc.getFileName());
        assertTrue(calls.contains("setToolbarTitle:Guide"));
        // Edit, grid and search are expected to be enabled even though the features map has no
        // entry for them.
        assertTrue(calls.containsAll(List.of("enableEdit", "enableGrid", "enableSearch", "disableSharing", "disableQnA", "enableVoting")));
        assertTrue(calls.contains("registerDocumentListener"));
    }

    @Test
    public void backClosesTheGridThenTheSearchThenLetsTheActivityHandleIt() {
        ShowPdfPresenter presenter = new ShowPdfPresenter(view, navDoc(new HashMap<>()));
        presenter.gridClicked();
        // Opening search while the grid is open is expected to hide the grid, as the second
        // assertion checks.
        presenter.searchClicked();
        assertTrue(shown.contains("SearchView"));
        assertFalse("search hides the grid", shown.contains("GridView"));

        // The first back returns true because it closed the search. The second returns false,
        // which leaves the back press to the activity.
        assertTrue(presenter.backClicked());
        assertFalse(shown.contains("SearchView"));
        assertFalse(presenter.backClicked());
    }

    @Test
    public void shareSendsTheTitleAndBarsComeBackAsSaved() {
        ShowPdfPresenter presenter = new ShowPdfPresenter(view, navDoc(new HashMap<>()));
        presenter.shareClicked();
        assertTrue(calls.contains("showShareView:Guide"));

        // Marks the toolbar as shown directly in the proxy's set, so saveConfiguration records it
        // as shown. The thumbnail bar is never shown, so it should stay hidden after the restore.
        shown.add("Toolbar");
        presenter.saveConfiguration();
        shown.remove("Toolbar");
        presenter.restoreConfiguration();
        assertTrue(shown.contains("Toolbar"));
        assertFalse(shown.contains("ThumbnailBar"));
    }
}
