package app.phenotype;

import app.config.PhenotypeConfig;

/**
 * Process-wide flag config and the lock that guards setting its context.
 */
public final class PhenotypeContext {
    /**
     * volatile, so a thread that sees a non-null instance also sees it fully built.
     */
    public static volatile PhenotypeConfig instance;
    public static final Object lock = new Object();
}
