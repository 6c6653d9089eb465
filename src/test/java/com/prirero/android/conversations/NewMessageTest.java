/*
 * Tests a new-message screen and NewMessageNavFragment.dispatchMessage against a device database
 * that is seeded before each test from JSON fixtures in the ev-demo-2026 stub data directory, with
 * pax-ada as the activated person. The first test drives the UI: it opens the nav_new_message
 * screen in a PrireRoActivity, waits until the recipient field offers two entries, picks the first
 * one, types a body, presses send and polls the event database for a stored mail document. The
 * other two tests call dispatchMessage directly. One uses a send_button script path that is
 * expected to fail with IOException. The other loads app scripts from a fixture and checks both
 * the returned message and the document stored under its id. tearDown clears the active event and
 * the activated person and closes the database manager, so no state carries over from one test to
 * the next.
 */
package com.prirero.android.conversations;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fasterxml.jackson.core.type.TypeReference;
import com.prirero.android.PrireRoActivity;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.R;
import com.prirero.android.api.PrireRoDatabase;
import com.prirero.android.appscripts.core.AsExecutorProvider;
import com.prirero.android.appscripts.core.context.AsEvent;
import com.prirero.android.models.AppScripts;
import com.prirero.android.fragments.NavFragment;
import com.prirero.android.fragments.NewMessageNavFragment;
import com.prirero.android.helpers.FragmentHelper;
import com.prirero.android.models.ActivatedPerson;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.models.navdoc.MessageNavDoc;
import com.prirero.android.models.navdoc.NavDoc;
import com.prirero.android.utils.ObjectMapperFactory;
import com.prirero.android.utils.RenderValues;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

/**
 * New messages: recipients picked from the audience get a first message, stored as mail
 * of a new conversation; a send-button script that fails is a failed send.
 */
@RunWith(RobolectricTestRunner.class)
public class NewMessageTest {
    /**
     * Fixture directory; read resolves each name to "<name>.json" inside it.
     */
    private static final File DATA = new File("stubs/server/data/node/ev-demo-2026");
    private final PrireRoApplication app = PrireRoApplication.getInstance();
    private PrireRoEvent event;

    @SuppressWarnings("unchecked")
    private static Map<String, Object> read(String name) throws Exception {
        // Returns the fixture as a raw map through the shared ObjectMapper; a missing file makes
        // the calling test error out.
        return ObjectMapperFactory.getObjectMapper().readValue(new File(DATA, name + ".json"), Map.class);
    }

    /**
     * Polls up to 200 times, idling the main looper and then sleeping 50 ms each round, so it
     * gives up after roughly 10 s without failing; the caller's next assertion reports a timeout.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    @Before
    public void setUp() throws Exception {
        event = new PrireRoEvent();
        event.setEventId("ev-demo-2026");
        event.setPersonId("pax-ada");
        event.setDeviceDatabase(app.getDeviceServer().openDatabase("ev_new_message", true));
        // Seeds the design document and three participants; ada is then activated from the same
        // fixture she was stored from.
        for (String doc : new String[]{"design_mail", "pax-ada", "pax-bob", "pax-carol"}) {
            event.getDeviceDatabase().create(read(doc));
        }
        event.setActivatedPerson(ActivatedPerson.newInstance(read("pax-ada")));
        app.setActiveEvent(event);
    }

    @After
    public void tearDown() {
        app.setActiveEvent(null);
        RenderValues.setActivatedPerson(null);
        app.getCouchbaseManager().close();
    }

    /**
     * Returns the first document whose fp_type is "mail" from an _all_docs listing with
     * include_docs, or null if there is none yet. IOException is rethrown as AssertionError
     * because the method runs inside a BooleanSupplier, which cannot throw checked exceptions.
     */
    private Map<?, ?> storedMail() {
        try {
            PrireRoDatabase db = event.getEventDatabase();
            Map<String, Object> all = db.getObject(db.getUrlBuilder().pathSegment("_all_docs").queryParam("include_docs", "true"),
                    "GET", null, null, new TypeReference<Map<String, Object>>() {});
            for (Object row : (List<?>) all.get("rows")) {
                Map<?, ?> doc = (Map<?, ?>) ((Map<?, ?>) row).get("doc");
                if ("mail".equals(doc.get("fp_type"))) return doc;
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return null;
    }

    @Test
    public void firstMessageToAPickedRecipientIsStoredAsMail() throws Exception {
        // The fragment manager comes from this activity so that the screen can later be found by
        // its tag.
        FragmentManager fm = Robolectric.buildActivity(PrireRoActivity.class).setup().get().getSupportFragmentManager();
        NavDoc doc = ObjectMapperFactory.getObjectMapper().convertValue(read("nav_new_message"), NavDoc.class);
        FragmentHelper.addTopFragment(NavFragment.createNavFragment(doc), doc.getId(), false);
        // The wait needs the fragment, its view and a recipient adapter already loaded with
        // exactly two candidates; asserting earlier would find an empty dropdown.
        await(() -> fm.findFragmentByTag("nav_new_message") != null && fm.findFragmentByTag("nav_new_message").getView() != null
                && ((AutoCompleteTextView) fm.findFragmentByTag("nav_new_message").getView().findViewById(R.id.edit_text)).getAdapter().getCount() == 2);
        Fragment screen = fm.findFragmentByTag("nav_new_message");
        AutoCompleteTextView to = screen.getView().findViewById(R.id.edit_text);
        // The field's item-click listener expects an AdapterView. A ListView that shares the
        // field's adapter supplies one whose position 0 is the dropdown's first entry, without
        // opening the popup.
        ListView list = new ListView(to.getContext());
        list.setAdapter(to.getAdapter());
        assertEquals("Bob Builder", list.getItemAtPosition(0).toString());
        // Picks Bob the way a tap on the dropdown's first row would.
        to.getOnItemClickListener().onItemClick(list, null, 0, 0);
        // The body field and the send button sit inside the action_edit_text container, whose
        // edit_text is a different view from the recipient field that has the same id.
        View body = screen.getView().findViewById(R.id.action_edit_text);
        ((EditText) body.findViewById(R.id.edit_text)).setText("Hello Bob");
        body.findViewById(R.id.button).performClick();

        // The send stores the document asynchronously, so the test polls until a mail document
        // appears.
        await(() -> storedMail() != null);
        Map<?, ?> mail = storedMail();
        assertEquals("Hello Bob", mail.get("body"));
        // The expected "root" previous_message_id and the two tenants, sender and recipient, mark
        // this as the first message of a new conversation.
        assertEquals("root", mail.get("previous_message_id"));
        assertEquals(Collections.singletonList("Bob Builder"), mail.get("recipients"));
        assertEquals(List.of("pax-ada", "pax-bob"), mail.get("fp_tenants"));
    }

    @Test
    public void aFailingSendButtonScriptFailsTheSend() {
        // A nav document built in code whose send_button action points at the script path
        // conversation/missing.
        Map<String, Object> nav = new HashMap<>(Map.of("_id", "nav_send", "navtype", "new_message_nav",
                "actions", Map.of("send_button", Map.of("path", "conversation/missing"))));
        NewMessageNavFragment fragment = new NewMessageNavFragment();
        fragment.setNavDoc((MessageNavDoc) ObjectMapperFactory.getObjectMapper().convertValue(nav, NavDoc.class));
        // dispatchMessage is expected to let the script failure surface as IOException rather than
        // return a message.
        assertThrows(IOException.class, () -> fragment.dispatchMessage(new HashMap<>(Map.of("body", "Hi"))));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theSendButtonScriptStoresTheMessageAndItsResultIsReturned() throws Exception {
        Map<String, Object> scripts = read("appscripts");
        scripts.put("_rev", "1-sample");
        // The manifest is given an empty appscripts map before the script sources are installed.
        event.setManifest(ObjectMapperFactory.getObjectMapper().convertValue(
                Map.of("appscripts", Map.of()), PrireRoEvent.EventManifest.class));
        AppScripts.INSTANCE.setSources(scripts);
        AsExecutorProvider.get().setAppScripts(AppScripts.INSTANCE);
        AsEvent.pid = "pax-ada"; // a sync sets it
        NewMessageNavFragment fragment = new NewMessageNavFragment();
        fragment.setNavDoc((MessageNavDoc) ObjectMapperFactory.getObjectMapper().convertValue(read("nav_message_script"), NavDoc.class));
        // participants maps person id to display name; with pax-ada as AsEvent.pid, the assertions
        // expect Ada as sender and Bob alone as recipient.
        Map<String, Object> message = new HashMap<>(Map.of("_id", "msg-script", "body", "Hi Bob",
                "participants", Map.of("pax-ada", "Ada Lovelace", "pax-bob", "Bob Builder")));

        Map<String, Object> sent = fragment.dispatchMessage(message);

        assertEquals("Ada Lovelace", sent.get("sender"));
        assertEquals(Collections.singletonList("Bob Builder"), sent.get("recipients"));
        // The script is expected to store the message under its own _id in the event database,
        // typed as mail.
        Map<?, ?> stored = event.getEventDatabase().get(Map.class, "msg-script");
        assertEquals("Hi Bob", stored.get("body"));
        assertEquals("mail", stored.get("fp_type"));
    }
}
