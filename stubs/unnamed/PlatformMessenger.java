package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app engine's binary messenger, which the engine hands to its plug-ins: it keeps
 * one MethodHandler for each channel name and delivers each call sent there to it.
 */
public class PlatformMessenger {
    public final Map<String, MethodHandler> handlers = new HashMap<>();

    /* A null handler removes the channel's handler. */
    public void setHandler(String channel, MethodHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /* With no handler on that channel, the call answers notImplemented. */
    public void send(String channel, ChannelCall call, MethodResult result) {
        MethodHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(call, result);
        }
    }
}
