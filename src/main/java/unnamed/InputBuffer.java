/*
 * A mutable holder for one compressed input: its bytes, an optional DecoderConfig and a timestamp.
 */
package unnamed;

import java.nio.ByteBuffer;

public class InputBuffer {
    public final int kind;
    public ByteBuffer data;
    public DecoderConfig config;
    public long timestamp;

    public InputBuffer(int kind) {
        this.kind = kind;
    }
}
