package app.client;

/**
 * A config request; its tag is what is sent to the config service.
 */
public final class ConfigRequest {
    /**
     * The service reads it as a string after the callback binder in the same parcel.
     */
    public final String tag;

    public ConfigRequest(String tag) {
        this.tag = tag;
    }
}
