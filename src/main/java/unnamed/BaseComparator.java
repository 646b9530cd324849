/*
 * A Comparator over Object whose subclasses supply compare; kind is only stored here.
 */
package unnamed;

import java.util.Comparator;

public abstract class BaseComparator implements Comparator<Object> {
    public final int kind;

    public BaseComparator(int kind) {
        this.kind = kind;
    }
}
