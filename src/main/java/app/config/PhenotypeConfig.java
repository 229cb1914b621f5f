package app.config;

/**
 * The shared flag config that PhenotypeContext holds once it is first asked for.
 */
public final class PhenotypeConfig {
}
