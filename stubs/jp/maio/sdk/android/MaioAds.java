/*
 * Stand-in for the maio ad SDK: no ad server, no player and no network. What the real SDK learns
 * from its ad server and from the viewer, this one takes from its caller (the example, the tests).
 */
package jp.maio.sdk.android;

import android.app.Activity;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class MaioAds {
    private static final int AD_DURATION = 30;
    private static final Set<String> sReadyZones = ConcurrentHashMap.newKeySet();
    private static volatile MaioAdsListener sListener;
    private static volatile boolean sSkipNext;

    private MaioAds() {
    }

    public static String getSdkVersion() {
        return "1.0.0-stand-in";
    }

    //starts afresh: no ad is ready in any zone
    public static void init(Activity activity, String mediaId, MaioAdsListener listener) {
        sReadyZones.clear();
        sSkipNext = false;
        sListener = listener;
        listener.onInitialized();
    }

    public static boolean canShow(String zoneId) {
        return sReadyZones.contains(zoneId);
    }

    //plays a ready ad at once; it is used up before the viewer finishes it
    public static void show(String zoneId) {
        if (!sReadyZones.remove(zoneId)) {
            return;
        }
        boolean skipped = sSkipNext;
        sSkipNext = false;
        sListener.onOpenAd(zoneId);
        sListener.onStartedAd(zoneId);
        sListener.onFinishedAd(skipped ? AD_DURATION / 3 : AD_DURATION, skipped, AD_DURATION, zoneId);
        sListener.onClosedAd(zoneId);
    }

    //the ad server: an ad for the zone becomes ready, or stops being ready
    public static void setCanShow(String zoneId, boolean canShow) {
        if (canShow) {
            sReadyZones.add(zoneId);
        } else {
            sReadyZones.remove(zoneId);
        }
        if (sListener != null) {
            sListener.onChangedCanShow(zoneId, canShow);
        }
    }

    //a failure for one zone, or with an empty zone id the SDK failing to start, leaving no ads
    public static void fail(FailNotificationReason reason, String zoneId) {
        if (zoneId.isEmpty()) {
            sReadyZones.clear();
        }
        sListener.onFailed(reason, zoneId);
    }

    //the viewer clicks the ad of the zone
    public static void click(String zoneId) {
        sListener.onClickedAd(zoneId);
    }

    //the viewer skips the next ad shown
    public static void skipNextAd() {
        sSkipNext = true;
    }
}
