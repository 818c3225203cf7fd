/*
 * Stand-in for the mediation SDK that loads adapters in a real app: only what the adapter and the
 * host's part here (the example and the tests) call.
 */
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.utils.MediationError;

public interface InterstitialSmashListener {
    void onInterstitialInitSuccess();

    void onInterstitialInitFailed(MediationError error);

    void onInterstitialAdReady();

    void onInterstitialAdLoadFailed(MediationError error);

    void onInterstitialAdOpened();

    void onInterstitialAdShowSucceeded();

    void onInterstitialAdShowFailed(MediationError error);

    void onInterstitialAdClosed();

    void onInterstitialAdClicked();
}
