/*
 * Singleton sentinel. The private constructor keeps INSTANCE the only instance, so an identity
 * check against it is reliable.
 */
package unnamed;

/* Marks a lazy value that has not been computed yet. */
public final class UninitializedValue {
    public static final UninitializedValue INSTANCE = new UninitializedValue();

    private UninitializedValue() {
    }
}
