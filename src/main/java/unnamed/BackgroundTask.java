/*
 * A Runnable that TransferPlugin queues on its executor. It picks its work by kind and reads its
 * three untyped fields according to that kind. Results reach the caller only through posts to
 * mainHandler or through the shared sharedItems list.
 */
package unnamed;

import android.net.Uri;
import android.util.Pair;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * TransferPlugin's work on its executor. Kind 4 runs an Invokable and answers its MethodResult
 * on the main thread; kind 5 copies shared URIs and text into TransferPlugin.sharedItems.
 */
public final class BackgroundTask implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public BackgroundTask(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public void run() {
        // For kind 4, first is the Invokable, second the plug-in and third the MethodResult.
        if (kind == 4) {
            TransferPlugin plugin = (TransferPlugin) second;
            MethodResult result = (MethodResult) third;
            try {
                Object value = ((Invokable) first).invoke();
                // value is effectively final, so the posted lambda can capture it; the result is
                // always answered on the main thread.
                plugin.mainHandler.post(() -> result.success(value));
            } catch (Throwable thrown) {
                // Any Throwable, including an Error, becomes error code "failed"; the message may
                // be null.
                plugin.mainHandler.post(() -> result.error("failed", thrown.getMessage(), null));
            }
            return;
        }
        // Every kind other than 4 takes this path: first is the plug-in, second a List of Uri, and
        // third the shared text or null.
        TransferPlugin plugin = (TransferPlugin) first;
        File directory = new File(plugin.context.getCacheDir(), "shared");
        directory.mkdirs();
        for (Object uri : (List) second) {
            Map item = plugin.copyToDirectory((Uri) uri, directory);
            // A URI that copyToDirectory returns null for is skipped, so no entry is added for it.
            if (item != null) {
                // Each add takes the lock on its own, because the list is shared across threads
                // and others may read it between adds.
                synchronized (TransferPlugin.sharedItems) {
                    TransferPlugin.sharedItems.add(item);
                }
            }
        }
        if (third != null) {
            synchronized (TransferPlugin.sharedItems) {
                TransferPlugin.sharedItems.add(MapUtils.mapOf(new Pair("text", third)));
            }
        }
    }
}
