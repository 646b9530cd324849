/*
 * Writes warnings under the TransferPlugin tag, with the message first and the subject appended.
 */
package unnamed;

import android.util.Log;

public final class Logs {
    private Logs() {
    }

    public static void log(Object subject, String message) {
        Log.w("TransferPlugin", message + subject);
    }
}
