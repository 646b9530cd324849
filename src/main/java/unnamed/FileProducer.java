/*
 * A single-method interface, so a lambda can provide it; the result is returned untyped as Object.
 */
package unnamed;

/* Produces the File of a preferences store. */
public interface FileProducer {
    Object compute();
}
