package com.prirero.android.diagnostics;

import android.widget.TextView;

import com.prirero.android.PrireRoActivity;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.R;
import com.prirero.android.fragments.DiagnosticsFragment;
import com.prirero.android.helpers.FragmentHelper;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.prirero.android.sync.ReplicationTest.await;
import static org.junit.Assert.assertEquals;

/**
 * The diagnostics screen shows the active event's node and the version its node reports.
 */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticsTest {
    private PrireRoApplication app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = PrireRoApplication.getInstance();
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        app.setActiveEvent(null);
        app.getCouchbaseManager().close();
        server.close();
    }

    @Test
    public void showsTheNodeAndItsVersion() throws Exception {
        PrireRoEvent event = new PrireRoEvent();
        event.setEventId("ev-demo-2026");
        event.setPersonId("pax-ada");
        event.setNodeUrl(server.node.getUrl());
        app.setActiveEvent(event);
        PrireRoActivity activity = Robolectric.buildActivity(PrireRoActivity.class).setup().get();
        FragmentHelper.addTopFragment(new DiagnosticsFragment(), "diagnostics", false);
        await(() -> activity.findViewById(R.id.nodeversion) != null
                && "stub-node-1".contentEquals(((TextView) activity.findViewById(R.id.nodeversion)).getText()));
        assertEquals(server.node.getUrl(), ((TextView) activity.findViewById(R.id.nodeurl)).getText().toString());
    }
}
