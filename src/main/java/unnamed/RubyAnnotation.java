package unnamed;

/* A ruby annotation of a TTML style; TtmlStyle only copies it. */
public final class RubyAnnotation {
}
