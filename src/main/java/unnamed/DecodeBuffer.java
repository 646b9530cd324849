/*
 * An output buffer that keeps a reference to its BitmapDecoder; data starts as null until it is
 * assigned.
 */
package unnamed;

import android.graphics.Bitmap;

/* The decoded image of one input buffer. */
public final class DecodeBuffer extends OutputBuffer {
    public final BitmapDecoder decoder;
    public Bitmap data;

    public DecodeBuffer(BitmapDecoder decoder) {
        this.decoder = decoder;
    }
}
