/*
 * A process-wide registry of absolute paths in use; paths is a plain HashSet, so every read and
 * change must synchronize on lock.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

/* Absolute paths of the files in use; read and changed only while holding lock. */
public final class ActiveFiles {
    public static final Object lock = new Object();
    public static final Set<String> paths = new HashSet<>();

    private ActiveFiles() {
    }
}
