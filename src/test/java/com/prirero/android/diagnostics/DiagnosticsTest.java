/*
 * Two Robolectric tests show DiagnosticsFragment on top of PrireRoActivity, with a StubServer
 * started before each test and closed after it. The first points the active event at the stub
 * node, waits until the nodeversion view reads stub-node-1, and then checks that the nodeurl view
 * shows the node's URL. The second switches the directory service override on and recreates the
 * activity. It then fills in the override dialog that returns with the recreated activity,
 * confirms it, and checks the URL that DirectoryService reports. Polling uses the shared await
 * helper from ReplicationTest.
 */
package com.prirero.android.diagnostics;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.prirero.android.PrireRoActivity;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.R;
import com.prirero.android.api.DirectoryService;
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
import org.robolectric.android.controller.ActivityController;

import static com.prirero.android.sync.ReplicationTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
        // Clears the active event and closes the database manager so the next test starts without
        // them.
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
        // The views exist only after the fragment commits, and the version arrives from the node
        // asynchronously, so both are polled for.
        await(() -> activity.findViewById(R.id.nodeversion) != null
                && "stub-node-1".contentEquals(((TextView) activity.findViewById(R.id.nodeversion)).getText()));
        assertEquals(server.node.getUrl(), ((TextView) activity.findViewById(R.id.nodeurl)).getText().toString());
    }

    /** The directory service URL asked for when the override is switched on is taken also after the activity is recreated. */
    @Test
    public void dsOverrideChosenAfterTheActivityIsRecreatedIsTaken() throws Exception {
        ActivityController<PrireRoActivity> controller = Robolectric.buildActivity(PrireRoActivity.class).setup();
        FragmentHelper.addTopFragment(new DiagnosticsFragment(), "diagnostics", false);
        await(() -> controller.get().findViewById(R.id.activate_ds_override) != null);
        ((CompoundButton) controller.get().findViewById(R.id.activate_ds_override)).setChecked(true);
        // Idling commits the dialog fragment before recreation, so it becomes part of the saved
        // state.
        shadowOf(Looper.getMainLooper()).idle();

        try {
            // Recreation rebuilds the dialog fragment from saved state on a new fragment manager,
            // so the dialog has to be looked up again there; findFirst().get() throws if no such
            // fragment was restored.
            PrireRoActivity recreated = controller.recreate().get();
            shadowOf(Looper.getMainLooper()).idle();
            // The first one is the dialog that was showing; the switch, restored on, may ask again on top of it.
            AlertDialog dialog = (AlertDialog) recreated.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> "diagnostic_ds_override_dialog".equals(f.getTag()))
                    .map(f -> ((DialogFragment) f).getDialog()).findFirst().get();
            ((EditText) dialog.findViewById(R.id.address)).setText("http://localhost:9/ds");
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals("http://localhost:9/ds/", DirectoryService.getDirectoryServiceUrl());
        } finally {
            // The custom URL is static state, so it is reset in finally to keep a failed assertion
            // from leaking it into other tests.
            DirectoryService.setCustomDsUrl(null);
        }
    }
}
