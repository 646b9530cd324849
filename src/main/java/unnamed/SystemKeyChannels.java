/*
 * Holds one JSON message channel: "flutter/keyevent" when built from a messenger, "flutter/system"
 * when built from a runner.
 */
package unnamed;

public final class SystemKeyChannels {
    public final MessageChannel channel;

    public SystemKeyChannels(PlatformMessenger messenger) {
        this.channel = new MessageChannel(messenger, "flutter/keyevent", JsonCodec.INSTANCE, 4);
    }

    public SystemKeyChannels(DartRunner runner) {
        this.channel = new MessageChannel(runner, "flutter/system", JsonCodec.INSTANCE, 4);
    }
}
