/*
 * Stand-in for the mediation SDK that loads adapters in a real app: only what the adapter and the
 * host's part here (the example and the tests) call.
 */
package com.ironsource.mediationsdk.logger;

public class IronSourceLoggerManager {
    private static final IronSourceLogger LOGGER = new IronSourceLogger();

    public static IronSourceLogger getLogger() {
        return LOGGER;
    }
}
