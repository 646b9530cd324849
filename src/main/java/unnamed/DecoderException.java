/*
 * A checked exception that BaseDecoder.decode returns, rather than throws, to report a failed
 * decode.
 */
package unnamed;

public class DecoderException extends Exception {
    public DecoderException(String message, Throwable cause) {
        super(message, cause);
    }

    public DecoderException(Throwable cause) {
        super(cause);
    }
}
