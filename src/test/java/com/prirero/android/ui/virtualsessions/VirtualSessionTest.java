/*
 * Drives the live-session view model and the countdown view under Robolectric against a StubServer
 * node. setUp starts a new server for each test and makes an event pointing at that node the app's
 * active event. The tests check what the model sent by matching exact strings in the node's
 * request log, waiting with await until the model's LiveData or the log changes. tearDown closes
 * the websocket before it clears the active event and closes the server.
 */
package com.prirero.android.ui.virtualsessions;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prirero.android.PrireRoApplication;
import com.prirero.android.ui.layouts.CountdownTimerView;
import com.prirero.android.ui.virtualsessions.model.VirtualSession;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.utils.websockets.WebSocketManager;
import com.prirero.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static com.prirero.android.sync.ReplicationTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Job 2: the live session's model reads the session from the node, joins its viewers, asks a
 * question, and tells the node when the viewer leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class VirtualSessionTest {
    /**
     * Its node log holds entries such as "POST /api/..." or "WS register ...", and the tests match
     * them as whole strings.
     */
    private StubServer server;
    /**
     * Kept in a field so the socket test can open the websocket for the same event.
     */
    private PrireRoEvent event;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        event = new PrireRoEvent();
        event.setEventId("ev-demo-2026");
        event.setPersonId("pax-ada");
        event.setServerAuthKey("node-key-ada");
        event.setNodeUrl(server.node.getUrl());
        // Set as the app-wide active event; tearDown clears it, so no later test reaches this
        // node.
        PrireRoApplication.getInstance().setActiveEvent(event);
    }

    @After
    public void tearDown() {
        // 1000 is the WebSocket normal-closure status. The socket and its listeners are closed
        // while the server is still up.
        WebSocketManager.getInstance().closeWebSocketAndRemoveListeners(1000, "done");
        PrireRoApplication.getInstance().setActiveEvent(null);
        server.close();
    }

    @Test
    public void watchAskAndLeave() throws Exception {
        // The id "ls-keynote" given to the Factory is the session segment of every node path
        // checked below.
        VirtualSessionViewModel vm = new VirtualSessionViewModel.Factory("ls-keynote").create(VirtualSessionViewModel.class);
        // The session arrives asynchronously, so the test waits for the LiveData instead of
        // reading it at once.
        await(() -> vm.getSessionLiveData().getValue() != null);
        assertTrue(vm.getSessionLiveData().getValue().isLive());

        vm.startWatching();
        await(() -> vm.getInteractionsLiveData().getValue() != null);
        assertEquals(1, vm.getInteractionsLiveData().getValue().getViewers().getCount());

        vm.sendQuestion("Where are the slides?", false);
        await(() -> vm.getQuestionPostedEvent().getValue() != null);
        // The question is logged as a POST under both the event id and the session id, so a change
        // to either or to the method fails this check.
        assertTrue(server.node.log.contains("POST /api/v1/eid/ev-demo-2026/live-stream/ls-keynote/questions"));

        vm.stopWatching();
        // Leaving has no LiveData to observe, so the test waits on the node log instead.
        await(() -> server.node.log.contains("POST /api/v1/eid/ev-demo-2026/live-stream/ls-keynote/stop-watching"));
    }

    /** Another viewer's claps reach the screen over the node's websocket, also after leaving and returning. */
    @Test
    public void socketSignalsArriveAfterReturning() throws Exception {
        WebSocketManager sockets = WebSocketManager.getInstance();
        // The socket is opened for the active event before the model starts watching.
        sockets.setWebSocket(sockets.initWebSocket(event));
        VirtualSessionViewModel vm = new VirtualSessionViewModel.Factory("ls-keynote").create(VirtualSessionViewModel.class);
        vm.startWatching();
        vm.stopWatching();
        vm.startWatching();
        String type = "WS register liveStream/ls-keynote/interactions";
        String watch = "POST /api/v1/eid/ev-demo-2026/live-stream/ls-keynote/start-watching";
        // Waits for two socket registrations and two start-watching posts, one of each per
        // startWatching call, so the second round reached the node too.
        await(() -> Collections.frequency(server.node.log, type) == 2 && Collections.frequency(server.node.log, watch) == 2);
        // await is used as a plain wait here, giving the second registration 500 ms before the
        // clap is sent.
        long settled = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > settled);

        // Another viewer's clap is posted straight to the node over HttpURLConnection, bypassing
        // the view model.
        HttpURLConnection clap = (HttpURLConnection) new URL(server.node.getUrl() + "/api/v1/eid/ev-demo-2026/log/live-stream/ls-keynote/reactions").openConnection();
        clap.setRequestMethod("POST");
        clap.setDoOutput(true);
        clap.getOutputStream().write("{\"claps\": 3}".getBytes());
        assertEquals(200, clap.getResponseCode());
        // The body carries 3 claps and the model must show exactly 3, so the count reaches the
        // screen unchanged.
        await(() -> vm.getInteractionsLiveData().getValue() != null && vm.getInteractionsLiveData().getValue().getReactions().getClaps() == 3);
    }

    /**
     * The countdown of a session that is yet to start ticks once its view is attached, also when
     * the session came first, and a new session leaves what other views of the window have posted.
     */
    @Test
    public void countdownTicksWithoutDroppingOtherViewsCallbacks() throws Exception {
        // A real activity gives the countdown a window to attach to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        CountdownTimerView countdown = new CountdownTimerView(activity);
        // The start time is in seconds (milliseconds divided by 1000) and 30 s ahead, so the
        // session has not started and the timer shows about 00:00:30.
        VirtualSession later = new VirtualSession("ls-later", null, null, 0, 0, false, false, false, false,
                System.currentTimeMillis() / 1000 + 30, null, false, false, null, null);
        // The session is set before the view is attached, which is the "session came first" case.
        countdown.setSession(later);
        String shownFirst = timerText(countdown);

        root.addView(countdown);
        // A little over one second, so at least one tick must fall inside the wait.
        long afterASecond = System.currentTimeMillis() + 1100;
        await(() -> {
            // Each round runs the main-looper tasks due within the next 250 ms, so posted ticks
            // actually run.
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            return System.currentTimeMillis() > afterASecond;
        });
        assertTrue(shownFirst + " still shown", !shownFirst.equals(timerText(countdown)));

        View other = new View(activity);
        root.addView(other);
        AtomicBoolean otherRan = new AtomicBoolean();
        // This runnable is due in 100 ms and the looper is then idled 250 ms, so setting a session
        // again must leave callbacks posted by other views in place.
        other.postDelayed(() -> otherRan.set(true), 100);
        countdown.setSession(later);
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        assertTrue(otherRan.get());
    }

    /**
     * Returns "" when no child shows a clock; every child is cast to TextView, so a child of
     * another type throws ClassCastException.
     */
    private static String timerText(CountdownTimerView countdown) {
        // Of the three texts, the timer is the one that shows the clock.
        for (int i = 0; i < countdown.getChildCount(); i++) {
            String text = ((TextView) countdown.getChildAt(i)).getText().toString();
            // Two digits per field, such as "00:00:29".
            if (text.matches("\\d\\d:\\d\\d:\\d\\d")) {
                return text;
            }
        }
        return "";
    }
}
