/*
 * A mutable pair of scale settings, carried to the decoder through InputBuffer.config.
 */
package unnamed;

/* Scales for the screen-based size limit; -1 leaves a side unscaled. */
public final class DecoderConfig {
    public int widthScale = -1;
    public int heightScale = -1;
}
