/*
 * Formats single bytes as hex; kind is only stored here.
 */
package unnamed;

public final class HexFormatter {
    public final int kind;

    public HexFormatter(int kind) {
        this.kind = kind;
    }

    /* A byte as two lower-case hex digits. */
    public CharSequence format(byte value) {
        // The & 0xff maps negative bytes to 0 to 255, so -1 prints ff rather than a sign-extended
        // value.
        return String.format("%02x", value & 0xff);
    }
}
