package unnamed;

import android.content.Intent;

/* Stand-in for the engine's activity result listener; true claims the result. */
public interface ActivityResultHandler {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
