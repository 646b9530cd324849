package unnamed;

/* Stand-in for the engine's type of plug-in that is told of its activity. */
public interface ActivityBindingAware {
    void onAttachedToActivity(ActivityBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityBinding binding);

    void onDetachedFromActivity();
}
