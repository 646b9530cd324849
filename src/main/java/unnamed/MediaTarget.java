/*
 * A value holder with final fields for one MediaStore destination. folders is a raw Set, so its
 * element type is whatever the caller put in.
 */
package unnamed;

import android.net.Uri;

import java.util.Set;

/* One MediaStore collection: its uri, the top folders it accepts and its fallback path. */
public final class MediaTarget {
    public final Uri uri;
    public final Set folders;
    public final String defaultPath;

    public MediaTarget(Uri uri, Set folders, String defaultPath) {
        this.uri = uri;
        this.folders = folders;
        this.defaultPath = defaultPath;
    }
}
