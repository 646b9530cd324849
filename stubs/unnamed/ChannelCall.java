package unnamed;

import java.util.Map;

/* Stand-in for the engine's method call: a method name and its arguments. */
public final class ChannelCall implements ArgumentMap {
    public final String method;
    public final Map arguments;

    public ChannelCall(String method, Map arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    @Override
    public Object argument(String key) {
        return arguments == null ? null : arguments.get(key);
    }
}
