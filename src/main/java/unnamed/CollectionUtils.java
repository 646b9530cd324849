/*
 * Turns an array into an ordered set, and joins bytes into one string.
 */
package unnamed;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static Set toSet(Object[] elements) {
        // The LinkedHashSet keeps the first occurrence of each element and drops duplicates, so
        // [b, a, b] becomes {b, a}.
        return new LinkedHashSet(Arrays.asList(elements));
    }

    /* Each byte formatted by formatter, joined with separator. defaultsMask only records which
     * arguments the caller left at their defaults. */
    public static String joinToString(byte[] bytes, String separator, HexFormatter formatter, int defaultsMask) {
        StringBuilder builder = new StringBuilder();
        // Each byte after the first is preceded by the separator, so {0x0A, 0xFF} with ":" and
        // HexFormatter gives "0a:ff"; an empty array gives "".
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(formatter.format(bytes[i]));
        }
        return builder.toString();
    }
}
