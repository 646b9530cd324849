/*
 * Runs one of several small, unrelated actions through a single Invokable, chosen by the integer
 * kind given at construction. Each branch casts payload to the type its action needs. A payload of
 * the wrong type therefore fails with ClassCastException when invoke runs, not when the task is
 * built. Kinds 0 to 8 have their own branches, and any other kind treats payload as a Worker.
 * Branches with no natural result return Unit.INSTANCE.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.work.Worker;

import dev.fluttercommunity.workmanager.BackgroundWorker;

import java.io.File;
import java.util.Objects;

import kotlin.Unit;

public final class SwitchTask implements Invokable {
    /**
     * Selects the branch in invoke. Values outside 0 to 8 fall to the Worker branch.
     */
    public final int kind;
    public final Object payload;

    public SwitchTask(int i, Object obj) {
        this.kind = i;
        this.payload = obj;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                BackgroundWorker backgroundWorker = (BackgroundWorker) this.payload;
                // A worker that is already stopped is left alone, so stop is not called twice.
                if (!backgroundWorker.isStopped()) {
                    BackgroundWorker.stop(backgroundWorker, new WorkResult(), 0, 4);
                }
                return Unit.INSTANCE;
            case 1:
                // ":memory:" is SQLite's name for an in-memory database that is never written to a
                // file.
                return ((DatabaseFactory) this.payload).create(":memory:");
            case 2:
                File file = (File) this.payload;
                // The shared path set is changed under its lock, so it stays consistent with other
                // code that locks it.
                synchronized (ActiveFiles.lock) {
                    ActiveFiles.paths.remove(file.getAbsolutePath());
                }
                return Unit.INSTANCE;
            case 3:
                OpenHelperConfig config = (OpenHelperConfig) this.payload;
                String name = config.name;
                SQLiteOpenHelper helper;
                // A null name, or no request for the no-backup directory, passes the name through
                // unchanged. Only a named database with the flag set is moved into
                // getNoBackupFilesDir.
                if (name == null || !config.useNoBackupDirectory) {
                    helper = new DatabaseOpenHelper(config.context, name, new DatabaseRefHolder(19), config.callback, config.allowDataLossOnRecovery);
                } else {
                    Context baseContext = config.context;
                    baseContext.getClass();
                    File noBackupFilesDir = baseContext.getNoBackupFilesDir();
                    File databaseFile = new File(Objects.requireNonNull(noBackupFilesDir), name);
                    helper = new DatabaseOpenHelper(config.context, databaseFile.getAbsolutePath(), new DatabaseRefHolder(19), config.callback, config.allowDataLossOnRecovery);
                }
                helper.setWriteAheadLoggingEnabled(config.writeAheadLoggingEnabled);
                return helper;
            case 4:
                StateOwner stateOwner = (StateOwner) this.payload;
                TaskState state = stateOwner.state;
                boolean active = state.isActive();
                boolean result = true;
                // Gives false only while the state is active and not yet done. Every other
                // combination gives true.
                if (active && !state.isDone()) {
                    result = false;
                }
                return Boolean.valueOf(result);
            case 5:
                PreferencesPlugin preferencesPlugin = (PreferencesPlugin) this.payload;
                Context prefsContext = preferencesPlugin.context;
                if (prefsContext != null) {
                    return prefsContext.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
                }
                // Throws when the plugin's context was never set, so no preferences are read.
                Preconditions.throwUninitialized("context");
                throw null;
            case 6:
                ((Invokable) this.payload).invoke();
                return Unit.INSTANCE;
            case 7:
                File producedFile = (File) ((FileProducer) this.payload).compute();
                String fileName = producedFile.getName();
                int dot = StringUtils.lastIndexOf(fileName, '.');
                // Takes the text after the last dot, or "" when there is none. For example,
                // "settings.preferences_pb" passes, but "settings" or "a.pb" throws.
                if (!(dot != -1 ? fileName.substring(dot + 1, fileName.length()) : "").equals("preferences_pb")) {
                    throw new IllegalStateException("File extension for file: " + producedFile
                            + " does not match required extension for Preferences file: preferences_pb");
                }
                return producedFile.getAbsoluteFile();
            case 8:
                ResourceCleaner.clean((CleanableResource) this.payload);
                return Unit.INSTANCE;
            // Runs the worker's doWork on the calling thread and returns its result.
            default:
                return ((Worker) this.payload).doWork();
        }
    }
}
