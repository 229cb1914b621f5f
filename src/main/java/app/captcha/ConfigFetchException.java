package app.captcha;

/**
 * The reCAPTCHA config could not be fetched; CallbackHandler turns it into an empty token.
 */
public final class ConfigFetchException extends Exception {
    /**
     * The message becomes Exception's detail message and nothing else is kept.
     */
    public ConfigFetchException(String message) {
        super(message);
    }
}
