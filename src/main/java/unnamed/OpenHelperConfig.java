/*
 * Mutable settings holder with public fields and no checks; every field starts as null or false
 * until the caller sets it.
 */
package unnamed;

import android.content.Context;

/* What SwitchTask needs to build a DatabaseOpenHelper. */
public final class OpenHelperConfig {
    public Context context;
    public String name;
    public OpenHelperCallback callback;
    public boolean useNoBackupDirectory;
    public boolean allowDataLossOnRecovery;
    public boolean writeAheadLoggingEnabled;
}
