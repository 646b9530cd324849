/*
 * Static string helpers for trimming, slicing and searching, with no null checks: a null text
 * throws.
 */
package unnamed;

public final class StringUtils {
    private StringUtils() {
    }

    /* Whitespace is removed from both ends. */
    public static CharSequence trim(String text) {
        // strip removes Unicode whitespace as Character.isWhitespace defines it, unlike
        // String.trim, which removes every character up to the space.
        return text.strip();
    }

    /* Every leading and trailing occurrence of the character is removed. */
    public static String trimPath(String text, char c) {
        int start = 0;
        int end = text.length();
        while (start < end && text.charAt(start) == c) {
            start++;
        }
        // The end > start guard stops a text made only of c from being cut twice: with '/',
        // "//a//" gives "a" and "///" gives "".
        while (end > start && text.charAt(end - 1) == c) {
            end--;
        }
        return text.substring(start, end);
    }

    public static int lastIndexOf(String text, char c) {
        return text.lastIndexOf(c);
    }

    /* The first count characters, or the whole text when it is shorter. */
    public static String take(String text, int count) {
        // A negative count throws StringIndexOutOfBoundsException.
        return text.substring(0, Math.min(count, text.length()));
    }
}
