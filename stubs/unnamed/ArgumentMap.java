package unnamed;

/* Stand-in for the engine's access to a call's named arguments. */
public interface ArgumentMap {
    Object argument(String key);
}
