/*
 * Runs the PDF screen end to end inside a real activity against the stub server. setUp shortens
 * replication polling, points the directory lookup at the stub node and starts the activity. The
 * test then syncs the event by code, opens its guide nav doc through NavEventsUtils and waits for
 * ShowPdfFragment. It checks the share chooser intent and the cached file the intent points at,
 * then presses back twice. tearDown stops replication before it clears the active event and closes
 * the databases and the server.
 */
package com.prirero.android.pdf;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.couchbase.lite.replicator.Replication;
import com.prirero.android.PrireRoActivity;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.R;
import com.prirero.android.fragments.sync.data.SyncParams;
import com.prirero.android.helpers.ExternalStorageHelper;
import com.prirero.android.helpers.FragmentHelper;
import com.prirero.android.helpers.NavEventsUtils;
import com.prirero.android.pdf.showpdf.ShowPdfFragment;
import com.prirero.android.services.ReplicationManager;
import com.prirero.android.utils.RenderValues;
import com.prirero.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static com.prirero.android.sync.ReplicationTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The PDF screen: the sample event's document nav doc, opened as the menu row does, shows its PDF
 * attachment with the toolbar; share sends the file; back closes the search, then the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfScreenTest {
    private PrireRoApplication app;
    private StubServer server;
    private PrireRoActivity activity;

    @Before
    public void setUp() throws Exception {
        app = PrireRoApplication.getInstance();
        server = StubServer.start();
        // A 100 ms poll interval lets replication pick up node changes quickly enough for await to
        // see them.
        Replication.pollIntervalMillis = 100;
        // These two preferences send the directory lookup to the stub node. commit() writes them
        // at once, before the activity starts reading them.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("ds_override", true).putString("ds_override_url", server.node.getUrl()).commit();
        // setup() takes the activity through create, start and resume, so fragments can be added
        // to it straight away.
        activity = Robolectric.buildActivity(PrireRoActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Replication stops before the active event is cleared and the databases are closed, so no
        // replicator writes into a closed database.
        ReplicationManager.INSTANCE.stopReplication();
        app.setActiveEvent(null);
        app.getCouchbaseManager().close();
        server.close();
    }

    @Test
    public void documentNavDocShowsItsPdfSharesItAndGoesBack() throws Exception {
        FragmentManager fm = activity.getSupportFragmentManager();
        // The sync is started as if the code had been typed, not chosen from the event list and
        // not from an invitation. The home tag shows the sync has finished.
        FragmentHelper.startSyncFragmentWithActCode("DEMO2026", SyncParams.INSTANCE.openedFromEventList(false).isAnInvitation(false));
        await(() -> fm.findFragmentByTag("home") != null);

        // The same presentNav URL a menu row runs, with empty render values.
        NavEventsUtils.runAction("prirero://presentNav?_id=nav_guide", new RenderValues());
        // Waiting for the fragment to be resumed as well ensures its toolbar views exist before
        // the buttons are clicked.
        await(() -> fm.findFragmentByTag("nav_guide") instanceof ShowPdfFragment && fm.findFragmentByTag("nav_guide").isResumed());
        Fragment pdf = fm.findFragmentByTag("nav_guide");

        activity.findViewById(R.id.shareButton).performClick();
        // Sharing goes through a chooser started for a result, and the actual ACTION_SEND intent
        // sits in the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Event guide", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The stream URI's last segment is the nav doc id plus ".pdf", which is also the file name
        // under the cache's "pdf" folder.
        assertEquals("nav_guide.pdf", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        File file = new File(new File(ExternalStorageHelper.getCacheDir(app), "pdf"), "nav_guide.pdf");
        // ISO-8859-1 maps each byte to exactly one char, so the binary file can be read as a
        // string and checked for the PDF header.
        assertTrue("the shared file is the PDF attachment", new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").startsWith("%PDF-"));

        // Search is opened first so that the first back press has something to close.
        activity.findViewById(R.id.searchButton).performClick();
        activity.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After the first back only the search is closed, so the fragment is still added.
        assertTrue("the first back closes the search", pdf.isAdded());
        activity.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The second back removes the PDF fragment, so its tag can no longer be found.
        assertNull(fm.findFragmentByTag("nav_guide"));
    }
}
