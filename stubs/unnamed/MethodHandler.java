package unnamed;

/* Stand-in for the engine's handler of a channel's method calls. */
public interface MethodHandler {
    void onMethodCall(ChannelCall call, MethodResult result);
}
