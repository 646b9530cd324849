/*
 * An abstract decoder that owns fixed arrays of input and output buffers. The caller passes arrays
 * of the needed length, and the constructor fills every slot through the subclass factory methods.
 */
package unnamed;

/* A decoder with a fixed set of input and output buffers, made by the subclass. */
public abstract class BaseDecoder {
    public final InputBuffer[] inputBuffers;
    public final OutputBuffer[] outputBuffers;

    public BaseDecoder(InputBuffer[] inputBuffers, OutputBuffer[] outputBuffers) {
        this.inputBuffers = inputBuffers;
        this.outputBuffers = outputBuffers;
        // These are overridable methods called from the constructor, so subclass fields are not
        // yet set when the factory methods run.
        for (int i = 0; i < inputBuffers.length; i++) {
            inputBuffers[i] = createInputBuffer();
        }
        for (int i = 0; i < outputBuffers.length; i++) {
            outputBuffers[i] = createOutputBuffer();
        }
    }

    public abstract InputBuffer createInputBuffer();

    public abstract OutputBuffer createOutputBuffer();

    /**
     * Wraps a throwable that was not expected into the failure type that decode returns.
     */
    public abstract DecoderException createUnexpectedDecodeException(Throwable error);

    /* Returns the failure instead of throwing it, or null on success. */
    public abstract DecoderException decode(InputBuffer inputBuffer, OutputBuffer outputBuffer, boolean reset);
}
