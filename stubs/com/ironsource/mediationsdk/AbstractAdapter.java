/*
 * Stand-in for the mediation SDK that loads adapters in a real app: only what the adapter and the
 * host's part here (the example and the tests) call.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.IronSourceLoggerManager;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;

import org.json.JSONObject;

public abstract class AbstractAdapter {
    private final String mProviderName;

    public AbstractAdapter(String providerName) {
        mProviderName = providerName;
    }

    public String getProviderName() {
        return mProviderName;
    }

    public void log(IronSourceLogger.IronSourceTag tag, String message, int level) {
        IronSourceLoggerManager.getLogger().log(tag, message, level);
    }

    public abstract String getVersion();

    public abstract String getCoreSDKVersion();

    public abstract void initRewardedVideo(Activity activity, String appKey, String userId,
            JSONObject config, RewardedVideoSmashListener listener);

    public abstract void fetchRewardedVideo(JSONObject config);

    public abstract void showRewardedVideo(JSONObject config, RewardedVideoSmashListener listener);

    public abstract boolean isRewardedVideoAvailable(JSONObject config);

    public abstract void initInterstitial(Activity activity, String appKey, String userId,
            JSONObject config, InterstitialSmashListener listener);

    public abstract void loadInterstitial(JSONObject config, InterstitialSmashListener listener);

    public abstract void showInterstitial(JSONObject config, InterstitialSmashListener listener);

    public abstract boolean isInterstitialReady(JSONObject config);
}
