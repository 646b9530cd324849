/*
 * A SQLiteOpenHelper that passes onCreate and onUpgrade to an OpenHelperCallback and takes the
 * schema version from it. refHolder and allowDataLossOnRecovery are only stored here.
 * SQLiteOpenHelper decides which callback to run by comparing the stored version with
 * callback.version.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/* Hands creation, upgrades and the version to its callback. */
public final class DatabaseOpenHelper extends SQLiteOpenHelper {
    public final DatabaseRefHolder refHolder;
    public final OpenHelperCallback callback;
    public final boolean allowDataLossOnRecovery;

    public DatabaseOpenHelper(Context context, String name, DatabaseRefHolder refHolder, OpenHelperCallback callback, boolean allowDataLossOnRecovery) {
        // callback.version must be at least 1, or the SQLiteOpenHelper constructor throws
        // IllegalArgumentException.
        super(context, name, null, callback.version);
        this.refHolder = refHolder;
        this.callback = callback;
        this.allowDataLossOnRecovery = allowDataLossOnRecovery;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        callback.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        callback.onUpgrade(db, oldVersion, newVersion);
    }
}
