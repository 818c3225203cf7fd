/*
 * Stand-in for the maio ad SDK: no ad server, no player and no network. What the real SDK learns
 * from its ad server and from the viewer, this one takes from its caller (the example, the tests).
 */
package jp.maio.sdk.android;

public interface MaioAdsListener {
    void onInitialized();

    void onChangedCanShow(String zoneId, boolean newValue);

    void onOpenAd(String zoneId);

    void onStartedAd(String zoneId);

    void onFinishedAd(int playtime, boolean skipped, int duration, String zoneId);

    void onClosedAd(String zoneId);

    void onClickedAd(String zoneId);

    void onFailed(FailNotificationReason reason, String zoneId);
}
