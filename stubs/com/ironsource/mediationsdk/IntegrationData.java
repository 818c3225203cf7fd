/*
 * Stand-in for the mediation SDK that loads adapters in a real app: only what the adapter and the
 * host's part here (the example and the tests) call.
 */
package com.ironsource.mediationsdk;

public class IntegrationData {
    public final String name;
    public final String version;
    public String[] activities;

    public IntegrationData(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
