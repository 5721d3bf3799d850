/*
 * Treats a string as empty when null or when trimming leaves nothing, e.g. "  ".
 */
package cz.galtavex.utils;

public class StringHelper {
    public static boolean isStringEmpty(String string) {
        if (string == null || string.trim().length() == 0) {
            return true;
        } else {
            return false;
        }
    }
}
