/*
 * Static stream copy helper. It leaves closing both streams to the caller, because transferTo
 * closes neither.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {
    private StreamUtils() {
    }

    /* Copies every remaining byte and returns how many were copied. */
    public static long copyTo(InputStream input, OutputStream output) throws IOException {
        return input.transferTo(output);
    }
}
