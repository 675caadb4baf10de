/*
 * Null-safe emptiness test; a whitespace-only string counts as non-empty.
 */
package quararix.util;

public class StringUtil {
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
