package app.client;

/**
 * Version of the config service interface that CallbackHandler's requests are written for.
 */
public final class ServiceDescriptor {
    public static final int VERSION = 1;
}
