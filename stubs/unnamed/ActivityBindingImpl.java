package unnamed;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Stand-in for the engine's activity binding: it holds the activity and its listeners, and hands
 * them an activity result, a new intent or a permission result as the engine would.
 */
public final class ActivityBindingImpl implements ActivityBinding {
    public final Activity activity;
    public final HashSet<ActivityResultHandler> activityResultListeners = new HashSet<>();
    public final HashSet<NewIntentHandler> newIntentListeners = new HashSet<>();
    public final HashSet<PermissionResultHandler> permissionListeners = new HashSet<>();

    public ActivityBindingImpl(Activity activity) {
        this.activity = activity;
    }

    /* Every listener is told until one claims the result. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityResultHandler listener : new ArrayList<>(activityResultListeners)) {
            if (listener.onActivityResult(requestCode, resultCode, data)) {
                return true;
            }
        }
        return false;
    }

    public boolean onNewIntent(Intent intent) {
        boolean claimed = false;
        for (NewIntentHandler listener : new ArrayList<>(newIntentListeners)) {
            claimed |= listener.onNewIntent(intent);
        }
        return claimed;
    }

    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (PermissionResultHandler listener : new ArrayList<>(permissionListeners)) {
            if (listener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                return true;
            }
        }
        return false;
    }
}
