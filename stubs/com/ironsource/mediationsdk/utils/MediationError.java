/*
 * Stand-in for the mediation SDK that loads adapters in a real app: only what the adapter and the
 * host's part here (the example and the tests) call.
 */
package com.ironsource.mediationsdk.utils;

//the error that the listeners take: one code for each kind ErrorBuilder makes, and its message
public class MediationError {
    public static final int NO_ADS_TO_SHOW = 1;
    public static final int INIT_FAILED = 2;
    public static final int LOAD_FAILED = 3;

    public final int code;
    public final String message;

    public MediationError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "error " + code + ": " + message;
    }
}
