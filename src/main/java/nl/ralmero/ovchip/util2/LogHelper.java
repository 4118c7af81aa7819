/*
 * Builds log tags with an "ovchip_" prefix, trimmed to Android's 23-character tag limit, and
 * writes debug logs only when the tag is loggable.
 */
package nl.ralmero.ovchip.util2;

import android.util.Log;

public final class LogHelper {

    private static final int prefixLength = "ovchip_".length();

    public static String prefixTag(String tag) {
        // With a 7-character prefix, a tag longer than 16 is cut to 15 characters:
        // "TransactionListAdapter" becomes "ovchip_TransactionList", which is 22 characters long.
        // A 16-character tag is kept whole and gives 23.
        return tag.length() > 23 - prefixLength ? "ovchip_" + tag.substring(0, 23 - prefixLength - 1) : "ovchip_" + tag;
    }

    public static String tagFor(Class clazz) {
        return prefixTag(clazz.getSimpleName());
    }

    public static void logDebug(String tag, String msg, Throwable t) {
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, msg, t);
        }
    }

    public static void logError(String tag, String msg, Throwable t) {
        // Error logging is disabled.
    }
}
