/*
 * Stand-in for the mediation SDK that loads adapters in a real app: only what the adapter and the
 * host's part here (the example and the tests) call.
 */
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.utils.MediationError;

public interface RewardedVideoSmashListener {
    void onRewardedVideoAvailabilityChanged(boolean available);

    void onRewardedVideoAdShowFailed(MediationError error);

    void onRewardedVideoAdOpened();

    void onRewardedVideoAdStarted();

    void onRewardedVideoAdRewarded();

    void onRewardedVideoAdEnded();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdClicked();
}
