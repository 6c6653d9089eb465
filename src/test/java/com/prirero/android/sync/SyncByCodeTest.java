/*
 * Runs the sync-by-code flow in a real activity against the stub server's node and checks what the
 * user would see. setUp first points the static application fields of several app classes at this
 * test's application, then sets the directory override preferences and starts the activity. Each
 * test starts the sync with a code and waits with the shared await until a tagged fragment,
 * dialog, server log line or mail appears. The lock test also types codes into the lock screen,
 * follows the mailed reset link through the activity controller and checks the stored lock hash.
 * tearDown stops replication before it clears the event and closes the databases and the server.
 */
package com.prirero.android.sync;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.couchbase.lite.replicator.Replication;
import com.prirero.android.PrireRoActivity;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.R;
import com.prirero.android.bottombar.BottomNavUtils;
import com.prirero.android.dialogs.BlockerDialog;
import com.prirero.android.fragments.CoreFragment;
import com.prirero.android.fragments.sync.SyncFragment;
import com.prirero.android.fragments.sync.data.SyncParams;
import com.prirero.android.fragments.sync.task.LoadKickbackTask;
import com.prirero.android.functions.CacheFileHelper;
import com.prirero.android.helpers.AppHelper;
import com.prirero.android.helpers.FragmentHelper;
import com.prirero.android.lock.event.managers.EventLockManager;
import com.prirero.android.lock.event.set.SetLockFragment;
import com.prirero.android.lock.event.show.ShowLockFragment;
import com.prirero.android.models.MeDoc;
import com.prirero.android.services.ReplicationManager;
import com.prirero.android.tasks.DirectoryServiceTask;
import com.prirero.android.ui.views.CoreFragmentView;
import com.prirero.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import sun.misc.Unsafe;

import static com.prirero.android.sync.ReplicationTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 3: a code typed on the sync screen finds its node, activates, loads kickbacks, replicates,
 * indexes and opens the event's home screen; the node's blockers, a wrong code and a node that is down are shown.
 * An event lock whose attempts ran out is reset through the link the node mails.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncByCodeTest {
    private PrireRoApplication app;
    private StubServer server;
    private org.robolectric.android.controller.ActivityController<PrireRoActivity> controller;
    private PrireRoActivity activity;

    @Before
    public void setUp() throws Exception {
        app = PrireRoApplication.getInstance();
        // This must run before the activity starts, so the screens it creates already see this
        // test's application.
        useThisTestsApplication();
        server = StubServer.start();
        Replication.pollIntervalMillis = 100;
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("ds_override", true).putString("ds_override_url", server.node.getUrl()).commit();
        // The controller is kept so the lock test can deliver a new intent to the same activity.
        controller = Robolectric.buildActivity(PrireRoActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        ReplicationManager.INSTANCE.stopReplication();
        app.setActiveEvent(null);
        app.getCouchbaseManager().close();
        server.close();
    }

    /**
     * Reads the fragment manager on each call, so every lookup sees the activity's current one.
     */
    private FragmentManager fm() {
        return activity.getSupportFragmentManager();
    }

    @Test
    public void codeOpensTheEventHomeScreen() throws Exception {
        // The lowercase code is still expected to activate ev-demo-2026 for pax-ada.
        FragmentHelper.startSyncFragmentWithActCode("demo2026", SyncParams.INSTANCE.openedFromEventList(false).isAnInvitation(false));
        await(() -> fm().findFragmentByTag("home") != null);
        assertEquals("ev-demo-2026", app.getActiveEvent().getEventId());
        assertEquals("pax-ada", app.getActiveEvent().getPersonId());
        // Once home is shown, the sync fragment has to be gone.
        assertNull(fm().findFragmentByTag("sync"));
    }

    @Test
    public void blockersAreAskedThenAgreedTo() throws Exception {
        FragmentHelper.startSyncFragmentWithActCode("TERMS2026", SyncParams.INSTANCE.openedFromEventList(false).isAnInvitation(false));
        await(() -> blockerDialog() != null);
        // Agreeing passes the dialog's CPT_ARG value back to the sync fragment, which is then
        // expected to finish activation as pax-bob.
        Fragment sync = fm().findFragmentByTag("sync");
        ((SyncFragment) sync).onBlockerAgreed(blockerDialog().getArguments().getInt(BlockerDialog.CPT_ARG));
        await(() -> fm().findFragmentByTag("home") != null);
        assertEquals("pax-bob", app.getActiveEvent().getPersonId());
    }

    @Test
    public void unknownCodeShowsTheFindNodeError() throws Exception {
        FragmentHelper.startSyncFragmentWithActCode("NOPE2026", SyncParams.INSTANCE.openedFromEventList(false).isAnInvitation(false));
        // Waits first for the find request in the node log, so the dialog checked next belongs to
        // this sync.
        await(() -> server.node.log.stream().anyMatch(l -> l.contains("/api/v1/node/find")));
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's message must contain the error code 1105, and the flow must stop before any
        // /activate request.
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("1105"));
        assertNull(fm().findFragmentByTag("home"));
        assertTrue(server.node.log.stream().noneMatch(l -> l.contains("/activate")));
    }

    @Test
    public void aNodeThatIsDownShowsTheServerError() throws Exception {
        server.node.down = true;
        FragmentHelper.startSyncFragmentWithActCode("DEMO2026", SyncParams.INSTANCE.openedFromEventList(false).isAnInvitation(false));
        // Waits for a dialog that shows 1158 specifically, because an earlier dialog could be the
        // latest one for a while.
        await(() -> ShadowDialog.getLatestDialog() != null && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().contains("1158"));
        assertNull(fm().findFragmentByTag("home"));
    }

    @Test
    public void offlineTheSyncDoesNotStart() throws Exception {
        // A null active network makes the device look offline.
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        FragmentHelper.startSyncFragmentWithActCode("DEMO2026", SyncParams.INSTANCE.openedFromEventList(false).isAnInvitation(false));
        await(() -> fm().findFragmentByTag("no_internet_dialog") != null);
        assertNull(fm().findFragmentByTag("sync"));
        // Offline, the sync fragment is never added and the node sees no find request.
        assertTrue(server.node.log.stream().noneMatch(l -> l.contains("/api/v1/node/find")));
    }

    @Test
    public void revokedAccessRemovesTheEventOnTheNextInquiry() throws Exception {
        FragmentHelper.startSyncFragmentWithActCode("DEMO2026", SyncParams.INSTANCE.openedFromEventList(false).isAnInvitation(false));
        await(() -> fm().findFragmentByTag("home") != null);
        // The node now reports the event as revoked. The next directory inquiry, which calls
        // /api/v1/node/nearest, is expected to remove it and clear the active event.
        server.node.revoked.add("ev-demo-2026");
        new DirectoryServiceTask().execute();
        await(() -> app.getActiveEvent() == null);
        assertTrue(server.node.log.stream().anyMatch(l -> l.contains("/api/v1/node/nearest")));
        // the removal ends by starting the app's executors again, which the next test needs
        await(() -> !com.prirero.android.concurrent.ThreadManager.getThreadPoolExecutor().isShutdown());
    }

    @Test
    public void aMovedNodeIsFollowed() throws Exception {
        FragmentHelper.startSyncFragmentWithActCode("DEMO2026", SyncParams.INSTANCE.openedFromEventList(false).isAnInvitation(false));
        await(() -> fm().findFragmentByTag("home") != null);
        // The node now gives DEMO2026 the node path /eu-2. The next inquiry must move the event to
        // that URL and post its app manifest there.
        server.node.directoryChange(new java.util.HashMap<>(java.util.Map.of("code", "DEMO2026", "node_path", "/eu-2")));
        new DirectoryServiceTask().execute();
        await(() -> app.getActiveEvent().getNodeUrl().equals(server.node.getUrl() + "/eu-2"));
        assertTrue(server.node.log.contains("POST /eu-2/api/v1/events/ev-demo-2026/app_manifest"));
    }

    @Test
    public void aLockWithNoAttemptsLeftIsResetThroughTheMailedLink() throws Exception {
        // MINI2026 leads to the set-lock screen before home. The code is typed twice, then the
        // test waits for home with no lock screen.
        FragmentHelper.startSyncFragmentWithActCode("MINI2026", SyncParams.INSTANCE.openedFromEventList(false).isAnInvitation(false));
        await(() -> fm().findFragmentByTag("event_lock_fragment") instanceof SetLockFragment);
        typeCode("1234", "1234");
        await(() -> fm().findFragmentByTag("home") != null && fm().findFragmentByTag("event_lock_fragment") == null);
        // Syncing the active event again brings up the show-lock screen, which asks for the
        // existing code.
        FragmentHelper.startSyncFragmentWithPendingEvent(app.getActiveEvent());
        await(() -> fm().findFragmentByTag("event_lock_fragment") instanceof ShowLockFragment);
        for (String code : new String[]{"1111", "2222", "3333", "1234"}) typeCode(code, null); // 3 attempts: the right code comes too late
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !server.node.mails.isEmpty());
        assertEquals("ann@sample.example", server.node.mails.get(0).get("to"));
        // Delivers the mailed token as a deep link to the running activity. The link syncs the
        // event again and opens the set-lock screen.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("com.prirero.trars16://reset-event-lock?token=" + server.node.mails.get(0).get("token"))));
        await(() -> fm().findFragmentByTag("event_lock_fragment") instanceof SetLockFragment && fm().findFragmentByTag("sync") == null); // the link syncs the event again
        typeCode("5678", "5678");
        await(() -> fm().findFragmentByTag("event_lock_fragment") == null);
        // The stored lock code must be SetLockFragment.hash of the new code, not the plain text.
        assertEquals(SetLockFragment.hash("5678"), ((java.util.Map<?, ?>) MeDoc.getCachedMeDocument().getLockData(app.getActiveEvent())).get("code"));
    }

    /**
     * Fills the password field, and the confirmation only when one is given (null on the show-lock
     * screen), then presses OK.
     */
    private void typeCode(String code, String confirm) {
        android.view.View root = fm().findFragmentByTag("event_lock_fragment").getView();
        ((EditText) root.findViewById(R.id.password)).setText(code);
        if (confirm != null) ((EditText) root.findViewById(R.id.password_confirm)).setText(confirm);
        root.findViewById(R.id.ok_button).performClick();
    }

    /**
     * The screens and the lock manager keep the application they first met (one application a
     * process on a device); Robolectric makes a new one for each test, so they are pointed at this one.
     */
    private void useThisTestsApplication() throws Exception {
        // The static fields below can be final, and reflection cannot set a static final field.
        // Writing through Unsafe at the field's static base and offset changes them anyway.
        Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Unsafe unsafe = (Unsafe) theUnsafe.get(null);
        for (Class<?> c : new Class<?>[]{CoreFragment.class, CoreFragmentView.class, FragmentHelper.class,
                BottomNavUtils.class, DirectoryServiceTask.class, AppHelper.class, CacheFileHelper.class,
                LoadKickbackTask.class}) {
            for (Field f : c.getDeclaredFields()) {
                // Only fields whose declared type is exactly PrireRoApplication are replaced.
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == PrireRoApplication.class) {
                    unsafe.putObject(unsafe.staticFieldBase(f), unsafe.staticFieldOffset(f), app);
                }
            }
        }
        // EventLockManager keeps the application in an instance field of its singleton, so normal
        // reflection is enough there.
        Field lockApp = EventLockManager.class.getDeclaredField("prireRoApplication");
        lockApp.setAccessible(true);
        lockApp.set(EventLockManager.getInstance(), app);
    }

    /**
     * The blocker dialog can be attached to the activity or to the sync fragment's child manager.
     * The activity is searched first, and null is returned when neither has one.
     */
    private BlockerDialog blockerDialog() {
        for (Fragment f : fm().getFragments()) {
            if (f instanceof BlockerDialog) return (BlockerDialog) f;
        }
        Fragment sync = fm().findFragmentByTag("sync");
        if (sync != null) {
            for (Fragment f : sync.getChildFragmentManager().getFragments()) {
                if (f instanceof BlockerDialog) return (BlockerDialog) f;
            }
        }
        return null;
    }
}
