/*
 * Static helpers for Kotlin-style checks: one throws the lateinit error with the property's name,
 * the other compares two values and tolerates null.
 */
package unnamed;

import kotlin.UninitializedPropertyAccessException;

public final class Preconditions {
    private Preconditions() {
    }

    public static void throwUninitialized(String propertyName) {
        throw new UninitializedPropertyAccessException("lateinit property " + propertyName + " has not been initialized");
    }

    public static boolean areEqual(Object first, Object second) {
        // Two nulls are equal, and a null first value never equals a non-null second; otherwise
        // the first value's equals decides.
        return first == null ? second == null : first.equals(second);
    }
}
