/*
 * A framework Fragment that stores only a kind number. Its nested Callbacks class inherits
 * ActivityLifecycleAdapter's empty handlers unchanged.
 */
package unnamed;

import android.app.Fragment;

/* The report fragment that LifecycleDispatchInitializer adds to each activity. */
public final class LifecycleDispatcher extends Fragment {
    public final int kind;

    public LifecycleDispatcher(int kind) {
        this.kind = kind;
    }

    public static final class Callbacks extends ActivityLifecycleAdapter {
    }
}
