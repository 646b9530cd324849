package unnamed;

/* Stand-in for the engine's method channel: a name on a messenger. */
public final class PluginChannel {
    public final PlatformMessenger messenger;
    public final String name;

    public PluginChannel(PlatformMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setHandler(MethodHandler handler) {
        messenger.setHandler(name, handler);
    }
}
