/*
 * Orders objects by key: each side is mapped through keySelector, and the two keys are compared by
 * keyComparator. Two instances are equal when both parts are equal, and hashCode combines the same
 * two parts, so it agrees with equals.
 */
package unnamed;

import java.io.Serializable;
import java.util.Arrays;

public final class SelectingComparator extends BaseComparator implements Serializable {
    public final KeySelector keySelector;
    public final BaseComparator keyComparator;

    public SelectingComparator(KeySelector function, BaseComparator comparator) {
        super(0);
        this.keySelector = function;
        this.keyComparator = comparator;
    }

    @Override
    public final int compare(Object left, Object right) {
        KeySelector keySelector = this.keySelector;
        // The selector runs once for each side on every comparison, so a sort calls it again each
        // time an element is compared.
        return this.keyComparator.compare(keySelector.apply(left), keySelector.apply(right));
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof SelectingComparator) {
            SelectingComparator selectingComparator = (SelectingComparator) obj;
            if (this.keySelector.equals(selectingComparator.keySelector) && this.keyComparator.equals(selectingComparator.keyComparator)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.keySelector, this.keyComparator});
    }

    @Override
    public final String toString() {
        // Prints as keyComparator.onResultOf(keySelector), using the toString of each part.
        return this.keyComparator + ".onResultOf(" + this.keySelector + ")";
    }
}
