package app.captcha;

/**
 * Holder of the reCAPTCHA config that a token request belongs to; CallbackHandler only requires
 * one to exist.
 */
public final class RecaptchaConfigHolder {
}
