/*
 * Exercises the conversation code on an event rebuilt before each test, with a fresh device
 * database and Ada as the activated person. One test dispatches a message through
 * ConversationNavFragment and checks the stored mail fields, recipients and tenants. Another turns
 * message maps into ConversationRowInfo rows with the nav doc's row calculator and feeds them to
 * ConversationAdapter, checking that a dispatched message replaces its sending row of the same id.
 * The last removes the conversation id and checks that the screen shows a toast and leaves the
 * edit view without a listener.
 */
package com.prirero.android.conversations;

import com.prirero.android.PrireRoActivity;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.R;
import com.prirero.android.adapters.recyclerviews.ConversationAdapter;
import com.prirero.android.api.PrireRoDatabase;
import com.prirero.android.fragments.ConversationNavFragment;
import com.prirero.android.fragments.NavFragment;
import com.prirero.android.helpers.FragmentHelper;
import com.prirero.android.ui.views.ActionEditTextView;
import com.prirero.android.models.ActivatedPerson;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.models.navdoc.MessageNavDoc;
import com.prirero.android.models.navdoc.NavDoc;
import com.prirero.android.ui.inflaters.rowinfo.ConversationRowInfo;
import com.prirero.android.utils.ObjectMapperFactory;
import com.prirero.android.utils.RenderValues;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Conversations: a message sent from a conversation is stored for replication with its
 * sender, recipients and mail type; message documents become rows, and the dispatched message
 * takes the place of its "sending" row.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationTest {
    private PrireRoApplication app;
    private PrireRoEvent event;

    /**
     * Runs before each test, so every test starts with an active event on database ev_conversation
     * and person pax-ada; tearDown undoes all of it.
     */
    @Before
    public void setUp() throws Exception {
        app = PrireRoApplication.getInstance();
        event = new PrireRoEvent();
        event.setEventId("ev-conversation");
        event.setPersonId("pax-ada");
        event.setDeviceDatabase(app.getDeviceServer().openDatabase("ev_conversation", true));
        event.setActivatedPerson(ActivatedPerson.newInstance(map("_id", "pax-ada", "fname", "Ada")));
        app.setActiveEvent(event);
    }

    @After
    public void tearDown() {
        app.setActiveEvent(null);
        RenderValues.setActivatedPerson(null);
        app.getCouchbaseManager().close();
    }

    /**
     * A LinkedHashMap keeps insertion order, e.g. participants stay pax-ada then pax-bob, the same
     * order the fp_tenants assertion expects.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /**
     * Each call builds a new nav doc with view mail/by_conversation, the title template
     * "{{sender}} wrote", conversation conv-1 and two participants; the last test can therefore
     * remove the id without affecting the others.
     */
    private static MessageNavDoc conversation() {
        Map<String, Object> doc = map("_id", "nav_chat", "navtype", "conversation_nav",
                "ds", map("view", "mail/by_conversation"),
                "mustache", map("title", "{{sender}} wrote"),
                "ds_context", map("conversation_id", "conv-1",
                        "participants", map("pax-ada", "Ada", "pax-bob", "Bob")));
        return (MessageNavDoc) ObjectMapperFactory.getObjectMapper().convertValue(doc, NavDoc.class);
    }

    @Test
    public void sentMessageIsStoredAsMailFromTheSenderToTheOthers() throws Exception {
        ConversationNavFragment fragment = new ConversationNavFragment();
        fragment.setNavDoc(conversation());
        // The message takes its conversation id and participants from the fragment's nav doc, so
        // they come from ds_context rather than being typed here.
        Map<String, Object> message = map("_id", "msg-1", "conversation_id", fragment.getConversationId(),
                "body", "Hello Bob", "participants", fragment.getAllParticipants());

        // The stored document is read right after this call returns, so the test relies on the
        // store finishing within dispatchMessage.
        fragment.dispatchMessage(message);

        Map<?, ?> stored = event.getEventDatabase().get(Map.class, "msg-1");
        assertEquals("conv-1", stored.get("conversation_id"));
        assertEquals("mail", stored.get("fp_type"));
        assertEquals("unsafe", stored.get("fp_repl"));
        assertEquals("pax-ada", stored.get("fp_owner"));
        assertEquals("Ada", stored.get("sender"));
        // Ada is the sender, so of the participants Ada and Bob only Bob remains as a recipient.
        assertEquals(Collections.singletonList("Bob"), stored.get("recipients"));
        assertEquals(Arrays.asList("pax-ada", "pax-bob"), stored.get("fp_tenants"));
    }

    @Test
    public void messagesBecomeRowsAndTheDispatchedOneReplacesItsSendingRow() {
        MessageNavDoc doc = conversation();
        Map<String, Object> fromBob = map("_id", "msg-1", "fp_owner", "pax-bob", "sender", "Bob",
                "body", "Hi", "timestamp", 1700000000);
        // The template "{{sender}} wrote" with sender Bob renders "Bob wrote", and the integer
        // timestamp 1700000000 comes back as a long.
        ConversationRowInfo row = doc.getRowInfoCalculator().preCalculateRow(new RenderValues(fromBob));
        assertEquals("Bob wrote", row.title);
        assertEquals("Hi", row.body);
        assertEquals(1700000000L, row.timestampSeconds);

        Map<String, String> participants = new HashMap<>();
        ConversationAdapter adapter = new ConversationAdapter(doc, participants);
        adapter.setList(Collections.singletonList(row));
        // msg-2 is added first as a sending row without fp_owner, then again with fp_owner
        // pax-ada; the adapter must end with two items, msg-1 and msg-2, and the last one no
        // longer sending.
        ConversationRowInfo sending = doc.getRowInfoCalculator().preCalculateRow(new RenderValues(map("_id", "msg-2", "body", "Hey")));
        sending.sending = true;
        adapter.addMessage(sending);
        adapter.addMessage(doc.getRowInfoCalculator().preCalculateRow(new RenderValues(map("_id", "msg-2", "body", "Hey", "fp_owner", "pax-ada"))));

        assertEquals(2, adapter.getItemCount());
        assertEquals("msg-2", adapter.getLastItem().id);
        assertFalse(adapter.getLastItem().sending);
    }

    @Test
    public void withoutAConversationIdTheScreenToastsAndCannotSend() {
        Robolectric.buildActivity(PrireRoActivity.class).setup();
        MessageNavDoc doc = conversation();
        // The screen is built without conv-1, which is the condition under test.
        doc.getDsContext().remove("conversation_id");
        NavFragment<?, ?> screen = NavFragment.createNavFragment(doc);
        FragmentHelper.addTopFragment(screen, doc.getId(), false);
        ShadowLooper.idleMainLooper();

        // The toast text is also the failure message, so a mismatch shows what was actually
        // displayed.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("1283"));
        // With no listener on the action edit text, a message typed there cannot be sent.
        assertNull(((ActionEditTextView) screen.getView().findViewById(R.id.action_edit_text)).getListener());
    }
}
