/*
 * Decodes image bytes to a Bitmap in two passes: the first reads only the dimensions, the second
 * decodes with a power-of-two sample size.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

public final class ImageDecodeUtils {
    private ImageDecodeUtils() {
    }

    /* Decodes the first length bytes, halving the size until neither side exceeds maxSize. */
    public static Bitmap decode(byte[] data, int length, int maxSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds-only pass returns no bitmap but fills outWidth and outHeight, which the loop
        // reads.
        BitmapFactory.decodeByteArray(data, 0, length, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // For 3000x1200 with maxSize 1000: 3000 and 1500 are still too wide, 750x300 fits, so
        // inSampleSize ends at 4.
        while (options.outWidth / options.inSampleSize > maxSize || options.outHeight / options.inSampleSize > maxSize) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, length, options);
        if (bitmap == null) {
            throw new ImageDecodeException("Could not decode image data");
        }
        return bitmap;
    }
}
