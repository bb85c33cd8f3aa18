/*
 * Creates the events table on first open; any version change drops the table and creates it again,
 * so all queued events are lost.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The SQLite store of queued transport events. */
public final class EventDatabase extends SQLiteOpenHelper {
    public static final int databaseVersion = 1;

    public EventDatabase(int version, Context context, String name) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // In SQLite, _id INTEGER PRIMARY KEY aliases the rowid, so an insert that leaves it out
        // gets an id assigned.
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, transport_name TEXT NOT NULL, timestamp_ms INTEGER NOT NULL, payload BLOB NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS events");
        onCreate(db);
    }
}
