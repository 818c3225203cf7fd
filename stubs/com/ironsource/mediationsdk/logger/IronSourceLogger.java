/*
 * Stand-in for the mediation SDK that loads adapters in a real app: only what the adapter and the
 * host's part here (the example and the tests) call.
 */
package com.ironsource.mediationsdk.logger;

public class IronSourceLogger {
    public enum IronSourceTag { INTERNAL, ADAPTER_API }

    public void log(IronSourceTag tag, String message, int level) {
        System.out.println(tag + " (" + level + ") " + message);
    }
}
