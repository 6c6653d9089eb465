/*
 * Copies the demo event's mail design document, a sample conversation and three person documents
 * from the stub server data into a fresh device database, then activates Ada and opens the
 * conversation details screen for the sample nav doc. It waits until the members count reads "2",
 * then until the add participant field's adapter has entries. It then checks that exactly one
 * person, Carol Shaw, is offered. tearDown clears the active event and person and closes the
 * Couchbase manager.
 */
package com.prirero.android.conversations;

import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.prirero.android.PrireRoActivity;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.R;
import com.prirero.android.fragments.ConversationDetailsNavFragment;
import com.prirero.android.helpers.FragmentHelper;
import com.prirero.android.models.ActivatedPerson;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.models.navdoc.MessageNavDoc;
import com.prirero.android.models.navdoc.NavDoc;
import com.prirero.android.ui.views.PrireRoEditText;
import com.prirero.android.utils.ObjectMapperFactory;
import com.prirero.android.utils.RenderValues;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;

/**
 * Conversation details: the sample conversation's details screen lists its members and
 * offers to add the event's other people (not the members, not the user).
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationDetailsTest {
    private static final File DATA = new File("stubs/server/data/node/ev-demo-2026");
    private final PrireRoApplication app = PrireRoApplication.getInstance();

    @After
    public void tearDown() {
        app.setActiveEvent(null);
        RenderValues.setActivatedPerson(null);
        app.getCouchbaseManager().close();
    }

    /**
     * Parses DATA/<name>.json into a map; the cast is unchecked because Map.class yields a raw
     * Map.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> read(String name) throws Exception {
        return ObjectMapperFactory.getObjectMapper().readValue(new File(DATA, name + ".json"), Map.class);
    }

    /**
     * Up to 200 rounds of idling the main looper and sleeping 50 ms, about 10 seconds; on timeout
     * it returns quietly and the following assertions fail instead.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    @Test
    public void detailsListTheMembersAndOfferTheOthersToAdd() throws Exception {
        PrireRoEvent event = new PrireRoEvent();
        event.setEventId("ev-demo-2026");
        event.setPersonId("pax-ada");
        event.setDeviceDatabase(app.getDeviceServer().openDatabase("ev_details", true));
        // Every document the screen reads comes from the stub data files, so the counts asserted
        // below depend on those files' contents.
        for (String doc : new String[]{"design_mail", "conv-welcome", "pax-ada", "pax-bob", "pax-carol"}) {
            event.getDeviceDatabase().create(read(doc));
        }
        event.setActivatedPerson(ActivatedPerson.newInstance(read("pax-ada")));
        app.setActiveEvent(event);

        FragmentManager fm = Robolectric.buildActivity(PrireRoActivity.class).setup().get().getSupportFragmentManager();
        MessageNavDoc doc = (MessageNavDoc) ObjectMapperFactory.getObjectMapper().convertValue(read("nav_conversation"), NavDoc.class);
        FragmentHelper.addTopFragment(ConversationDetailsNavFragment.newInstance(doc), "ConversationDetails", false);
        // The fragment and its view may not exist yet, so both are null-checked before the members
        // count text is compared with "2".
        await(() -> fm.findFragmentByTag("ConversationDetails") != null && fm.findFragmentByTag("ConversationDetails").getView() != null
                && "2".equals(((TextView) fm.findFragmentByTag("ConversationDetails").getView().findViewById(R.id.membersCount)).getText().toString()));
        PrireRoEditText add = fm.findFragmentByTag("ConversationDetails").getView().findViewById(R.id.addParticipant);
        // The offer list fills separately from the members count, so it gets its own wait for at
        // least one entry.
        await(() -> add.getAdapter().getCount() > 0);

        ListAdapter offered = add.getAdapter();
        assertEquals(1, offered.getCount());
        // The offered item's toString is compared, so the adapter's item must render as the full
        // name.
        assertEquals("Carol Shaw", offered.getItem(0).toString());
    }
}
