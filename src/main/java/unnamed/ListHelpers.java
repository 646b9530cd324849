/*
 * Copies a collection into a new, resizable ArrayList.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ListHelpers {
    private ListHelpers() {
    }

    /* A copy, so later changes to the collection don't show in it. */
    public static List toList(Collection collection) {
        return new ArrayList(collection);
    }
}
