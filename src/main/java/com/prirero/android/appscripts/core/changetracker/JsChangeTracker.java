/*
 * Keeps script listeners of changed documents, grouped by document type, and runs one daemon
 * thread that polls the active event's database while any type has listeners. addJsListener starts
 * that thread when none is running. removeJsListener drops a whole type and interrupts the thread
 * once no type is left. The thread reads each batch of changes after the last sequence it saw,
 * loads each changed document and passes it to documentChanged, which triggers the listeners of
 * that document's type.
 */
package com.prirero.android.appscripts.core.changetracker;

import com.couchbase.lite.Database;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.appscripts.core.AsExecutorProvider;
import com.prirero.android.appscripts.core.jscallback.AsFunctionListener;
import com.prirero.android.appscripts.core.jscallback.pending.AsPendingListener;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.utils.PrireRoLog;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Script listeners of document changes, by document type ("fp_type"). While any listener is
 * registered, the active event's local database is followed, and each changed document is handed
 * to the listeners of its type.
 */
public final class JsChangeTracker {
    private static final String TAG = "JsChangeTracker";
    private static final String FP_TYPE = "fp_type";

    private static JsChangeTracker instance;

    /**
     * Concurrent map and copy-on-write sets let the follower thread iterate a type's listeners
     * without a lock while scripts add or remove types.
     */
    private final Map<String, Set<AsPendingListener>> listeners = new ConcurrentHashMap<>();
    /**
     * The running follower thread, or null; it is set and cleared under this object's lock, which
     * the follower's own cleanup also takes.
     */
    private Thread follower;

    public static synchronized JsChangeTracker getInstance() {
        if (instance == null) {
            instance = new JsChangeTracker();
        }
        return instance;
    }

    /**
     * Returns the listener's id.
     */
    public synchronized String addJsListener(String type, AsFunctionListener function) {
        // The listener is bound to the calling script's executor, so a later trigger from the
        // follower thread runs the function on that script's loop.
        AsPendingListener listener = new AsPendingListener(AsExecutorProvider.get(), function);
        listeners.computeIfAbsent(type, t -> new CopyOnWriteArraySet<>()).add(listener);
        // When startFollowing finds no database, follower stays null, and the next addJsListener
        // tries again.
        if (follower == null) {
            startFollowing();
        }
        return listener.getId();
    }

    /**
     * Removes every listener of this type.
     */
    public synchronized void removeJsListener(String type) {
        listeners.remove(type);
        // Interrupting ends the loop at its next check or wait. Nulling the field here lets a
        // later addJsListener start a fresh thread, and the old thread's cleanup then leaves that
        // new thread's field alone.
        if (listeners.isEmpty() && follower != null) {
            follower.interrupt();
            follower = null;
        }
    }

    /**
     * Hands the document to the listeners of its type.
     */
    void documentChanged(Map<String, Object> doc) {
        Object type = doc.get(FP_TYPE);
        // The type is matched by its string form, so a numeric fp_type of 3 finds the listeners
        // registered under "3". A document without fp_type reaches no one.
        Set<AsPendingListener> typeListeners = type == null ? null : listeners.get(type.toString());
        if (typeListeners != null) {
            for (AsPendingListener listener : typeListeners) {
                listener.trigger(doc);
            }
        }
    }

    /**
     * Follows the changes made from now on in the active event's database.
     */
    private void startFollowing() {
        PrireRoEvent event = PrireRoApplication.getInstance().getActiveEvent();
        try {
            if (event == null || event.getDeviceDatabase() == null) {
                PrireRoLog.w(TAG, "No active event database to follow");
                return;
            }
            Database db = event.getDeviceDatabase().getDatabase();
            // Starting at the current last sequence reports only changes made after following
            // begins, not the documents already stored.
            long since = db.getLastSequenceNumber();
            follower = new Thread(() -> follow(db, since), TAG);
            follower.setDaemon(true);
            follower.start();
        } catch (Exception e) {
            PrireRoLog.e(TAG, "Unable to follow document changes", e);
        }
    }

    private void follow(Database db, long since) {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                List<Map<String, Object>> changes = db.changesSince(since);
                for (Map<String, Object> change : changes) {
                    // Taking the maximum keeps the next changesSince from going backwards; for
                    // example, seqs 41 then 40 leave since at 41.
                    since = Math.max(since, ((Number) change.get("seq")).longValue());
                    Map<String, Object> doc = db.getDocumentProperties((String) change.get("id"));
                    // Documents for which the database returns no properties are skipped.
                    if (doc != null) {
                        documentChanged(doc);
                    }
                }
                db.getManager().waitForChange(5_000);
            }
        } catch (InterruptedException e) {
            // no listener left
        } catch (Exception e) {
            PrireRoLog.e(TAG, "Unable to follow document changes", e);
        } finally {
            synchronized (this) {
                // The field is cleared only if it still names this thread, so a newer follower
                // started after an interrupt is not lost.
                if (follower == Thread.currentThread()) {
                    follower = null;
                }
            }
        }
    }
}
