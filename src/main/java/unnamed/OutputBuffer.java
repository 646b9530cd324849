/*
 * Holds only a public, mutable timestamp, which starts at zero.
 */
package unnamed;

public class OutputBuffer {
    public long timestamp;
}
