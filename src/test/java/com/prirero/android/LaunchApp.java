package com.prirero.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: launches the manifest's LAUNCHER activity as a user would, runs the steps
 * given in -Dapp.steps (separated by ';') or, without them, read one per line from standard input,
 * and after each step writes the windows' view trees (and, with NATIVE graphics, a PNG) to
 * target/app-run/. Steps: click:ID-or-text, longclick:ID-or-text, type:ID=text, back, key:NAME, wait:MS (idle:MS),
 * push:{json} (a push message's data, through the manifest's messaging service), hold:N (N fingers held),
 * open:URI (a VIEW intent, as from a mail's link), scan:TEXT (what the scan screen's camera would read),
 * tap:ID-or-text, drag:ID-or-text=DY, allow, pick:FILE[=SECONDS],
 * node:FILE (a document written by another user) and node: (the node's requests), ds:FILE (a change of
 * the directory service's record of an event), offline and online.
 * Not a test of the suite: surefire's default includes don't match its name.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = {com.prirero.android.camera.ShadowDeviceCamera.class, com.prirero.android.camera.ShadowDeviceSurfaceView.class, ShadowDeviceImageView.class, com.prirero.android.camera.ShadowDeviceMediaRecorder.class,
        com.prirero.android.camera.ShadowDeviceMediaRecorder.Retriever.class})
public class LaunchApp {

    private final File out = new File(System.getProperty("app.run.dir", "target/app-run"));
    private Activity activity;
    private ActivityController<? extends Activity> controller;
    private int stepNo;
    private com.prirero.stubserver.StubServer server;

    @Test
    public void launch() throws Exception {
        out.mkdirs();
        // The backend stand-in, reached through the app's own DS override settings.
        server = com.prirero.stubserver.StubServer.start();
        server.node.directoryServiceUrl = server.ds.getUrl();
        if (Boolean.getBoolean("stub.ds.offline")) server.ds.close(); // -Dstub.ds.offline=true: the DS unreachable from the start
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("ds_override", true).putString("ds_override_url", server.node.getUrl()).commit();
        System.out.println("app> backend stand-in at " + server.getUrl() + ", DS at " + server.ds.getUrl());
        // The device's media player (Robolectric's) knows a video at any source: one hour long.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        // Its cameras (Robolectric's): a back and a front one, each with a high-quality video profile; their picture is an empty JPEG, which
        // the decoder takes as a blank photo.
        for (int facing = 0; facing < 2; facing++) {
            android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
            info.facing = facing;
            org.robolectric.shadows.ShadowCamera.addCameraInfo(facing, info);
            org.robolectric.shadows.ShadowCamcorderProfile.addProfile(facing, android.media.CamcorderProfile.QUALITY_HIGH,
                    org.robolectric.shadows.ShadowCamcorderProfile.createProfile(30, android.media.CamcorderProfile.QUALITY_HIGH,
                            2, 2, 4_000_000, 30, 1280, 720, 3, 128_000, 44_100, 1));
        }
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(true);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // its storage, where a recording goes
        // Its gallery (another app, answered with pick:) opens documents and content of any type.
        android.content.ComponentName gallery = new android.content.ComponentName("com.android.documentsui", "com.android.documentsui.picker.PickActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(gallery);
        for (String action : new String[] {Intent.ACTION_OPEN_DOCUMENT, Intent.ACTION_GET_CONTENT}) {
            android.content.IntentFilter filter = new android.content.IntentFilter(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addCategory(Intent.CATEGORY_OPENABLE);
            filter.addDataType("*/*");
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(gallery, filter);
        }
        // Its user allows the camera and the storage when the app asks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.setProperty("robolectric.bindRealServices", "true"); // bindService creates and binds the app's own service, as a device does
        if (System.getProperty("stub.beacons") != null) { // beacons in range (the AltBeacon stand-in reads them): Bluetooth is on
            shadowOf(((android.bluetooth.BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        }
        if ("off".equals(System.getProperty("stub.location"))) { // the device's location is turned off
            shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE)).setLocationEnabled(false);
        }
        if (System.getProperty("stub.fingerprint") != null) { // a fingerprint reader with an enrolled finger
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_FINGERPRINT, true);
            fingerprints().setIsHardwareDetected(true);
            fingerprints().setDefaultFingerprints(1);
        }
        controller = Robolectric.buildActivity(cls, intent).setup();
        activity = controller.get();
        idle(500);
        dump("start");

        String steps = System.getProperty("app.steps");
        if (steps != null && !steps.isEmpty()) {
            for (String step : steps.split(";")) {
                run(step.trim());
            }
        } else {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            System.out.println("app> steps: click:ID-or-text, type:ID=text, back, key:NAME, wait:MS, node:FILE, node:; empty line or EOF ends");
            String line;
            while ((line = in.readLine()) != null && !line.trim().isEmpty()) {
                run(line.trim());
                System.out.println("app> wrote " + new File(out, String.format("%02d", stepNo - 1) + "-*.txt"));
            }
        }
    }

    private void run(String step) throws IOException {
        if (step.isEmpty()) return;
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        switch (verb) {
            case "click": {
                View v = find(arg);
                if (v == null) throw new IllegalArgumentException("No view for " + arg);
                View item = v;
                while (!item.isClickable() && item.getParent() instanceof View && !(item.getParent() instanceof android.widget.AdapterView)) item = (View) item.getParent();
                if (item.getParent() instanceof android.widget.AdapterView) {
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) item.getParent();
                    int position = list.getPositionForView(item);
                    list.performItemClick(item, position, list.getItemIdAtPosition(position));
                    break;
                }
                while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
                v.performClick();
                break;
            }
            case "longclick": { // a long press, e.g. an event list row's removal
                View v = find(arg);
                if (v == null) throw new IllegalArgumentException("No view for " + arg);
                while (!v.isLongClickable() && v.getParent() instanceof View) v = (View) v.getParent();
                v.performLongClick();
                break;
            }
            case "drag":
            case "tap": {
                // A finger on the view (at its first character for tap; from its middle, moved dy
                // pixels, for drag: scrolls, pull to refresh), given to the view's own touch handling.
                View v = find(verb.equals("tap") ? arg : arg.substring(0, arg.indexOf('=')));
                if (v == null) throw new IllegalArgumentException("No view for " + arg);
                float x = verb.equals("tap") ? v.getPaddingLeft() + 1 : v.getWidth() / 2f;
                float y = verb.equals("tap") ? v.getPaddingTop() + 1 : v.getHeight() / 2f;
                int dy = verb.equals("tap") ? 0 : Integer.parseInt(arg.substring(arg.indexOf('=') + 1));
                View root = v;
                long t = SystemClock.uptimeMillis();
                root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                for (int i = 1; i <= 10 && dy != 0; i++) {
                    root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
                }
                root.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + dy, 0));
                break;
            }
            case "allow": {
                // The system's permission dialog: the user allows what the app asked last.
                org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
                Intent dialog = shadowOf(activity).peekNextStartedActivityForResult() != null ? shadowOf(activity).peekNextStartedActivityForResult().intent : null;
                if (dialog != null && String.valueOf(dialog.getAction()).endsWith("REQUEST_PERMISSIONS")) shadowOf(activity).getNextStartedActivityForResult();
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
                break;
            }
            case "pick": {
                // The gallery (another app): answers the app's last request for a result with this
                // file, and for a video (FILE=SECONDS) its length, which the device's media
                // retriever here does not know.
                String path = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
                android.net.Uri uri = android.net.Uri.fromFile(new File(path).getAbsoluteFile());
                boolean video = arg.contains("=");
                if (video) {
                    org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(
                            org.robolectric.shadows.util.DataSource.toDataSource(activity, uri),
                            android.media.MediaMetadataRetriever.METADATA_KEY_DURATION,
                            String.valueOf(Long.parseLong(arg.substring(arg.indexOf('=') + 1)) * 1000));
                }
                Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
                shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                        new Intent().setDataAndType(uri, video ? "video/mp4" : "image/png"));
                break;
            }
            case "type": {
                View v = find(arg.substring(0, arg.indexOf('=')));
                if (!(v instanceof TextView)) throw new IllegalArgumentException("No text view for " + arg);
                v.requestFocus();
                ((TextView) v).setText(arg.substring(arg.indexOf('=') + 1));
                // The drop-down a device shows as one types (Robolectric's filter thread does not open it).
                if (v instanceof AutoCompleteTextView && ((AutoCompleteTextView) v).enoughToFilter()) ((AutoCompleteTextView) v).showDropDown();
                break;
            }
            case "open": // a link tapped outside the app (e.g. in a mail): a VIEW intent to the running activity
                controller.newIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(arg)));
                break;
            case "scan": // no camera here: the scan screen is handed the text a QR code would give
                ((com.prirero.android.fragments.ActivateScanFragment) ((androidx.fragment.app.FragmentActivity) activity)
                        .getSupportFragmentManager().findFragmentByTag("scan_qrcode")).onCodeScanned(arg);
                break;
            case "back":
                topRoot().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                topRoot().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "key": {
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + arg);
                View focus = topRoot().findFocus();
                View target = focus != null ? focus : topRoot();
                target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                break;
            }
            case "scroll": {
                // scroll:ID-or-text: a finger drags up from the view's middle by a third of the screen and lifts.
                View v = find(arg);
                if (v == null) throw new IllegalArgumentException("No view for " + arg);
                int[] at = new int[2];
                v.getLocationInWindow(at);
                float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f, dy = v.getRootView().getHeight() / 30f;
                long t = SystemClock.uptimeMillis();
                for (int i = 0; i <= 10; i++) {
                    MotionEvent e = MotionEvent.obtain(t, t + 16 * i, i == 0 ? MotionEvent.ACTION_DOWN : i < 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x, y - dy * i, 0);
                    v.getRootView().dispatchTouchEvent(e);
                    e.recycle();
                }
                break;
            }
            case "node": {
                // Another user writing: the JSON document of a file goes into the node's database named
                // by its folder; "node:" alone prints the requests the node served; "node:down" takes the node down.
                if (arg.isEmpty()) System.out.println("[node] " + String.join("\n[node] ", server.node.log));
                else if (arg.equals("down")) server.node.down = true;
                else {
                    File f = new File(arg);
                    Map<String, Object> doc = new com.fasterxml.jackson.databind.ObjectMapper().readValue(f, Map.class);
                    try {
                        com.couchbase.lite.Database db = server.node.database(f.getParentFile().getName());
                        Map<String, Object> cur = db.getDocumentProperties((String) doc.get("_id")); // a document the node has: its new revision
                        if (cur != null) doc.putIfAbsent("_rev", cur.get("_rev"));
                        db.putDocument((String) doc.get("_id"), doc);
                    } catch (com.couchbase.lite.CouchbaseLiteException e) {
                        throw new IOException(e);
                    }
                }
                break;
            }
            case "ds": // the directory service's record of an event changes (NodeServer.directoryChange): the file's JSON
                server.node.directoryChange(new com.fasterxml.jackson.databind.ObjectMapper().readValue(new File(arg), Map.class));
                break;
            case "offline": // the device loses (offline) or gets back (online) its network, as its connectivity service tells
            case "online": {
                android.net.ConnectivityManager cm = (android.net.ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
                if (verb.equals("offline") && cm.getActiveNetworkInfo() != null) network = cm.getActiveNetworkInfo();
                if (verb.equals("offline") || network != null) shadowOf(cm).setActiveNetworkInfo(verb.equals("offline") ? null : network);
                activity.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
                break;
            }
            case "signal": // another user's signal (EID={json}): the node sends it to the event's sockets registered for its type
                server.node.signal(arg.substring(0, arg.indexOf('=')), new com.fasterxml.jackson.databind.ObjectMapper().readValue(arg.substring(arg.indexOf('=') + 1), Map.class));
                break;
            case "wait":
            case "idle":
                idle(arg.isEmpty() ? 500 : Long.parseLong(arg));
                break;
            case "hold":
                hold(Integer.parseInt(arg));
                break;
            case "push":
                push(arg);
                break;
            case "finger": // the enrolled finger on the fingerprint sensor (-Dstub.fingerprint)
                fingerprints().authenticationSucceeds();
                break;
            default:
                throw new IllegalArgumentException("Unknown step " + step);
        }
        idle(500);
        dump(step);
    }

    /** A push: the JSON object's entries (objects as JSON text) as the data of a RemoteMessage, delivered
     *  by starting the messaging service that the manifest names for MESSAGING_EVENT. */
    @SuppressWarnings("unchecked")
    private void push(String json) throws IOException {
        com.fasterxml.jackson.databind.ObjectMapper mapper = new com.fasterxml.jackson.databind.ObjectMapper();
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(activity.getPackageName());
        android.content.pm.ServiceInfo info = activity.getPackageManager().queryIntentServices(intent, 0).get(0).serviceInfo;
        for (java.util.Map.Entry<String, Object> e : ((java.util.Map<String, Object>) mapper.readValue(json, java.util.Map.class)).entrySet()) {
            intent.putExtra(e.getKey(), e.getValue() instanceof String ? (String) e.getValue() : mapper.writeValueAsString(e.getValue()));
        }
        try {
            Class<? extends android.app.Service> cls = Class.forName(info.name).asSubclass(android.app.Service.class);
            Robolectric.buildService(cls, intent.setClassName(activity, info.name)).create().startCommand(0, ++pushes);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private int pushes;
    /** The device's network while it is offline. */
    private android.net.NetworkInfo network;

    /** N fingers put down together on the screen's middle, held 2.5 s, then lifted (the gesture cancelled: no tap). */
    private void hold(int fingers) {
        View decor = roots().get(0);
        android.view.MotionEvent.PointerProperties[] props = new android.view.MotionEvent.PointerProperties[fingers];
        android.view.MotionEvent.PointerCoords[] coords = new android.view.MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            props[i] = new android.view.MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new android.view.MotionEvent.PointerCoords();
            coords[i].x = decor.getWidth() / 2f + 40 * i;
            coords[i].y = decor.getHeight() / 2f;
        }
        long t = SystemClock.uptimeMillis();
        for (int n = 1; n <= fingers; n++) {
            int action = n == 1 ? android.view.MotionEvent.ACTION_DOWN
                    : android.view.MotionEvent.ACTION_POINTER_DOWN | ((n - 1) << android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT);
            decor.dispatchTouchEvent(android.view.MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        idle(2500);
        decor.dispatchTouchEvent(android.view.MotionEvent.obtain(t, SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_CANCEL, fingers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private org.robolectric.shadows.ShadowFingerprintManager fingerprints() {
        return org.robolectric.shadow.api.Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(android.content.Context.FINGERPRINT_SERVICE));
    }

    private void idle(long ms) {
        long end = SystemClock.uptimeMillis() + ms;
        shadowOf(Looper.getMainLooper()).idle();
        while (SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v.getVisibility() == View.VISIBLE) roots.add(v);
        }
        if (roots.isEmpty()) roots.add(activity.getWindow().getDecorView());
        return roots;
    }

    private View topRoot() {
        List<View> roots = roots();
        return roots.get(roots.size() - 1);
    }

    /** A view by id name, else by its text (or hint, or content description), in the top-most window first. */
    private View find(String key) {
        List<View> roots = roots();
        int id = activity.getResources().getIdentifier(key, "id", activity.getPackageName());
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = id != 0 ? findLast(roots.get(i), id, key) : null;
            if (v == null) v = findLast(roots.get(i), 0, key);
            if (v != null) return v;
        }
        return null;
    }

    /** The last-drawn shown view with this id (or text): stacked screens cover the earlier ones. */
    private View findLast(View v, int id, String text) {
        if (!v.isShown()) return null;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View found = findLast(g.getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        if (id != 0 ? v.getId() == id : v instanceof TextView && (text.contentEquals(((TextView) v).getText())
                || v instanceof EditText && text.equals(String.valueOf(((TextView) v).getHint())))
                || id == 0 && text.equals(String.valueOf(v.getContentDescription()))) return v;
        return null;
    }

    private View findByText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findByText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void dump(String step) throws IOException {
        String name = String.format("%02d-%s", stepNo++, step.replaceAll("[^A-Za-z0-9_.=-]+", "_"));
        name = name.length() > 60 ? name.substring(0, 60) : name;
        try (PrintWriter w = new PrintWriter(new File(out, name + ".txt"), "UTF-8")) {
            int n = 0;
            for (View root : roots()) {
                w.println("== window " + n++ + ": " + root.getClass().getName());
                tree(w, root, "");
            }
            android.app.NotificationManager nm = (android.app.NotificationManager) activity.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            for (android.app.Notification note : shadowOf(nm).getAllNotifications()) {
                w.println("== notification: " + note.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)
                        + " / " + note.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
            }
            for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                w.println("== started: " + started.getAction() + " " + started.getDataString()); // another app's screen (a browser...)
            }
            if (org.robolectric.shadows.ShadowToast.getLatestToast() != null) {
                w.println("== toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
        }
        if ("NATIVE".equalsIgnoreCase(System.getProperty("robolectric.graphicsMode"))) {
            View decor = activity.getWindow().getDecorView();
            Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            canvas.drawColor(Color.WHITE);
            for (View root : roots()) {
                int[] loc = new int[2];
                root.getLocationOnScreen(loc);
                canvas.save();
                canvas.translate(loc[0], loc[1]);
                root.draw(canvas);
                canvas.restore();
            }
            try (FileOutputStream fos = new FileOutputStream(new File(out, name + ".png"))) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
        }
    }

    private void tree(PrintWriter w, View v, String indent) {
        StringBuilder sb = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception e) {
                sb.append(" #").append(v.getId());
            }
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) sb.append(" text=\"").append(t).append('"');
            CharSequence h = ((TextView) v).getHint();
            if (v instanceof EditText && h != null) sb.append(" hint=\"").append(h).append('"');
        }
        if (v.getVisibility() != View.VISIBLE) sb.append(v.getVisibility() == View.GONE ? " GONE" : " INVISIBLE");
        if (v.isClickable()) sb.append(" clickable");
        sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        w.println(sb);
        if (v instanceof ViewGroup && v.getVisibility() != View.GONE) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) tree(w, g.getChildAt(i), indent + "  ");
        }
    }
}
