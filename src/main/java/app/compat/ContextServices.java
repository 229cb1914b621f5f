/*
 * Static pass-throughs to Context that resolve a color resource, fetch a system service by class,
 * and name the service for a class. Each one forwards its arguments unchanged.
 */
package app.compat;

import android.content.Context;

public abstract class ContextServices {
    public static int getColor(Context context, int colorResId) {
        return context.getColor(colorResId);
    }

    public static <T> T getSystemService(Context context, Class<T> cls) {
        return context.getSystemService(cls);
    }

    public static String getSystemServiceName(Context context, Class<?> cls) {
        return context.getSystemServiceName(cls);
    }
}
