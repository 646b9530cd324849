/*
 * Maps a value to a derived key, such as the selector handed to SelectingComparator.
 */
package unnamed;

public interface KeySelector {
    Object apply(Object value);
}
