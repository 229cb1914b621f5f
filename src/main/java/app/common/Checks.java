/*
 * Two static helpers: equality that treats two nulls as equal, and logging any exception as a
 * warning under one fixed message.
 */
package app.common;

import android.util.Log;

public final class Checks {
    /**
     * Null-safe equality: two nulls are equal.
     */
    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public static void logException(Exception exception) {
        Log.w("Checks", "Task failed", exception);
    }
}
