/*
 * Decodes one compressed image held in an input buffer into a decode buffer, with a size limit
 * taken from the screen. The base class gets one input slot and one output slot, filled through
 * the two factory methods. decode reads the input's backing array, picks the limit, hands both to
 * ImageDecodeUtils.decode, and copies the input timestamp onto the output. A failure is returned
 * as a DecodeException rather than thrown.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class BitmapDecoder extends BaseDecoder {
    public final Context context;
    public final int maxDimension;

    /**
     * maxDimension is final and set to -1 here, so decode works out the limit itself every time:
     * from the screen when there is a context, otherwise 4096.
     */
    public BitmapDecoder(Context context) {
        super(new InputBuffer[1], new DecodeBuffer[1]);
        this.context = context;
        this.maxDimension = -1;
    }

    @Override
    public final InputBuffer createInputBuffer() {
        return new InputBuffer(1);
    }

    @Override
    public final OutputBuffer createOutputBuffer() {
        return new DecodeBuffer(this);
    }

    @Override
    public final DecoderException createUnexpectedDecodeException(Throwable error) {
        return new DecodeException("Unexpected decode error", error);
    }

    @Override
    public final DecoderException decode(InputBuffer inputBuffer, OutputBuffer outputBuffer, boolean reset) {
        DecodeBuffer decodeBuffer = (DecodeBuffer) outputBuffer;
        ByteBuffer byteBuffer = inputBuffer.data;
        byteBuffer.getClass();
        // The decoder gets the backing array and remaining() as the byte count, so the data must
        // sit at the start of an array-backed buffer.
        Checks.checkArgument(byteBuffer.hasArray());
        Checks.checkState(byteBuffer.arrayOffset() == 0);
        try {
            int maxSize = this.maxDimension;
            if (maxSize == -1) {
                Context context = this.context;
                if (context != null) {
                    Point screenSize = ScreenUtils.getScreenSize(context);
                    int width = screenSize.x;
                    int height = screenSize.y;
                    DecoderConfig decoderConfig = inputBuffer.config;
                    if (decoderConfig != null) {
                        int widthScale = decoderConfig.widthScale;
                        // A scale of -1 means none is set, and that side keeps its screen size.
                        if (widthScale != -1) {
                            width *= widthScale;
                        }
                        int heightScale = decoderConfig.heightScale;
                        if (heightScale != -1) {
                            height *= heightScale;
                        }
                    }
                    // The limit is twice the larger scaled side minus one; e.g. a 1080x2400 screen
                    // with a widthScale of 2 gives max(2160, 2400) * 2 - 1 = 4799.
                    maxSize = Math.max(width, height) * 2 - 1;
                } else {
                    maxSize = 4096;
                }
            }
            decodeBuffer.data = ImageDecodeUtils.decode(byteBuffer.array(), byteBuffer.remaining(), maxSize);
        } catch (ImageDecodeException e) {
            return new DecodeException("Could not decode image data with BitmapFactory.", e);
        } catch (IOException e) {
            return new DecodeException(e);
        }
        // The timestamp is copied only on success; a null return tells the caller there was no
        // error.
        decodeBuffer.timestamp = inputBuffer.timestamp;
        return null;
    }
}
