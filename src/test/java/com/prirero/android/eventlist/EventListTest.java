/*
 * Tests EventListPresenter against a StubServer that runs a node and a directory service locally.
 * setUp tells the node where the stub directory service is and turns on the ds override in default
 * shared preferences with the node's URL. It builds a pax-ada event with its own device database
 * and saves it into the me document together with an email account whose token the first test
 * expects to be rejected. Every action the presenter emits is appended to a list, and the tests
 * read the latest action of a given type from it. Each test feeds the presenter's LiveData outputs
 * back into its own handlers, the way a screen would, and then waits for refreshes, error dialogs,
 * me document changes or revocation on the node.
 */
package com.prirero.android.eventlist;

import android.preference.PreferenceManager;

import com.prirero.android.PrireRoApplication;
import com.prirero.android.api.PrireRoApi;
import com.prirero.android.eventlist.data.EventListAction;
import com.prirero.android.eventlist.data.EventListActionType;
import com.prirero.android.eventlist.data.EventRowInfo;
import com.prirero.android.eventlist.data.EventsData;
import com.prirero.android.eventlist.data.TPLError;
import com.prirero.android.models.InvitationResponse;
import com.prirero.android.models.MeDoc;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.prirero.android.utils.ObjectMapperFactory;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.prirero.android.sync.ReplicationTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 1 and 2: the event list's rows from the me document and the accounts' invitations, an
 * expired account's removal, and removing an installed event (revoked on its node).
 */
@RunWith(RobolectricTestRunner.class)
public class EventListTest {
    private PrireRoApplication app;
    private StubServer server;
    private PrireRoEvent event;
    /**
     * Filled by observeForever in setUp and never cleared, so it holds every action of the current
     * test in emission order.
     */
    private final List<EventListAction> actions = new ArrayList<>();
    private EventListPresenter presenter;

    @Before
    public void setUp() throws Exception {
        app = PrireRoApplication.getInstance();
        server = StubServer.start();
        server.node.directoryServiceUrl = server.ds.getUrl();
        // commit writes synchronously, so the override is in place before the presenter is
        // created.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("ds_override", true).putString("ds_override_url", server.node.getUrl()).commit();
        event = new PrireRoEvent();
        event.setEventId("ev-demo-2026");
        event.setPersonId("pax-ada");
        event.setActcode("DEMO2026");
        event.setServerAuthKey("node-key-ada");
        event.setNodeUrl(server.node.getUrl());
        // The device database name is derived from the event by PrireRoApi rather than fixed in
        // the test.
        event.setDeviceDatabase(app.getDeviceServer().openDatabase(PrireRoApi.getEventLocalDatabaseName(event), true));
        MeDoc meDoc = MeDoc.getMeDocSync();
        meDoc.getEvents().put(MeDoc.getEventUniqueCacheDirName(event), event);
        MeDoc.AccountType account = new MeDoc.AccountType();
        account.id = "ada@example.org";
        account.token = "expired-token";
        account.type = MeDoc.AccountType.Type.Email;
        meDoc.getAccounts().put(account.id, account);
        // blockingAwait waits until the me document is saved, so the presenter starts from this
        // state.
        meDoc.save().blockingAwait();
        presenter = new EventListPresenter();
        presenter.getEventListAction().observeForever(actions::add);
    }

    @After
    public void tearDown() {
        app.getCouchbaseManager().close();
        server.close();
    }

    /**
     * Scans from the end so the most recent action of the type wins; returns null while none has
     * arrived, which lets it serve as an await condition.
     */
    private EventListAction last(EventListActionType type) {
        for (int i = actions.size() - 1; i >= 0; i--) if (actions.get(i).getType() == type) return actions.get(i);
        return null;
    }

    @Test
    public void installedEventIsListedAndAnExpiredAccountRemoved() throws Exception {
        // The second handler argument is null in every wiring here.
        presenter.getInstalledEvents().observeForever(d -> presenter.installedEventsDataReceived(d, null));
        presenter.getEventsDataError().observeForever(presenter::eventsDataErrorReceived);
        presenter.getInvitationsEvents().observeForever(d -> presenter.invitationEventsDataReceived(d, null));
        // Both a refresh and an error dialog must arrive; the test does not depend on their order.
        await(() -> last(EventListActionType.REFRESH_LIST) != null && last(EventListActionType.SHOW_ERROR_DIALOG) != null);
        EventsData rows = (EventsData) last(EventListActionType.REFRESH_LIST).getArg();
        assertEquals(1, rows.getEventsRowInfo().size());
        EventRowInfo row = rows.getEventsRowInfo().get(0);
        assertEquals(EventRowInfo.Type.EVENT, row.type);
        assertEquals("ev-demo-2026", row.eid);
        // The rejected account is expected to surface as an error dialog carrying UI error code
        // 1700.
        assertEquals(1700, ((TPLError) last(EventListActionType.SHOW_ERROR_DIALOG).getArg()).getUiErrorCode());
        // The account is removed asynchronously after the error, so the cached me document is
        // polled until it has no accounts.
        await(() -> MeDoc.getCachedMeDocument().getAccounts().isEmpty());
    }

    @Test
    public void removedEventStaysOutOfTheNextRefresh() {
        List<EventRowInfo> rows = new ArrayList<>();
        // The event is first delivered as a listed row, then removed through onEventRemoved, then
        // followed by another refresh; the latest refresh must carry no rows.
        rows.add(EventRowInfo.fromAccountEntity(event, null));
        presenter.installedEventsDataReceived(new EventsData(new MeDoc.AccountType(), rows, new InvitationResponse()), null);
        presenter.onEventRemoved(event);
        presenter.installedEventsDataReceived(new EventsData(new MeDoc.AccountType(), new ArrayList<>(), new InvitationResponse()), null);
        assertTrue(((EventsData) last(EventListActionType.REFRESH_LIST).getArg()).getEventsRowInfo().isEmpty());
    }

    @Test
    public void invitationsOfAnAccountAreListedWithTheirEvent() throws Exception {
        // Registers bob on the stub directory service with a password and the actcode TERMS2026,
        // which the invitation row is expected to carry.
        server.ds.addAccount("bob@example.org", "secret", "TERMS2026");
        MeDoc.AccountType bob = new MeDoc.AccountType();
        bob.id = "bob@example.org";
        // A token obtained from a real sign-in against the stub, so the directory service accepts
        // bob's requests.
        bob.token = signIn("bob@example.org", "secret");
        bob.type = MeDoc.AccountType.Type.Email;
        MeDoc meDoc = MeDoc.getMeDocSync();
        // Clearing first leaves bob as the only account in the me document.
        meDoc.getAccounts().clear();
        meDoc.getAccounts().put(bob.id, bob);
        meDoc.save().blockingAwait();

        presenter.getInvitationsEvents().observeForever(d -> presenter.invitationEventsDataReceived(d, null));
        await(() -> invitationRow() != null);
        EventRowInfo row = invitationRow();
        assertEquals("TERMS2026", row.invitation.actcode);
        assertEquals("pax-bob", row.pid);
        assertEquals("Demo Conference 2026", row.title);
        assertEquals(1798617600000L, row.eventStart.getMillis());
    }

    /**
     * Returns the first INVITATION row of the latest refresh, or null while there is no refresh or
     * no such row.
     */
    private EventRowInfo invitationRow() {
        EventListAction refresh = last(EventListActionType.REFRESH_LIST);
        if (refresh == null) return null;
        for (EventRowInfo row : ((EventsData) refresh.getArg()).getEventsRowInfo()) {
            if (row.type == EventRowInfo.Type.INVITATION) return row;
        }
        return null;
    }

    private String signIn(String email, String password) throws Exception {
        // The directory service URL is joined directly to the path, so it has to end in a slash.
        HttpURLConnection c = (HttpURLConnection) new URL(server.ds.getUrl() + "api/v1/account/signin").openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/json");
        c.setDoOutput(true);
        Map<String, String> body = new HashMap<>();
        body.put("email", email);
        body.put("password", password);
        // Writing the body sends the POST; getInputStream then reads the response and throws
        // IOException on an error status.
        c.getOutputStream().write(ObjectMapperFactory.getObjectMapper().writeValueAsBytes(body));
        return (String) ObjectMapperFactory.getObjectMapper().readValue(c.getInputStream(), Map.class).get("token");
    }

    @Test
    public void removingAnInstalledEventRevokesItOnItsNode() throws Exception {
        presenter.removeEventClicked(event);
        // Revocation on the node and removal from the cached me document happen asynchronously, so
        // both are polled together.
        await(() -> server.node.revoked.contains("ev-demo-2026") && MeDoc.getCachedMeDocument().getEvents().isEmpty());
        // The REMOVE_EVENT_ROW action carries the removed event itself as its argument.
        assertEquals(event, last(EventListActionType.REMOVE_EVENT_ROW).getArg());
    }
}
