/*
 * Stores one interactivesession document in a fresh device database, makes it the active event's
 * database, and opens a votecomment_nav screen whose data source names that document. It then
 * types a comment, toggles anonymity and sends it. Afterwards it polls _all_docs until a
 * qna_comment document appears and checks the comment text, the session id, the anonymity flag and
 * the "sandbox" status. tearDown clears the active event and activated person and closes the
 * Couchbase manager, so no state carries into later tests.
 */
package com.prirero.android.conversations;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fasterxml.jackson.core.type.TypeReference;
import com.prirero.android.PrireRoActivity;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.R;
import com.prirero.android.api.PrireRoDatabase;
import com.prirero.android.fragments.NavFragment;
import com.prirero.android.helpers.FragmentHelper;
import com.prirero.android.models.ActivatedPerson;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.models.navdoc.NavDoc;
import com.prirero.android.utils.ObjectMapperFactory;
import com.prirero.android.utils.RenderValues;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Comments on a session: a votecomment_nav screen loads the interactive session its
 * data source names, and a comment sent there is stored anonymously for upstream replication.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentScreenTest {
    private final PrireRoApplication app = PrireRoApplication.getInstance();

    @After
    public void tearDown() {
        app.setActiveEvent(null);
        RenderValues.setActivatedPerson(null);
        app.getCouchbaseManager().close();
    }

    /**
     * Builds a map from alternating key and value arguments, e.g. map("a", 1, "b", 2) gives {a=1,
     * b=2}. Keys must be Strings, a repeated key keeps its last value, and an odd count throws on
     * the final key.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /**
     * Reads every document with include_docs=true and returns the first whose fp_type is
     * "qna_comment", or null while none exists; the test polls on this null.
     */
    private static Map<?, ?> storedComment(PrireRoDatabase db) throws Exception {
        Map<String, Object> all = db.getObject(db.getUrlBuilder().pathSegment("_all_docs").queryParam("include_docs", "true"),
                "GET", null, null, new TypeReference<Map<String, Object>>() {});
        for (Object row : (List<?>) all.get("rows")) {
            Map<?, ?> doc = (Map<?, ?>) ((Map<?, ?>) row).get("doc");
            if ("qna_comment".equals(doc.get("fp_type"))) return doc;
        }
        return null;
    }

    @Test
    public void commentSentFromTheNavDocIsStoredForItsSession() throws Exception {
        PrireRoDatabase db = app.getDeviceServer().openDatabase("ev_comment", true);
        // The session "is-1" with a comments block; the nav doc's ds doc_id points to it, and the
        // stored comment must carry this id.
        db.create(map("_id", "is-1", "fp_type", "interactivesession", "comments", map("confirm", "info")));
        PrireRoEvent event = new PrireRoEvent();
        event.setEventId("ev-comment");
        event.setPersonId("pax-ada");
        event.setDeviceDatabase(db);
        event.setActivatedPerson(ActivatedPerson.newInstance(map("_id", "pax-ada", "fname", "Ada")));
        app.setActiveEvent(event);

        FragmentManager fm = Robolectric.buildActivity(PrireRoActivity.class).setup().get().getSupportFragmentManager();
        NavDoc doc = ObjectMapperFactory.getObjectMapper().convertValue(map("_id", "nav_votecomment",
                "navtype", "votecomment_nav", "ds", map("doc_id", "is-1")), NavDoc.class);
        FragmentHelper.addTopFragment(NavFragment.createNavFragment(doc), doc.getId(), false);

        // Up to 200 rounds of 50 ms, about 10 seconds, idling the main looper each time until the
        // tagged fragment's view has the edit_question field; if it never appears, edit stays null
        // and setText throws.
        EditText edit = null;
        for (int i = 0; i < 200 && edit == null; i++) {
            ShadowLooper.idleMainLooper();
            Fragment top = fm.findFragmentByTag("nav_votecomment");
            edit = top == null || top.getView() == null ? null : top.getView().findViewById(R.id.edit_question);
            Thread.sleep(50);
        }
        View root = fm.findFragmentByTag("nav_votecomment").getView();
        edit.setText("Great talk");
        // A single click on the toggle turns anonymity on, as the is_anonymous assertion expects
        // true.
        root.findViewById(R.id.toggle_anonymous).performClick();
        root.findViewById(R.id.button_send_question).performClick();

        Map<?, ?> comment = null;
        // The send stores the comment asynchronously, so the database is polled with the same
        // bound.
        for (int i = 0; i < 200 && comment == null; i++) {
            ShadowLooper.idleMainLooper();
            comment = storedComment(db);
            Thread.sleep(50);
        }
        assertNotNull(comment);
        assertEquals("Great talk", comment.get("comment"));
        assertEquals("is-1", comment.get("interactivesessionid"));
        assertEquals(true, comment.get("is_anonymous"));
        assertEquals("sandbox", comment.get("status"));
    }
}
