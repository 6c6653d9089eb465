/*
 * Checks that the me document, with its events and accounts, is stored and read back after the
 * application object is rebuilt. The test fills the document through MeDoc and stores an email
 * account. It then builds a second PrireRoApplication over the first one's base context, clears
 * MeDoc's static cache by reflection, and reads the document again. tearDown closes the Couchbase
 * manager after the test.
 */
package com.prirero.android.api;

import com.prirero.android.PrireRoApplication;
import com.prirero.android.models.MeDoc;
import com.prirero.android.models.PrireRoEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The me document is kept in the app's local database, so it outlives the application object.
 */
@RunWith(RobolectricTestRunner.class)
public class MeDocTest {

    @After
    public void tearDown() {
        PrireRoApplication.getInstance().getCouchbaseManager().close();
    }

    @Test
    public void meDocumentSurvivesRestartOfTheApplication() throws Exception {
        MeDoc meDoc = MeDoc.get().blockingGet();
        assertFalse(meDoc.hasEventsOrAccounts());
        PrireRoEvent event = new PrireRoEvent();
        event.setEventId("EVT1");
        event.setPersonId("pax1");
        event.setActcode("ABC123");
        // The event is keyed by getEventUniqueCacheDirName. The later lookup with "evt1" and
        // "PAX1" must still find it, so the lookup ignores the case of both ids.
        meDoc.getEvents().put(MeDoc.getEventUniqueCacheDirName(event), event);
        // Storing the account writes the whole document, including the event put just before, and
        // gives it the 1- revision checked below.
        meDoc.storeEmailAccount("me@example.org", "token-1").blockingAwait();

        // A new application object over the same files: nothing cached, all read back.
        PrireRoApplication app = PrireRoApplication.getInstance();
        app.getCouchbaseManager().close();
        PrireRoApplication restarted = new PrireRoApplication();
        // The new application object gets the old base context through ContextWrapper's mBase
        // field before onCreate runs, so it works over the same files.
        Field base = android.content.ContextWrapper.class.getDeclaredField("mBase");
        base.setAccessible(true);
        base.set(restarted, app.getBaseContext());
        restarted.onCreate();
        // Setting the static cachedMeDocument to null forces MeDoc.get to read from the database
        // rather than return the copy in memory.
        Field cached = MeDoc.class.getDeclaredField("cachedMeDocument");
        cached.setAccessible(true);
        cached.set(null, null);

        MeDoc read = MeDoc.get().blockingGet();
        assertEquals("token-1", read.getAccounts().get("me@example.org").token);
        assertEquals(MeDoc.AccountType.Type.Email, read.getAccounts().get("me@example.org").type);
        assertEquals("ABC123", read.getEvent("evt1", "PAX1").getActcode());
        assertTrue(read.getRevision().startsWith("1-"));

        // After the event is removed by its activation code and the document is put back,
        // getMeDocSync no longer finds the event. The email account remains, so
        // hasEventsOrAccounts stays true.
        read.removeEvent(read.getEvent("ABC123"));
        MeDoc.put(read).blockingAwait();
        assertNull(MeDoc.getMeDocSync().getEvent("ABC123"));
        assertTrue(MeDoc.getCachedMeDocument().hasEventsOrAccounts());
    }
}
