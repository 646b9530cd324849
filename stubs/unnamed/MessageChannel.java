package unnamed;

/* Stand-in for the engine's message channel: a name, a codec and a messenger. */
public final class MessageChannel {
    public final PlatformMessenger messenger;
    public final String name;
    public final JsonCodec codec;
    public final int kind;

    public MessageChannel(PlatformMessenger messenger, String name, JsonCodec codec, int kind) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
        this.kind = kind;
    }
}
