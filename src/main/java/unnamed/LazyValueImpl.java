/*
 * Computes its value on the first getValue call by invoking the stored initializer, then drops the
 * initializer; UninitializedValue.INSTANCE marks the not-yet-computed state.
 */
package unnamed;

import java.io.Serializable;

public final class LazyValueImpl implements Lazy, Serializable {
    public Invokable initializer;
    public Object value = UninitializedValue.INSTANCE;

    @Override
    public final Object getValue() {
        if (this.value == UninitializedValue.INSTANCE) {
            Invokable invokable = this.initializer;
            invokable.getClass();
            this.value = invokable.invoke();
            this.initializer = null;
        }
        return this.value;
    }

    @Override
    public final String toString() {
        // Checks the sentinel first, so printing never runs the initializer.
        return this.value != UninitializedValue.INSTANCE ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
