/*
 * A holder that only stores its kind number.
 */
package unnamed;

public final class DatabaseRefHolder {
    public final int kind;

    public DatabaseRefHolder(int kind) {
        this.kind = kind;
    }
}
