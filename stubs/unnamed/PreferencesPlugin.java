package unnamed;

import android.content.Context;

/* Stand-in for the shared-preferences plug-in, which the engine attaches to its context. */
public class PreferencesPlugin {
    public Context context;
}
