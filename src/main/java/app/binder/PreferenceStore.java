package app.binder;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A private preferences file behind a lock, for CallbackHandler's shared instance.
 */
public final class PreferenceStore {
    public final Lock lock = new ReentrantLock();
    public final Context context;
    public SharedPreferences prefs;

    public PreferenceStore(Context context) {
        this.context = context;
    }

    public static PreferenceStore of(Context context) {
        return new PreferenceStore(context);
    }

    /**
     * Sets prefs under the same lock that load() takes, so a load() on another thread sees the
     * handle once open() has returned.
     */
    public void open() {
        this.lock.lock();
        try {
            this.prefs = this.context.getSharedPreferences("app.binder.PreferenceStore", Context.MODE_PRIVATE);
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Waits until the file's entries are read from disk, so later reads do not block.
     */
    public void load() {
        // prefs stays null until open() has run, so calling this first throws
        // NullPointerException.
        this.lock.lock();
        try {
            this.prefs.getAll();
        } finally {
            this.lock.unlock();
        }
    }
}
