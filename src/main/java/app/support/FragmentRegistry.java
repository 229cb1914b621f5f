package app.support;

import androidx.fragment.app.n_2;

import java.util.HashMap;
import java.util.Map;

/**
 * The active fragments of a fragment manager, by the key each was stored under.
 */
public final class FragmentRegistry {
    /**
     * A HashMap, so a key stored twice keeps only the later fragment.
     */
    public final Map<String, n_2> active = new HashMap<>();

    /**
     * The active fragment stored under key, or null when none is.
     */
    public final n_2 findActiveFragment(String key) {
        return this.active.get(key);
    }
}
