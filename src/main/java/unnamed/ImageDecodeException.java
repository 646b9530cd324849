/*
 * An IOException subtype thrown when image bytes do not decode to a Bitmap.
 */
package unnamed;

import java.io.IOException;

public final class ImageDecodeException extends IOException {
    public ImageDecodeException(String message) {
        super(message);
    }
}
