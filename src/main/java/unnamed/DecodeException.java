/*
 * A decoder failure type that passes its message and cause straight to DecoderException.
 */
package unnamed;

public final class DecodeException extends DecoderException {
    public DecodeException(String message, Throwable cause) {
        super(message, cause);
    }

    public DecodeException(Throwable cause) {
        super(cause);
    }
}
