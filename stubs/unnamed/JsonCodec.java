package unnamed;

/* Stand-in for the engine's JSON message codec. */
public final class JsonCodec {
    public static final JsonCodec INSTANCE = new JsonCodec();

    private JsonCodec() {
    }
}
