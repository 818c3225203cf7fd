/*
 * Stand-in for the mediation SDK that loads adapters in a real app: only what the adapter and the
 * host's part here (the example and the tests) call.
 */
package com.ironsource.mediationsdk.utils;

public class ErrorBuilder {
    public static MediationError buildNoAdsToShowError(String adUnit) {
        return new MediationError(MediationError.NO_ADS_TO_SHOW, adUnit + " show failed: no ads to show");
    }

    public static MediationError buildInitFailedError(String message, String adUnit) {
        return new MediationError(MediationError.INIT_FAILED, adUnit + " init failed: " + message);
    }

    public static MediationError buildLoadFailedError(String message) {
        return new MediationError(MediationError.LOAD_FAILED, "load failed: " + message);
    }
}
