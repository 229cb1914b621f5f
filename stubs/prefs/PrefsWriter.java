// Stand-in for Firebase Cloud Messaging's persisted queue: the entries, where they are stored,
// under which key, and what separates them.
package prefs;

import android.content.SharedPreferences;

import java.util.ArrayDeque;

public final class PrefsWriter {
    public final ArrayDeque<String> queue;
    public final SharedPreferences preferences;
    public final String key;
    public final String separator;

    public PrefsWriter(SharedPreferences preferences, String key, String separator, ArrayDeque<String> queue) {
        this.preferences = preferences;
        this.key = key;
        this.separator = separator;
        this.queue = queue;
    }
}
