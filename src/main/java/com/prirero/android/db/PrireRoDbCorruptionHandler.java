/*
 * Responds to a SQLCipher database reported as corrupted. It finds the event that owns the
 * database, tests whether the event's device database can still be written and read, and rebuilds
 * the event when that test fails. onCorruption drives the sequence: report, look up, verify, then
 * on failure close and run a remove-event task that restores the event. A static per-name counter
 * caps how many corruptions one database name may report.
 */
package com.prirero.android.db;

import android.util.Log;

import androidx.annotation.Nullable;

import com.annimon.stream.Stream;
import com.couchbase.lite.spotme.DbCorruptionHandler;
import com.couchbase.lite.support.FileDirUtils;
import com.prirero.android.PrireRoApplication;
import com.prirero.android.api.PrireRoApi;
import com.prirero.android.api.PrireRoDatabase;
import com.prirero.android.api.PrireRoDocument;
import com.prirero.android.helpers.FragmentHelper;
import com.prirero.android.models.MeDoc;
import com.prirero.android.models.PrireRoEvent;
import com.prirero.android.reporting.ReportingUtils;
import com.prirero.android.prirero.android.metadata.DocsId;
import com.prirero.android.tasks.RemoveEventTask;
import com.prirero.android.utils.PrireRoLog;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

import org.joda.time.DateTime;

public class PrireRoDbCorruptionHandler implements DbCorruptionHandler<SQLiteDatabase> {

    private static final String TAG = "PrireRoDbCorruptionHandler";
    private static final int MAX_ALLOWED_CORRUPTIONS = 3;
    /**
     * Counts are keyed by database file name. Nothing in this class removes entries, so counts
     * accumulate for the life of the process.
     */
    private static final HashMap<String, Integer> occurredCorruptions = new HashMap<>();

    /**
     * Closes only if the database is still open, and logs close failures instead of throwing so
     * the caller's recovery continues.
     */
    private void closeDb(SQLiteDatabase db) {
        if (db.isOpen()) {
            try {
                db.close();
            } catch (Exception ignore) {
                PrireRoLog.e(TAG, "Unable to close corrupted database. Ignoring.", ignore);
            }
        }
    }

    private PrireRoDatabase getDeviceDatabase(PrireRoEvent corruptedEvent) {
        return corruptedEvent.getDeviceDatabase();
    }

    private static int getPreviouslyOccurredCorruptions(String dbName) {
        return occurredCorruptions.containsKey(dbName) ? occurredCorruptions.get(dbName) : 0;
    }

    /**
     * previous_corruptions is read before verifyCorruptionsNumber increments it, so the first
     * report of a name logs 0.
     */
    private void logAndReportCorruption(String dbName, boolean isOpen) {
        Map<String, Object> contextMap = new HashMap<>();
        contextMap.put("db_name", dbName);
        contextMap.put("db_open", isOpen);
        contextMap.put("previous_corruptions", getPreviouslyOccurredCorruptions(dbName));

        Log.e(TAG, "DB is corrupted: " + contextMap);
        ReportingUtils.logHandledException(
            new IllegalStateException("DB is corrupted"),
            Collections.unmodifiableMap(contextMap)
        );
    }

    /**
     * Marks the event as not yet loaded and refreshes the me document in the background. The sync
     * screen starts only when the removal task reported true.
     */
    private void restoreEvent(PrireRoEvent corruptedEvent, Boolean success) {
        corruptedEvent.setInitialLoadCompleted(false);
        MeDoc.getAndSaveAsync();

        if (success) {
            FragmentHelper.startSyncFragmentWithPendingEvent(corruptedEvent);
        }
    }

    private static Integer setPreviouslyOccurredCorruptions(String dbName, int corruptionsOccurred) {
        return occurredCorruptions.put(dbName, corruptionsOccurred);
    }

    /**
     * Any exception thrown here, whether from the count check, the write or a read, is what
     * onCorruption treats as real corruption.
     */
    private void verifyCorruption(PrireRoEvent event) throws IOException, RuntimeException {
        PrireRoDatabase db = getDeviceDatabase(event);
        String dbName = db.getDatabaseName();

        verifyCorruptionsNumber(dbName);

        PrireRoDocument doc = new PrireRoDocument();
        // The ID joins the activated person's ID and the current time in milliseconds, so repeated
        // checks write distinct documents.
        String docId = "db_corrupted_" + event.getActivatedPerson().getId() + "_" + DateTime.now().getMillis();
        doc.setId(docId);

        db.create(doc);
        PrireRoLog.i(TAG, "SUCCESSFUL write to corrupted DB: " + dbName + ", doc _id: " + doc.getId());

        // Reading each mandatory doc throws if the database is unreadable
        for (String mandatoryDocId : DocsId.getMandatoryDocs(event)) {
            PrireRoLog.d(TAG, "Checking mandatory doc: " + mandatoryDocId);
            Map<String, Object> doesNotMatter = db.get(Map.class, mandatoryDocId);
        }

        PrireRoLog.e(TAG, "SUCCESSFULLY read from mandatory docs from DB.");
    }

    /**
     * Synchronized so concurrent reports for one name cannot lose an increment. Example: with 3
     * corruptions stored, the next call computes 4, exceeds MAX_ALLOWED_CORRUPTIONS and throws
     * without storing. With 2 stored, it stores 3 and returns.
     */
    private static synchronized void verifyCorruptionsNumber(String dbName) throws RuntimeException {
        int corruptions = getPreviouslyOccurredCorruptions(dbName) + 1;

        if (corruptions > MAX_ALLOWED_CORRUPTIONS) {
            throw new RuntimeException(dbName + " is constantly corrupted");
        }

        setPreviouslyOccurredCorruptions(dbName, corruptions);
    }

    /**
     * Checks the active event first. Otherwise it scans the cached me document's events for the
     * first one whose local database name matches, and returns null when none does.
     */
    @Nullable
    public PrireRoEvent getCorruptedEvent(String dbName) throws IllegalStateException {
        PrireRoEvent activeEvent = PrireRoApplication.getInstance().getActiveEvent();

        return !dbName.equals(PrireRoApi.getEventLocalDatabaseName(activeEvent))
            ? Stream.of(MeDoc.getCachedMeDocument().getEvents().values())
            .filter(event -> dbName.equals(PrireRoApi.getEventLocalDatabaseName(event)))
            .findFirst()
            .orElse(null)
            : activeEvent;
    }

    @Override
    public void onCorruption(SQLiteDatabase db) {
        // The name is taken from the file path so it can be compared with each event's local
        // database name.
        String dbName = FileDirUtils.getDatabaseNameFromPath(db.getPath());
        logAndReportCorruption(dbName, db.isOpen());
        PrireRoEvent corruptedEvent = getCorruptedEvent(dbName);

        if (corruptedEvent == null) {
            PrireRoLog.e(TAG, "No matching event found for corrupted db. Silently closing " + dbName);
            closeDb(db);
            return;
        }

        // If verification passes, the database stays open and nothing more is done.
        try {
            verifyCorruption(corruptedEvent);
        } catch (Exception verifyException) {
            PrireRoLog.e(TAG, "Failed to read/write from corrupted DB. Reactivating event now.", verifyException);
            closeDb(db);

            // The anonymous subclass hooks onSuccess to restore the event after removal, passing
            // the task's result on as the success flag.
            new RemoveEventTask.RemoveEventAndClearUiTask() {
                @Override
                protected void onSuccess(Boolean result) {
                    super.onSuccess(result);
                    restoreEvent(corruptedEvent, result);
                }
            }.safelyExecute(corruptedEvent);
        }
    }
}
