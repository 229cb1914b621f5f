package app.support;

import android.os.Bundle;

import java.util.Map;

/**
 * A received push message: the raw extras it arrived with, and its string data, which stays null
 * until the messaging service builds and caches it.
 */
public final class IncomingMessage {
    public final Bundle bundle;
    /**
     * Not final, so it can be filled in later; null means it has not been built yet.
     */
    public Map<String, String> data;

    public IncomingMessage(Bundle bundle) {
        this.bundle = bundle;
    }
}
