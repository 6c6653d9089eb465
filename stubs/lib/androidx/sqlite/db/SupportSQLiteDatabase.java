package androidx.sqlite.db;

import java.io.Closeable;

/**
 * Stand-in for AndroidX SQLite's SupportSQLiteDatabase (androidx.sqlite:sqlite is not in the offline
 * repository): the interface that SQLCipher's SQLiteDatabase implements, so that its type resolves.
 * SQLiteDatabase itself declares every member the app calls.
 */
public interface SupportSQLiteDatabase extends Closeable {
}
