package com.prirero.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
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
 * target/app-run/. Steps: click:ID-or-text, type:ID=text, back, key:NAME, wait:MS (idle:MS),
 * node:FILE (a document written by another user) and node: (the node's requests).
 * Not a test of the suite: surefire's default includes don't match its name.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    private final File out = new File(System.getProperty("app.run.dir", "target/app-run"));
    private Activity activity;
    private int stepNo;
    private com.prirero.stubserver.StubServer server;

    @Test
    public void launch() throws Exception {
        out.mkdirs();
        // The backend stand-in, reached through the app's own DS override settings.
        server = com.prirero.stubserver.StubServer.start();
        server.node.directoryServiceUrl = server.ds.getUrl();
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("ds_override", true).putString("ds_override_url", server.node.getUrl()).commit();
        System.out.println("app> backend stand-in at " + server.getUrl() + ", DS at " + server.ds.getUrl());
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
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
                while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
                if (v.getParent() instanceof AdapterView) { // a row of a list or a drop-down: its item click
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                } else v.performClick();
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
            case "node": {
                // Another user writing: the JSON document of a file goes into the node's database named
                // by its folder; "node:" alone prints the requests the node served.
                if (arg.isEmpty()) System.out.println("[node] " + String.join("\n[node] ", server.node.log));
                else {
                    File f = new File(arg);
                    Map<String, Object> doc = new com.fasterxml.jackson.databind.ObjectMapper().readValue(f, Map.class);
                    try {
                        server.node.database(f.getParentFile().getName()).putDocument((String) doc.get("_id"), doc);
                    } catch (com.couchbase.lite.CouchbaseLiteException e) {
                        throw new IOException(e);
                    }
                }
                break;
            }
            case "wait":
            case "idle":
                idle(arg.isEmpty() ? 500 : Long.parseLong(arg));
                break;
            default:
                throw new IllegalArgumentException("Unknown step " + step);
        }
        idle(500);
        dump(step);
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

    /** A view by id name, else by its text, in the top-most window first. */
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
                || ((TextView) v).getText().length() == 0 && text.equals(String.valueOf(((TextView) v).getHint())))) return v;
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
