package unnamed;

import android.content.Intent;

/* Stand-in for the engine's new-intent listener; true claims the intent. */
public interface NewIntentHandler {
    boolean onNewIntent(Intent intent);
}
