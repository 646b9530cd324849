package unnamed;

/* Stand-in for the engine's binding of a plug-in to the app's activity. */
public interface ActivityBinding {
}
