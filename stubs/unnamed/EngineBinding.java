package unnamed;

import android.content.Context;

/* Stand-in for what the engine hands a plug-in on attach. */
public final class EngineBinding {
    public final Context applicationContext;
    public final PlatformMessenger binaryMessenger;

    public EngineBinding(Context applicationContext, PlatformMessenger binaryMessenger) {
        this.applicationContext = applicationContext;
        this.binaryMessenger = binaryMessenger;
    }
}
