package unnamed;

/* Stand-in for the engine's plug-in type: attached to and detached from an engine. */
public interface EnginePlugin {
    void onAttachedToEngine(EngineBinding binding);

    void onDetachedFromEngine(EngineBinding binding);
}
