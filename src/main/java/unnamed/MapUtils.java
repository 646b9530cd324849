/*
 * Builds an insertion-ordered LinkedHashMap from android.util.Pair entries.
 */
package unnamed;

import android.util.Pair;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapUtils {
    private MapUtils() {
    }

    /* Keys keep the order of the pairs; a later pair with the same key wins. */
    public static Map mapOf(Pair... pairs) {
        // A capacity of twice the pair count stays under the default load factor, so the map does
        // not resize while it fills.
        LinkedHashMap map = new LinkedHashMap(pairs.length * 2);
        for (Pair pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
