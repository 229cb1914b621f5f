package app.collection;

import java.util.HashMap;

/**
 * The string data of a push message, by key.
 */
public final class DataMap extends HashMap<String, String> {
}
