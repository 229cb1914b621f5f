/*
 * Returns the given context's attribution tag, passed straight through.
 */
package app.compat;

import android.content.Context;

public abstract class AttributionCompat {
    public static String getAttributionTag(Context context) {
        return context.getAttributionTag();
    }
}
