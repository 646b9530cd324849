/*
 * Closes a resource on an error path without hiding the exception already in flight.
 */
package unnamed;

public final class CloseUtils {
    private CloseUtils() {
    }

    /* Closes the resource after cause was thrown; a failure to close is kept as suppressed. */
    public static void closeFinally(AutoCloseable closeable, Throwable cause) {
        try {
            closeable.close();
        } catch (Throwable closeError) {
            // cause must not be null; the close failure is attached to it rather than thrown over
            // it.
            cause.addSuppressed(closeError);
        }
    }
}
