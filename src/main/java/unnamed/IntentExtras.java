/*
 * The Class-typed getters exist only from API 33, so callers must check the SDK level first. Both
 * getters return null when the extra is missing.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

/* EXTRA_STREAM through the typed getters of API 33. */
public final class IntentExtras {
    private IntentExtras() {
    }

    public static ArrayList getStreamList(Intent intent) {
        return intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri.class);
    }

    public static Uri getStream(Intent intent) {
        return intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
    }
}
