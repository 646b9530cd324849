/*
 * Shows messages only as info-level log lines under the TransferPlugin tag.
 */
package unnamed;

import android.util.Log;

public final class UiMessages {
    private UiMessages() {
    }

    public static void show(String message) {
        Log.i("TransferPlugin", message);
    }
}
