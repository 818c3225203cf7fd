/*
 * Connects a mediation layer to the MaioAds SDK for rewarded video and interstitial ads, with each
 * placement identified by a zone id read from a JSON config. The first init call of either ad type
 * starts the SDK through a shared flag and passes it one MaioAdsListener; rewarded-video init and
 * interstitial load store a per-zone smash listener in one of two maps, and the SDK callbacks are
 * routed back to whichever listener is registered for the zone, trying the rewarded-video map
 * first. Availability is answered directly from MaioAds.canShow once a zone has had its first
 * status or SDK init has failed; until then init and load stay silent and the answer arrives
 * through onChangedCanShow or onFailed. Show and availability queries take only the config and
 * forward the zone id to MaioAds.
 */
package com.ironsource.adapters.maio;

import android.app.Activity;
import android.text.TextUtils;

import com.ironsource.mediationsdk.AbstractAdapter;
import com.ironsource.mediationsdk.IntegrationData;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.IronSourceLoggerManager;
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;
import com.ironsource.mediationsdk.utils.ErrorBuilder;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.maio.sdk.android.FailNotificationReason;
import jp.maio.sdk.android.MaioAds;
import jp.maio.sdk.android.MaioAdsListener;

import org.json.JSONObject;

/**
 * Instances come only from startAdapter because the constructor is private; the flags and maps
 * below are per instance, while every MaioAds call is static.
 */
public class MaioAdapter extends AbstractAdapter {
    private static final String VERSION = "4.1.2";
    private static final String GitHash = "2b8638a7e";

    private final String MEDIA_ID = "mediaId";
    private final String ZONE_ID = "zoneId";

    /**
     * Flipped by the first init call of either ad type via compareAndSet, so MaioAds.init runs at
     * most once per adapter and any later call's mediaId is ignored.
     */
    private AtomicBoolean mDidCallInitSdk = new AtomicBoolean();
    /**
     * Set when onFailed arrives with an empty zone id; once true, init and load stop waiting for
     * callbacks and answer from canShow straight away.
     */
    private AtomicBoolean mDidInitFail = new AtomicBoolean();

    /**
     * Zones that have had onChangedCanShow or a zone-level onFailed; membership means canShow
     * already reflects the SDK's state for that zone, so init and load can report at once. Entries
     * are only added, never removed.
     */
    private CopyOnWriteArraySet<String> mZoneReceivedFirstStatus = new CopyOnWriteArraySet<>();

    /**
     * Zone id to the listener that last registered it; a later init for the same zone replaces the
     * earlier listener. Callbacks check this map before the interstitial one, so a zone present in
     * both reaches only the rewarded listener.
     */
    private ConcurrentHashMap<String, RewardedVideoSmashListener> mZoneIDToRVListenerMap = new ConcurrentHashMap<>();
    /**
     * Filled by loadInterstitial rather than initInterstitial, so interstitial callbacks reach a
     * listener only after a load for that zone.
     */
    private ConcurrentHashMap<String, InterstitialSmashListener> mZoneIDToISListenerMap = new ConcurrentHashMap<>();

    public static MaioAdapter startAdapter(String providerName) {
        return new MaioAdapter(providerName);
    }

    private MaioAdapter(String providerName) {
        super(providerName);
        mDidInitFail.set(false);
    }

    //integration data: network name, adapter version and required activities
    public static IntegrationData getIntegrationData(Activity activity) {
        IntegrationData ret = new IntegrationData("Maio", VERSION);
        ret.activities = new String[]{"jp.maio.sdk.android.AdFullscreenActivity",
                "jp.maio.sdk.android.HtmlBasedAdActivity"};
        return ret;
    }

    //network SDK version, or null if it can't be read
    public static String getAdapterSDKVersion() {
        try {
            return MaioAds.getSdkVersion();
        } catch (Exception e) {
            return null;
        }
    }

    //get adapter version
    public String getVersion() {
        return VERSION;
    }

    //get network SDK version
    public String getCoreSDKVersion() {
        // Unlike getAdapterSDKVersion, any exception from the SDK here propagates to the caller.
        return MaioAds.getSdkVersion();
    }

    //Rewarded Video API
    private synchronized void initSdk(Activity activity, String mediaId) {
        // Each call builds a new listener that the SDK uses for every later callback; callers
        // guard with mDidCallInitSdk so this happens once.
        MaioAds.init(activity, mediaId, createMaioAdsListener());
    }

    @Override
    public synchronized void initRewardedVideo(Activity activity, String appKey, String userId,
            JSONObject config, RewardedVideoSmashListener listener) {
        // With nothing to report to, the call returns silently and registers nothing.
        if (listener == null || activity == null || config == null) {
            log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + ": initRewardedVideo error - null parameters", 3);
            return;
        }

        // optString yields an empty string for a missing key, so the isEmpty check covers both an
        // absent and an empty mediaId.
        String mediaId = config.optString(MEDIA_ID);
        if (TextUtils.isEmpty(mediaId)) {
            // Returns before the listener is stored, so later SDK callbacks for this zone will not
            // reach this listener.
            listener.onRewardedVideoAvailabilityChanged(false);
            reportEmptyConfigField("initRewardedVideo", MEDIA_ID);
            return;
        }

        String zoneId = config.optString(ZONE_ID);
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ": initRewardedVideo <" + zoneId + ">",
            1);

        if (TextUtils.isEmpty(zoneId)) {
            listener.onRewardedVideoAvailabilityChanged(false);
            reportEmptyConfigField("initRewardedVideo", ZONE_ID);
            return;
        }

        // Stored before starting the SDK so that status callbacks produced by init can already
        // find the listener.
        mZoneIDToRVListenerMap.put(zoneId, listener);

        // Example: rewarded init with mediaId A followed by interstitial init with mediaId B
        // starts the SDK only with A.
        if (mDidCallInitSdk.compareAndSet(false, true)) {
            initSdk(activity, mediaId);
        }

        // A zone that already had a status, or an SDK whose init failed and will send no status,
        // is answered now from canShow; otherwise availability is reported later by
        // onChangedCanShow or onFailed.
        if (mZoneReceivedFirstStatus.contains(zoneId) || mDidInitFail.get()) {
            listener.onRewardedVideoAvailabilityChanged(MaioAds.canShow(zoneId));
        }
        // otherwise availability is reported from the SDK listener callbacks
    }

    @Override
    public void fetchRewardedVideo(JSONObject config) {
        // Only logs in either branch; no request is made, and availability changes arrive through
        // the SDK listener.
        if (config == null) {
            log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ": fetchRewardedVideo null config file",
                0);
        } else {
            String zoneId = config.optString(ZONE_ID);
            log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ": fetchRewardedVideo <" + zoneId + ">: Automatic network",
                0);
        }
    }

    @Override
    public synchronized void showRewardedVideo(JSONObject config, RewardedVideoSmashListener listener) {
        if (config == null) {
            log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + ": showRewardedVideo error - null parameters", 3);
            return;
        }

        String zoneId = config.optString(ZONE_ID);
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ": showRewardedVideo <" + zoneId + ">",
                0);

        // With an empty zone the listener, if any, gets a show failure followed by availability
        // false, and nothing is shown.
        if (TextUtils.isEmpty(zoneId)) {
            if (listener != null) {
                listener.onRewardedVideoAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Rewarded Video"));
                listener.onRewardedVideoAvailabilityChanged(false);
            }
            return;
        }

        // canShow gates the show; progress of a started show comes back through onOpenAd,
        // onStartedAd, onFinishedAd and onClosedAd.
        if (MaioAds.canShow(zoneId)) {
            MaioAds.show(zoneId);
        } else {
            if (listener != null) {
                listener.onRewardedVideoAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Rewarded Video"));
                listener.onRewardedVideoAvailabilityChanged(false);
            }
        }
    }

    @Override
    public synchronized boolean isRewardedVideoAvailable(JSONObject config) {
        if (config == null) {
            log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + ": isRewardedVideoAvailable error - null config file", 3);
            return false;
        }

        String zoneId = config.optString(ZONE_ID);
        // An empty zone answers false without querying the SDK.
        if (TextUtils.isEmpty(zoneId)) {
            return false;
        }

        return MaioAds.canShow(zoneId);
    }

    /**
     * Error-level log for a required config field that came back empty.
     */
    private void reportEmptyConfigField(String method, String field) {
        log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + " " + method + " empty " + field, 3);
    }

    /**
     * Error-level log used by the SDK callbacks when they receive an empty zone id.
     */
    private void reportUnknownZoneId(String method, String zoneId) {
        log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + " reportUnknownZoneId " + method + " unknown zoneId: " + zoneId, 3);
    }

    //Interstitial API
    @Override
    public synchronized void initInterstitial(Activity activity, String appKey, String userId,
            JSONObject config, InterstitialSmashListener listener) {
        if (listener == null || config == null) {
            log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + ": initInterstitial error - null parameters", 3);
            return;
        }

        String zoneId = config.optString(ZONE_ID);
        String mediaId = config.optString(MEDIA_ID);
        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ": initInterstitial <" + zoneId + ">",
            1);

        // mediaId is checked before zoneId, and both failures go to onInterstitialInitFailed
        // rather than an availability change as in rewarded init.
        if(TextUtils.isEmpty(mediaId)) {
            listener.onInterstitialInitFailed(
                ErrorBuilder.buildInitFailedError(getProviderName() + ": Empty mediaId", "Interstitial"));
            return;
        }

        if (TextUtils.isEmpty(zoneId)) {
            listener.onInterstitialInitFailed(
                ErrorBuilder.buildInitFailedError(getProviderName() + ": Empty zoneId", "Interstitial"));
            return;
        }

        // Shares the flag with initRewardedVideo, so whichever ad type initialises first starts
        // the SDK with its own mediaId.
        if (mDidCallInitSdk.compareAndSet(false, true)) {
            initSdk(activity, mediaId);
        }

        // Success is reported right after starting the SDK without waiting for onInitialized; the
        // listener itself is registered later by loadInterstitial.
        listener.onInterstitialInitSuccess();
    }

    @Override
    public synchronized void loadInterstitial(JSONObject config, InterstitialSmashListener listener) {
        if (listener == null || config == null) {
            log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + ": loadInterstitial error - null parameters", 3);
            return;
        }

        String zoneId = config.optString(ZONE_ID);
        // Registers the listener so onChangedCanShow or onFailed can answer this load later.
        mZoneIDToISListenerMap.put(zoneId, listener);

        if (TextUtils.isEmpty(zoneId)) {
            log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + ": loadInterstitial error - empty zone Id", 3);
            listener.onInterstitialAdLoadFailed(ErrorBuilder.buildLoadFailedError("empty zoneId"));
            return;
        }

        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ": loadInterstitial <" + zoneId + ">",
                0);

        // Same rule as rewarded init: with a known status or failed init the result is given now,
        // ready when canShow is true, otherwise a load failure.
        if (mZoneReceivedFirstStatus.contains(zoneId) || mDidInitFail.get()) {
            if (MaioAds.canShow(zoneId)) {
                listener.onInterstitialAdReady();
            } else {
                listener.onInterstitialAdLoadFailed(
                    ErrorBuilder.buildInitFailedError(getProviderName() + ": failed to cache ad", "Interstitial"));
            }
        } else {
            // Nothing is reported here; the pending load is answered when the SDK sends a status
            // for the zone.
            log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ": loadInterstitial, waiting for instance init to complete", 0);
        }
    }

    @Override
    public synchronized void showInterstitial(JSONObject config, InterstitialSmashListener listener) {
        if (config == null) {
            log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + ": showInterstitial error - null parameters", 3);
            return;
        }

        String zoneId = config.optString(ZONE_ID);
        if (TextUtils.isEmpty(zoneId)) {
            log(IronSourceLogger.IronSourceTag.INTERNAL, getProviderName() + ": showInterstitial error - empty zoneId", 3);
            if (listener != null) {
                listener.onInterstitialAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Interstitial"));
            }
            return;
        }

        log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + ": showInterstitial <" + zoneId + ">",
                0);

        // As with rewarded video, the show only starts when canShow is true; otherwise the
        // listener, if any, gets a show failure.
        if (MaioAds.canShow(zoneId)) {
            MaioAds.show(zoneId);
        } else {
            if (listener != null) {
                listener.onInterstitialAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Interstitial"));
            }
        }
    }

    @Override
    public synchronized boolean isInterstitialReady(JSONObject config) {
        // Readiness comes straight from canShow; the status flags are not consulted here.
        String zoneId = config.optString(ZONE_ID);
        if (TextUtils.isEmpty(zoneId)) {
            return false;
        }

        return MaioAds.canShow(zoneId);
    }

    /**
     * One listener serves both ad types: each callback looks up the zone in the rewarded map first
     * and falls back to the interstitial map, ignoring zones in neither.
     */
    private MaioAdsListener createMaioAdsListener() {
        return new MaioAdsListener() {
            @Override
            public synchronized void onInitialized() {
                log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + " internal onInitialized",
                    0);
            }

            @Override
            public synchronized void onChangedCanShow(String zoneId, boolean newValue) {
                log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + " onChangedCanShow <" + zoneId + ">: " + newValue,
                    0);
                if (!TextUtils.isEmpty(zoneId)) {
                    mZoneReceivedFirstStatus.add(zoneId);
                    RewardedVideoSmashListener rVListener = mZoneIDToRVListenerMap.get(zoneId);
                    if (rVListener != null) {
                        rVListener.onRewardedVideoAvailabilityChanged(newValue);
                    } else {
                        InterstitialSmashListener iSListener = mZoneIDToISListenerMap.get(zoneId);
                        if (iSListener != null) {
                            if (newValue) {
                                iSListener.onInterstitialAdReady();
                            } else {
                                iSListener.onInterstitialAdLoadFailed(ErrorBuilder.buildLoadFailedError("Ad Unavailable"));
                            }
                        }
                    }
                }
            }

            @Override
            public void onOpenAd(String zoneId) {
                log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + " onOpenAd <" + zoneId + ">",
                    0);
                if (TextUtils.isEmpty(zoneId)) {
                    reportUnknownZoneId("onOpenAd", zoneId);
                    return;
                }

                // An opened ad is reported as opened to whichever ad type owns the zone.
                RewardedVideoSmashListener rVListener = mZoneIDToRVListenerMap.get(zoneId);
                if (rVListener != null) {
                    rVListener.onRewardedVideoAdOpened();
                } else {
                    InterstitialSmashListener iSListener = mZoneIDToISListenerMap.get(zoneId);
                    if (iSListener != null) {
                        iSListener.onInterstitialAdOpened();
                    }
                }
            }

            @Override
            public void onStartedAd(String zoneId) {
                log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + " onStartedAd <" + zoneId + ">",
                    0);
                if (TextUtils.isEmpty(zoneId)) {
                    reportUnknownZoneId("onStartedAd", zoneId);
                    return;
                }

                // Start of playback maps to ad started for rewarded video and to show succeeded
                // for interstitials.
                RewardedVideoSmashListener rVListener = mZoneIDToRVListenerMap.get(zoneId);
                if (rVListener != null) {
                    rVListener.onRewardedVideoAdStarted();
                } else {
                    InterstitialSmashListener iSListener = mZoneIDToISListenerMap.get(zoneId);
                    if (iSListener != null) {
                        iSListener.onInterstitialAdShowSucceeded();
                    }
                }
            }

            @Override
            public void onFinishedAd(int playtime, boolean skipped, int duration, String zoneId) {
                // Skipped ads are only logged, so no reward is granted. For a finished rewarded
                // zone the listener receives refreshed availability, then the reward, then the
                // end, in that order; interstitial zones receive nothing here.
                if (TextUtils.isEmpty(zoneId)) {
                    reportUnknownZoneId("onFinishedAd", zoneId);
                    return;
                }

                IronSourceLoggerManager.getLogger().log(IronSourceLogger.IronSourceTag.ADAPTER_API,
                        "onFinishedAd(zoneId: " + zoneId + ")", 1);

                if (skipped) {
                    log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + " " +
                            "onFinishAd: ad skipped <" + zoneId + ">",
                            1);
                } else {
                    RewardedVideoSmashListener rVListener = mZoneIDToRVListenerMap.get(zoneId);
                    if (rVListener != null) {
                        //update availability
                        rVListener.onRewardedVideoAvailabilityChanged(MaioAds.canShow(zoneId));
                        rVListener.onRewardedVideoAdRewarded();
                        rVListener.onRewardedVideoAdEnded();
                    }
                }
            }

            @Override
            public void onClosedAd(String zoneId) {
                log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + " " +
                        "onClosedAd <" + zoneId + ">",
                    0);
                if (TextUtils.isEmpty(zoneId)) {
                    reportUnknownZoneId("onClosedAd", zoneId);
                    return;
                }

                // Closing is forwarded to whichever ad type owns the zone.
                RewardedVideoSmashListener rVListener = mZoneIDToRVListenerMap.get(zoneId);
                if (rVListener != null) {
                    rVListener.onRewardedVideoAdClosed();
                } else {
                    InterstitialSmashListener iSListener = mZoneIDToISListenerMap.get(zoneId);
                    if (iSListener != null) {
                        iSListener.onInterstitialAdClosed();
                    }
                }
            }

            @Override
            public void onClickedAd(String zoneId) {
                // Unlike the other callbacks, the empty-zone check comes before the log line here.
                if (TextUtils.isEmpty(zoneId)) {
                    reportUnknownZoneId("onClickedAd", zoneId);
                    return;
                }
                log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + " " +
                        "onClickedAd <" + zoneId + ">",
                    0);
                RewardedVideoSmashListener rVListener = mZoneIDToRVListenerMap.get(zoneId);
                if (rVListener != null) {
                    rVListener.onRewardedVideoAdClicked();
                } else {
                    InterstitialSmashListener iSListener = mZoneIDToISListenerMap.get(zoneId);
                    if (iSListener != null) {
                        iSListener.onInterstitialAdClicked();
                    }
                }
            }

            @Override
            public synchronized void onFailed(FailNotificationReason reason, String zoneId) {
                log(IronSourceLogger.IronSourceTag.ADAPTER_API, getProviderName() + " onFailed zoneId:" + zoneId + " reason:" + reason.toString(),
                    3);
                if (TextUtils.isEmpty(zoneId)) { // INIT FAIL
                    // Set before notifying so that any later init or load answers from canShow
                    // instead of waiting for a status that will not come.
                    mDidInitFail.set(true);
                    // Every interstitial zone with a registered listener is told its load failed,
                    // and every rewarded zone is then marked unavailable.
                    for (String mapZoneId : mZoneIDToISListenerMap.keySet()) {
                        // get can return null if an entry disappears between reading the keys and
                        // the lookup, hence the null check.
                        InterstitialSmashListener listener = mZoneIDToISListenerMap.get(mapZoneId);
                        if (listener != null) {
                            listener.onInterstitialAdLoadFailed(ErrorBuilder.buildInitFailedError(getProviderName()
                            + " reporting onFailed for zoneId:" + mapZoneId + " reason:" + reason.toString(), "Interstitial"));
                        }
                    }

                    for (String mapZoneId : mZoneIDToRVListenerMap.keySet()) {
                        RewardedVideoSmashListener listener = mZoneIDToRVListenerMap.get(mapZoneId);
                        if (listener != null) {
                            listener.onRewardedVideoAvailabilityChanged(false);
                        }
                    }
                } else { // failure for a single zone
                    // A zone failure counts as its first status. A rewarded zone is only marked
                    // unavailable when canShow is also false, so a zone that still has an ad stays
                    // available; an interstitial zone always receives a load failure.
                    mZoneReceivedFirstStatus.add(zoneId);
                    RewardedVideoSmashListener rewardedVideoListener = mZoneIDToRVListenerMap.get(zoneId);
                    if (rewardedVideoListener != null) {
                        if (!MaioAds.canShow(zoneId)) {
                            rewardedVideoListener.onRewardedVideoAvailabilityChanged(false);
                        }
                    } else {
                        InterstitialSmashListener interstitialListener = mZoneIDToISListenerMap.get(zoneId);
                        if (interstitialListener != null) {
                            interstitialListener.onInterstitialAdLoadFailed(ErrorBuilder.buildInitFailedError(getProviderName()
                                    + " onFailed zoneId:" + zoneId + " reason:" + reason.toString(), "Interstitial"));
                        }
                    }
                }
            }
        };
    }
}
