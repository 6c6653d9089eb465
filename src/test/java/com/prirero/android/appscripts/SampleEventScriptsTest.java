/*
 * Runs the sample event's scripts against a device database for event ev-demo-2026, with pax-ada
 * as the participant. The scripts come from the appscripts JSON under DATA, plus extra test/
 * scripts added in setUp. setUp writes the conversation, design and session documents, sets
 * AsEvent's static ids and AsActPax's properties, and installs the scripts through AppScripts and
 * a JsSources adapter. Each test runs a script either synchronously or asynchronously while the
 * main looper is pumped for its UI work. Results are checked in the database, in started intents,
 * in the WebView, or as the value passed to done.
 */
package com.prirero.android.appscripts;

import com.prirero.android.PrireRoApplication;
import com.prirero.android.R;
import com.prirero.android.api.PrireRoApi;
import com.prirero.android.appscripts.core.AsExecutor;
import com.prirero.android.appscripts.core.AsExecutorProvider;
import com.prirero.android.appscripts.core.OnScriptExecutedCallBack;
import com.prirero.android.appscripts.core.context.AsActPax;
import com.prirero.android.appscripts.core.context.AsEvent;
import com.prirero.android.helpers.AppHelper;
import com.prirero.android.helpers.FeedHelper;
import com.prirero.android.models.LinkedText;
import com.prirero.android.models.AppScriptInfo;
import com.prirero.android.models.AppScripts;
import com.prirero.android.models.JsSources;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.navigation.FunctionDispatchTest;
import com.prirero.android.utils.ObjectMapperFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import com.prirero.android.appscripts.core.model.AsRadar;
import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.Identifier;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.widget.TextView;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sample event's scripts (its appscripts document), run through the app's executor: the
 * conversation scripts, and the Scripts screen's scripts that reach each part of ctx.
 */
// By name: the node stand-in started by the last test shares the database stand-in's classes with the app.
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class SampleEventScriptsTest {
    /**
     * A relative path, so it is resolved against the JVM's working directory.
     */
    private static final File DATA = new File("stubs/server/data/node/ev-demo-2026");
    private final PrireRoApplication app = PrireRoApplication.getInstance();
    private PrireRoEvent event;
    private AsExecutor executor;
    private FragmentActivity activity;
    /** Set to have runOnUi recreate the activity once while the alert shows, before pressing OK. */
    private boolean recreateOnAlert;

    @SuppressWarnings("unchecked")
    private static Map<String, Object> read(String name) throws IOException {
        return ObjectMapperFactory.getObjectMapper().readValue(new File(DATA, name + ".json"), Map.class);
    }

    @Before
    public void setUp() throws Exception {
        event = new PrireRoEvent();
        event.setEventId("ev-demo-2026");
        event.setPersonId("pax-ada");
        event.setDeviceDatabase(app.getDeviceServer().openDatabase(PrireRoApi.getEventLocalDatabaseName(event), true));
        app.setActiveEvent(event);
        event.getDeviceDatabase().create(read("conv-welcome"));
        event.getDeviceDatabase().create(read("_design_demo"));
        event.getDeviceDatabase().create(read("ses-keynote"));
        // The appscripts document gets a fixed revision, and the test/ scripts are added to it
        // before it becomes the source set.
        Map<String, Object> scripts = read("appscripts");
        scripts.put("_rev", "1-sample");
        // Passes the read error itself to done as a result, so its fields can be checked.
        scripts.put("test/missing", "function (ctx, params, done) { ctx.event.db.get('nope', {}, function (err) { done(null, err); }); }");
        // The OK button's action is the only place done is called, so the script answers only once
        // runOnUi presses OK.
        scripts.put("test/alert", "function (ctx, params, done) { ctx.event.ui.alert({ title: 'Hi', message: ctx.event.eid,"
                + " buttons: [{ title: 'OK', action: function () { done(null, 'pressed'); } }] }).show(); }");
        // Saves a document whose id is "link-" plus params.metadata, with the link's text.
        scripts.put("test/link", "function (ctx, params, done) {"
                + " ctx.event.db.insert({ _id: 'link-' + params.metadata, text: params.text }, {}, function (err) { done(err); }); }");
        // Chains replicate(true), db.replicate without doc_ids, openParentEvent and a
        // cameraCapture with source "video". It then answers seven values in order: two track
        // results, the three error messages, whether nav_none exists, and isParentEventActivated.
        scripts.put("test/parts", "function (ctx, params, done) { var ev = ctx.event;"
                + " ev.replicate(true); ev.db.replicate({}, function (noIds) { ev.openParentEvent(function (parent) {"
                + " ev.ui.cameraCapture({ source: 'video' }, function (source) { done(null, [ev.track('tap', { block: 'x' }), ev.track('', {}),"
                + " noIds.message, parent.message, source, ev.ui.getNav('nav_none').exists, ev.isParentEventActivated()]); }); }); }); }");
        // Calls db.list with "scripts", "sessions" and "names" and answers res.names. The design
        // document it needs is written only by dbListAndSaveAttachment.
        scripts.put("test/list", "function (ctx, params, done) { ctx.event.db.list('scripts', 'sessions', 'names', {}, function (err, res) { done(err, res.names); }); }");
        // First saves an attachment with only the id, which should fail for lack of a revision. It
        // then saves with the inserted doc and answers the first error's message and the stored
        // attachment's content_type.
        scripts.put("test/attach", "function (ctx, params, done) { var db = ctx.event.db; db.insert({ fp_type: 'x' }, {}, function (e, doc) {"
                + " db.saveAttachment({ id: doc.id }, { name: 'a', contentType: 'text/plain', file: params.file }, function (noRev) {"
                + " db.saveAttachment(doc, { name: 'a', contentType: 'text/plain', file: params.file }, function (err, res) {"
                + " db.get(res.id, {}, function (e, saved) { done(null, [noRev.message, saved._attachments.a.content_type]); }); }); }); }); }");
        // Calls done with res.name and res.text joined by a space, on a result whose ok is falsy.
        scripts.put("test/signal", "function (ctx, params, done) { ctx.event.addSignalListener('script/ping', 'ping', function (err, res) {"
                + " if (!res.ok) { done(null, res.name + ' ' + res.text); } }); }");
        // Answers the permission status, or the error's message when the call fails.
        scripts.put("test/permission", "function (ctx, params, done) { ctx.device.permissions({ permission_type: params.type }, function (err, res) {"
                + " done(null, err ? err.message : res.status); }); }");
        // Creates a radar for one UUID and returns it. Its range listener stores the beacon count
        // and the first beacon's major and minor in the "ranged" document.
        scripts.put("test/radar", "function (ctx, params, done) { var radar = ctx.device.ibeacons.createRadar('r', '"
                + "f7826da6-4fa2-4e98-8024-bc5b71e0893e', false); radar.addEventListener('range', function (b) {"
                + " ctx.event.db.insert({ _id: 'ranged', text: b.length + ' ' + b[0].major + '/' + b[0].minor }, {}, function () {}); }); done(null, radar); }");
        // AsEvent's ids are static fields. The check script's first line reports them as "event
        // ev-demo-2026 pax-ada DEMO2026".
        AsEvent.eid = "ev-demo-2026";
        AsEvent.pid = "pax-ada";
        AsEvent.shortcode = "DEMO2026";
        // The participant's properties come from pax-ada.json; the check script's "pax Ada" line
        // reads them.
        AsActPax.setProperties(read("pax-ada"));
        AppScripts.INSTANCE.setSources(scripts);
        executor = AsExecutorProvider.get();
        executor.setAppScripts(new JsSources() {
            @Override
            public String getCurrentRevision() {
                return AppScripts.INSTANCE.getCurrentRevision();
            }

            @Override
            public String getJsSourceCode(String jsPath) throws IOException {
                return AppScripts.INSTANCE.getJsSourceCode(jsPath);
            }

            @Override
            public String getJsSourceForRequire(String moduleId) throws IOException {
                return AppScripts.INSTANCE.getJsSourceForRequire(moduleId);
            }

            @Override
            public boolean appScriptsEnabled() {
                return true;
            }
        });
    }

    @After
    public void tearDown() {
        app.setActiveEvent(null);
    }

    /**
     * Always adds conversation_id conv-welcome, the document the conversation scripts change,
     * before the alternating key and value arguments.
     */
    private void run(String path, Object... kv) throws Throwable {
        Map<String, Object> params = new HashMap<>();
        params.put("conversation_id", "conv-welcome");
        for (int i = 0; i < kv.length; i += 2) params.put((String) kv[i], kv[i + 1]);
        executor.runScriptSynchronously(AppScriptInfo.fromPathAndParams(path, params));
    }

    private Map<?, ?> conversation() throws Exception {
        return event.getDeviceDatabase().get(Map.class, "conv-welcome");
    }

    @Test
    public void detailsScriptsRenameAndRemoveParticipants() throws Throwable {
        run("conversation/rename", "chat_name", "Speakers");
        assertEquals("Speakers", conversation().get("chat_name"));

        // Kicking pax-bob leaves pax-ada as the only participant.
        run("conversation/interactions", "kick_participant", java.util.Collections.singletonList("pax-bob"));
        List<?> participants = (List<?>) conversation().get("participants");
        assertEquals(1, participants.size());
        assertEquals("pax-ada", ((Map<?, ?>) participants.get(0)).get("_id"));
    }

    @Test
    public void checkScriptReachesEachPartOfCtx() throws Throwable {
        // Every entry is turned into text with String.valueOf. Entry 1 is checked only by prefix,
        // while entries 2 to 8 must match exactly.
        List<String> lines = ((List<?>) executor.runScriptSynchronously(AppScriptInfo.fromPathAndParams("scripts/check", null)))
                .stream().map(String::valueOf).collect(Collectors.toList());

        assertEquals("event ev-demo-2026 pax-ada DEMO2026", lines.get(0));
        assertTrue(lines.get(1), lines.get(1).startsWith("device android "));
        assertEquals(java.util.Arrays.asList("mustache x+y", "db script_check", "destroy ok", "cache kept", "pax Ada", "view 1 sessions", "request 200"), lines.subList(2, 9));
        // test/missing answers with the error instead of failing, so its error field, not_found,
        // can be read.
        Map<?, ?> missing = (Map<?, ?>) executor.runScriptSynchronously(AppScriptInfo.fromPathAndParams("test/missing", null));
        assertEquals("not_found", missing.get("error"));
    }

    /** Runs a script on a screen while the main looper turns (its UI work runs there), pressing OK on its alert. */
    private Object runOnUi(String path) throws Exception {
        return runOnUi(path, null);
    }

    /**
     * Builds a FragmentActivity with a PageFragment in its content view, and tells AppHelper that
     * an activity exists and has resumed, before the script is started.
     */
    private Object runOnUi(String path, Map<String, Object> params) throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FunctionDispatchTest.PageFragment()).commitNow();
        AppHelper.INSTANCE.setActivityExists(true);
        AppHelper.INSTANCE.notifyPostResume(activity.getSupportFragmentManager());
        AtomicReference<Object> result = new AtomicReference<>();
        executor.runScript(AppScriptInfo.fromPathAndParams(path, params), new OnScriptExecutedCallBack() {
            @Override
            public void onSuccessResult(Object r) {
                result.set(r);
            }

            @Override
            public void onErrorResult(Throwable throwable) {
                result.set(throwable);
            }
        });
        // Pumps the main looper every 25 ms for up to 600 rounds, about 15 seconds. It always runs
        // at least 20 rounds, even once a result is set. In each round a showing alert_dialog
        // either causes one activity recreation, when recreateOnAlert is set, or gets its positive
        // button clicked.
        for (int i = 0; i < 600 && (result.get() == null || i < 20); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment alert = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("alert_dialog");
            if (alert != null && alert.getDialog() != null && alert.getDialog().isShowing() && recreateOnAlert) {
                // The flag is cleared first so only one recreation happens. A later round then
                // presses OK on the dialog shown after recreation.
                recreateOnAlert = false;
                activity = controller.recreate().get();
            } else if (alert != null && alert.getDialog() != null && alert.getDialog().isShowing()) {
                ((AlertDialog) alert.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
        // Holds the value passed to done, the Throwable from onErrorResult, or null if neither
        // arrived in time.
        return result.get();
    }

    @Test
    public void shareScriptOpensTheSystemChooser() throws Throwable {
        Map<?, ?> result = (Map<?, ?>) runOnUi("scripts/share");

        // exported comes back as the string "true", and the started activity must be a chooser
        // wrapping the shared text.
        assertEquals("true", result.get("exported"));
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("See you at ev-demo-2026\n", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void alertButtonRunsTheScriptsAction() throws Exception {
        assertEquals("pressed", runOnUi("test/alert"));
    }

    @Test
    public void alertKeepsItsActionWhenTheActivityIsRecreated() throws Exception {
        recreateOnAlert = true;
        assertEquals("pressed", runOnUi("test/alert"));
    }

    @Test
    public void evalScriptRunsInTheScreensWebView() throws Exception {
        runOnUi("scripts/eval");

        // The screen's WebView is the first child of webview_container. The script's eval shows up
        // as the last javascript: URL it loaded.
        WebView page = (WebView) ((ViewGroup) activity.findViewById(R.id.webview_container)).getChildAt(0);
        assertEquals("javascript:document.title = 'ev-demo-2026'", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void linkedTextRunsItsScriptWithTheLinksLabelAndMetadata() throws Exception {
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        text.setText("Meet Ada today");
        // The link covers "Ada" at offset 5, with metadata pax-ada. Clicking its span runs
        // test/link, which saves link-pax-ada with the link's label as text.
        FeedHelper.applyFeedLinks(text, Collections.singletonList(new LinkedText("Ada", "pax-ada", 5, "")),
                AppScriptInfo.fromPathAndParams("test/link", null));
        Spanned spanned = (Spanned) text.getText();
        spanned.getSpans(0, spanned.length(), LinkedText.LinkedTextSpan.class)[0].onClick(text);

        Map<?, ?> doc = null;
        // The script runs apart from this thread, so the document is polled every 50 ms, up to 100
        // times, ignoring read errors until it appears.
        for (int i = 0; i < 100 && doc == null; i++) {
            Thread.sleep(50);
            try {
                doc = event.getDeviceDatabase().get(Map.class, "link-pax-ada");
            } catch (Exception notYet) {
            }
        }
        assertNotNull("the link's script did not run", doc);
        assertEquals("Ada", doc.get("text"));
    }

    @Test
    public void aRadarsRangeListenerGetsTheBeaconsInRange() throws Throwable {
        AsRadar radar = (AsRadar) result("test/radar");
        // One beacon with major 1 and minor 7 is reported, so the listener writes "1 1/7": the
        // count, then major/minor.
        radar.notifyRangedBeacons(Collections.singletonList(new Beacon(Identifier.parse("f7826da6-4fa2-4e98-8024-bc5b71e0893e"),
                Identifier.parse("1"), Identifier.parse("7"), -62, 1.8)));

        Map<?, ?> doc = null;
        for (int i = 0; i < 100 && doc == null; i++) {
            Thread.sleep(50);
            try {
                doc = event.getDeviceDatabase().get(Map.class, "ranged");
            } catch (Exception notYet) {
            }
        }
        assertNotNull("the range listener did not run", doc);
        assertEquals("1 1/7", doc.get("text"));
    }

    /**
     * Like run but without the conversation id, and it returns the script's result.
     */
    private Object result(String path, Object... kv) throws Throwable {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) params.put((String) kv[i], kv[i + 1]);
        return executor.runScriptSynchronously(AppScriptInfo.fromPathAndParams(path, params));
    }

    @Test
    public void ctxPartsKeepTheirRules() throws Throwable {
        // The event document from ev-demo-2026.json is converted to EventDocument and set on the
        // event before the script runs.
        event.setEventDoc(ObjectMapperFactory.getObjectMapper().convertValue(read("ev-demo-2026"), com.prirero.android.models.EventDocument.class));

        // Tracking "tap" succeeds and an empty name does not. Replicating without doc_ids, opening
        // a parent event that is not installed, and an unknown camera source each fail with the
        // message shown. nav_none does not exist, and no parent event is activated.
        assertEquals(java.util.Arrays.asList(true, false, "Param doc_ids is mandatory", "Parent event not installed", "unknown source: video", false, false),
                result("test/parts"));
        // The script's ev.replicate(true) has switched the event to online-only replication.
        assertTrue(event.isReplicateInOnlineOnly());
    }

    @Test
    public void dbListAndSaveAttachment() throws Throwable {
        // The design document that db.list needs is written only in this test.
        event.getDeviceDatabase().create(read("_design_scripts"));
        assertEquals(Collections.singletonList("Opening keynote"), result("test/list"));

        // The temp file's path is passed as params.file to both saveAttachment calls. The first
        // fails with no revision, and the second stores the file as text/plain.
        File file = File.createTempFile("note", ".txt");
        java.nio.file.Files.write(file.toPath(), "hi".getBytes());
        assertEquals(java.util.Arrays.asList("Unable to save: no revision found", "text/plain"), result("test/attach", "file", file.getPath()));
    }

    @Test
    public void whenOnlineSignalsReachTheScript() throws Throwable {
        com.prirero.stubserver.StubServer server = com.prirero.stubserver.StubServer.start();

        // The event is pointed at the server's node URL with an auth key, and config is written to
        // the device database before the websocket is opened.
        event.setNodeUrl(server.node.getUrl());
        event.setServerAuthKey("node-key-ada");
        event.getDeviceDatabase().create(read("config"));
        AtomicReference<Object> got = new AtomicReference<>();
        executor.runScript(AppScriptInfo.fromPathAndParams("test/signal", null), new OnScriptExecutedCallBack() {
            @Override
            public void onSuccessResult(Object r) {
                got.set(r);
            }

            @Override
            public void onErrorResult(Throwable throwable) {
                got.set(throwable);
            }
        });
        com.prirero.android.utils.websockets.WebSocketManager.getInstance().openIfEnabled();
        // The signal is sent only after the node has logged the websocket registration for
        // script/ping.
        for (int i = 0; i < 100 && !server.node.log.contains("WS register script/ping"); i++) idle();
        server.node.signal("ev-demo-2026", Map.of("type", "script/ping", "name", "ping", "text", "hi"));
        for (int i = 0; i < 100 && got.get() == null; i++) idle();
        // The websocket and the server are shut down before the assertion, so a failure does not
        // leave them open.
        com.prirero.android.utils.websockets.WebSocketManager.getInstance().closeWebSocketAndRemoveListeners(1000, "done");
        server.close();
        // The answer joins an undefined res.name with the signal's text "hi".
        assertEquals("undefined hi", got.get());
    }

    /**
     * Sleeps 50 ms, then runs the tasks queued on the main looper; the signal test's loops call it
     * up to 100 times each.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void permissionsAnswerTheStatusOrRefuseAnUnknownType() throws Exception {
        // With camera granted, "camera" answers "granted". "radio" is not a known type and answers
        // the error message.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        assertEquals("granted", runOnUi("test/permission", new HashMap<>(Collections.singletonMap("type", "camera"))));
        assertEquals("unknown permission_type", runOnUi("test/permission", new HashMap<>(Collections.singletonMap("type", "radio"))));
    }
}
