/*
 * asList returns a fixed-size view backed by the array, while toArrayList returns a resizable
 * copy.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ListUtils {
    private ListUtils() {
    }

    public static List asList(Object... elements) {
        return Arrays.asList(elements);
    }

    public static ArrayList<String> toArrayList(String... elements) {
        return new ArrayList<>(Arrays.asList(elements));
    }
}
