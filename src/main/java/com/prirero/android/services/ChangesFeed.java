/*
 * Runs one daemon thread per start() that follows the active event's Couchbase Lite database. The
 * thread remembers the highest sequence it has seen. After each waitForChange call on the manager,
 * it reads every change after that sequence and hands each one on. start, stop and the thread
 * share the volatile running flag. stop also interrupts the thread, so a blocked wait can end
 * through the InterruptedException branch.
 */
package com.prirero.android.services;

import com.couchbase.lite.Database;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.appreload.BaseAppReloadReceiver;
import com.prirero.android.fragments.sync.task.ReloadThemeTask;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.utils.PrireRoLog;

import java.util.List;
import java.util.Map;

/**
 * Follows the changes of the active event's local database: each changed document goes to the
 * reload receivers watching it (BaseAppReloadReceiver.documentChanged), and a changed "theme"
 * document reloads the event theme (ReloadThemeTask, which broadcasts THEME_UPDATED_ACTION).
 */
public class ChangesFeed {
    private static final String TAG = "ChangesFeed";
    public static final String THEME_UPDATED_ACTION = "com.prirero.android.services.ChangesFeed.THEME_UPDATED_ACTION";

    private final PrireRoEvent event;
    /**
     * Written by start and stop on the caller's thread and read by the feed thread; volatile makes
     * a stop visible at the next check.
     */
    private volatile boolean running;
    private Thread thread;

    public ChangesFeed(PrireRoEvent event) {
        this.event = event;
    }

    public void start() {
        running = true;
        thread = new Thread(this::follow, TAG);
        // A daemon thread does not keep the process alive on its own.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * There is no join: a change already being handled may finish, but the running checks below
     * skip any further dispatch.
     */
    public void stop() {
        running = false;
        if (thread != null) {
            thread.interrupt();
        }
    }

    private void follow() {
        try {
            Database db = event.getDeviceDatabase().getDatabase();
            // Starting at the current last sequence means changes made before start are never
            // replayed.
            long since = db.getLastSequenceNumber();
            while (running) {
                db.getManager().waitForChange(30_000);
                List<Map<String, Object>> changes = db.changesSince(since);
                for (Map<String, Object> change : changes) {
                    // The max keeps the sequence from moving backwards: changes with seq 12 then
                    // 11 leave since at 12, so the next read is changesSince(12).
                    since = Math.max(since, ((Number) change.get("seq")).longValue());
                    Map<String, Object> doc = db.getDocumentProperties((String) change.get("id"));
                    // A null document is skipped for the receivers, but the theme check below
                    // still runs for its id.
                    if (doc != null && running) {
                        BaseAppReloadReceiver.documentChanged(PrireRoApplication.getInstance(), doc);
                    }
                    if ("theme".equals(change.get("id")) && running) {
                        new ReloadThemeTask().execute(event);
                    }
                }
            }
        } catch (InterruptedException e) {
            // stopped
        } catch (Exception e) {
            // Any other failure ends the loop for good; nothing here restarts the feed.
            PrireRoLog.e(TAG, "changes feed stopped", e);
        }
    }
}
