/*
 * A thin wrapper that opens or creates a SQLite database by path, with the default cursor factory.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseFactory {
    /* Opens or creates the database at that path; ":memory:" stays in memory. */
    public SQLiteDatabase create(String name) {
        return SQLiteDatabase.openOrCreateDatabase(name, null);
    }
}
