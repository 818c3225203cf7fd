/*
 * Tests of MaioAdapter driven through MaioAds, which here plays both the ad server and the viewer.
 * JUnit makes a new instance for every test, so each test gets a fresh adapter, Activity and two
 * silent EventLogs. A test starts ad units through the helpers, then calls setCanShow, fail, click
 * or skipNextAd on MaioAds and compares each log's events with the whole expected list.
 * MaioAds.init clears every ready zone, so a zone made ready and still ready later shows that no
 * second SDK start took place.
 */
package com.ironsource.adapters.maio;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ironsource.mediationsdk.IntegrationData;

import jp.maio.sdk.android.FailNotificationReason;
import jp.maio.sdk.android.MaioAds;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaioAdapterTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final MaioAdapter adapter = MaioAdapter.startAdapter("Maio");
    /**
     * A null name keeps these logs from printing.
     */
    private final EventLog rewarded = new EventLog(null);
    private final EventLog interstitial = new EventLog(null);

    /**
     * Builds the two keys the adapter reads; an empty value for either one fails, as the empty-id
     * test checks.
     */
    private static JSONObject config(String mediaId, String zoneId) throws Exception {
        return new JSONObject().put("mediaId", mediaId).put("zoneId", zoneId);
    }

    /**
     * The listener is a parameter so a test can hang a second log on a zone already known.
     */
    private void initRewarded(String zoneId, EventLog listener) throws Exception {
        adapter.initRewardedVideo(activity, "key", "user", config("media", zoneId), listener);
    }

    /**
     * Load follows init at once with the same config, as a host would call them.
     */
    private void initAndLoadInterstitial(String zoneId) throws Exception {
        adapter.initInterstitial(activity, "key", "user", config("media", zoneId), interstitial);
        adapter.loadInterstitial(config("media", zoneId), interstitial);
    }

    @Test
    public void describesTheAdapterAndTheNetwork() {
        assertEquals("4.1.2", adapter.getVersion());
        assertEquals(MaioAds.getSdkVersion(), adapter.getCoreSDKVersion());
        assertEquals(MaioAds.getSdkVersion(), MaioAdapter.getAdapterSDKVersion());
        IntegrationData data = MaioAdapter.getIntegrationData(activity);
        assertEquals("Maio", data.name);
        assertEquals("4.1.2", data.version);
        // Compared as lists, so the two activity names must come in this order.
        assertEquals(asList("jp.maio.sdk.android.AdFullscreenActivity", "jp.maio.sdk.android.HtmlBasedAdActivity"),
                asList(data.activities));
    }

    @Test
    public void rewardedVideoAvailabilityFollowsTheSdk() throws Exception {
        initRewarded("rv", rewarded);
        // Init alone reports nothing while the zone's state is unknown; each setCanShow below then
        // adds one word.
        assertEquals(emptyList(), rewarded.events);
        MaioAds.setCanShow("rv", true);
        assertTrue(adapter.isRewardedVideoAvailable(config("media", "rv")));
        MaioAds.setCanShow("rv", false);
        assertFalse(adapter.isRewardedVideoAvailable(config("media", "rv")));
        assertEquals(asList("available", "unavailable"), rewarded.events);
    }

    @Test
    public void rewardedVideoShowRewardsAndReportsClicks() throws Exception {
        initRewarded("rv", rewarded);
        MaioAds.setCanShow("rv", true);
        adapter.showRewardedVideo(config("media", "rv"), rewarded);
        MaioAds.click("rv");
        // MaioAds.show sends no onChangedCanShow, yet unavailable shows up between started and
        // rewarded; clicked comes last because click runs after the ad has closed.
        assertEquals(asList("available", "opened", "started", "unavailable", "rewarded", "ended", "closed", "clicked"),
                rewarded.events);
    }

    @Test
    public void interstitialInitStartsTheSdkOnceForBothAdUnits() throws Exception {
        initRewarded("rv", rewarded);
        MaioAds.setCanShow("rv", true);
        adapter.initInterstitial(activity, "key", "user", config("media", "is"), interstitial);
        // A single init success, and MaioAds.init is not run again.
        assertEquals(asList("init success"), interstitial.events);
        // a second start of the SDK would have dropped the ready ad
        assertTrue(adapter.isRewardedVideoAvailable(config("media", "rv")));
    }

    @Test
    public void interstitialLoadWaitsForTheSdk() throws Exception {
        initAndLoadInterstitial("is");
        // The load waits: nothing after init success until the zone becomes ready.
        assertEquals(asList("init success"), interstitial.events);
        assertFalse(adapter.isInterstitialReady(config("media", "is")));
        MaioAds.setCanShow("is", true);
        // The ready word arrives from setCanShow itself, with no further load call.
        assertEquals(asList("init success", "ready"), interstitial.events);
        assertTrue(adapter.isInterstitialReady(config("media", "is")));
    }

    @Test
    public void interstitialShowReportsItsEventsAndClicks() throws Exception {
        initAndLoadInterstitial("is");
        MaioAds.setCanShow("is", true);
        adapter.showInterstitial(config("media", "is"), interstitial);
        MaioAds.click("is");
        // Unlike rewarded video, no availability word appears after the show.
        assertEquals(asList("init success", "ready", "opened", "show succeeded", "closed", "clicked"),
                interstitial.events);
    }

    @Test
    public void sdkStartFailureFailsEveryZone() throws Exception {
        initRewarded("rv", rewarded);
        initAndLoadInterstitial("is");
        // An empty zone id makes MaioAds clear every zone and report a failed start; rewarded
        // video then reads unavailable and the pending load fails.
        MaioAds.fail(FailNotificationReason.NETWORK, "");
        assertEquals(asList("unavailable"), rewarded.events);
        assertEquals(asList("init success", "load failed"), interstitial.events);
    }

    @Test
    public void emptyMediaIdOrZoneIdFailsWithoutStartingTheSdk() throws Exception {
        // Set before any init: if any of the four inits below ran MaioAds.init, this zone would be
        // cleared.
        MaioAds.setCanShow("ready", true);
        adapter.initRewardedVideo(activity, "key", "user", config("", "rv"), rewarded);
        adapter.initRewardedVideo(activity, "key", "user", config("media", ""), rewarded);
        adapter.initInterstitial(activity, "key", "user", config("", ""), interstitial);
        adapter.initInterstitial(activity, "key", "user", config("media", ""), interstitial);
        // a start of the SDK would have dropped the ready ad
        assertTrue(MaioAds.canShow("ready"));
        adapter.loadInterstitial(config("media", ""), interstitial);
        adapter.showRewardedVideo(config("media", ""), rewarded);
        adapter.showInterstitial(config("media", ""), interstitial);
        // Trace: the two failed inits give unavailable twice, and the show with an empty zone
        // gives show failed then unavailable.
        assertEquals(asList("unavailable", "unavailable", "show failed", "unavailable"), rewarded.events);
        assertEquals(asList("init failed", "init failed", "load failed", "show failed"), interstitial.events);
        // config with two empty ids reports the media id, so the media id is checked before the
        // zone id.
        assertTrue(interstitial.errors.get(0).contains("Empty mediaId"));
        assertTrue(interstitial.errors.get(1).contains("Empty zoneId"));
    }

    @Test
    public void initAndLoadAnswerAtOnceWhenTheSdkHasSpoken() throws Exception {
        initRewarded("rv", rewarded);
        MaioAds.setCanShow("rv", true);
        EventLog again = new EventLog(null);
        initRewarded("rv", again);
        // The second log hears available at once, because the adapter already knows the zone is
        // ready.
        assertEquals(asList("available"), again.events);

        // Marks the zone not ready before the load, so the load answers load failed at once
        // instead of waiting.
        MaioAds.setCanShow("is", false);
        initAndLoadInterstitial("is");
        assertEquals(asList("init success", "load failed"), interstitial.events);

        MaioAds.fail(FailNotificationReason.NETWORK, "");
        EventLog afterFailure = new EventLog(null);
        initRewarded("rv2", afterFailure);
        adapter.loadInterstitial(config("media", "is2"), afterFailure);
        // Zones never reported before, rv2 and is2, still fail at once after the SDK failure; one
        // log takes both answers in call order.
        assertEquals(asList("unavailable", "load failed"), afterFailure.events);
    }

    @Test
    public void showWithoutAnAdFails() throws Exception {
        initRewarded("rv", rewarded);
        initAndLoadInterstitial("is");
        adapter.showRewardedVideo(config("media", "rv"), rewarded);
        adapter.showInterstitial(config("media", "is"), interstitial);
        // Rewarded video follows its show failed with unavailable; the interstitial sends only
        // show failed.
        assertEquals(asList("show failed", "unavailable"), rewarded.events);
        assertEquals(asList("init success", "show failed"), interstitial.events);
    }

    @Test
    public void skippedRewardedVideoGivesNoReward() throws Exception {
        initRewarded("rv", rewarded);
        MaioAds.setCanShow("rv", true);
        // With a skip, MaioAds reports playtime 10 of 30; rewarded, ended and the unavailable seen
        // in a full show are then all absent.
        MaioAds.skipNextAd();
        adapter.showRewardedVideo(config("media", "rv"), rewarded);
        assertEquals(asList("available", "opened", "started", "closed"), rewarded.events);
    }

    @Test
    public void zoneOfBothAdUnitsReportsToRewardedVideoOnly() throws Exception {
        initRewarded("zone", rewarded);
        initAndLoadInterstitial("zone");
        MaioAds.setCanShow("zone", true);
        adapter.showInterstitial(config("media", "zone"), interstitial);
        // The interstitial show still plays the ad, but every event, including the earlier
        // available, lands in the rewarded log.
        assertEquals(asList("available", "opened", "started", "unavailable", "rewarded", "ended", "closed"),
                rewarded.events);
        assertEquals(asList("init success"), interstitial.events);
    }

    @Test
    public void zoneFailureReportsOnlyWhatItChanges() throws Exception {
        initRewarded("full", rewarded);
        EventLog empty = new EventLog(null);
        initRewarded("empty", empty);
        initAndLoadInterstitial("is");
        MaioAds.setCanShow("full", true);
        MaioAds.fail(FailNotificationReason.AD_UNAVAILABLE, "full");
        MaioAds.fail(FailNotificationReason.AD_UNAVAILABLE, "empty");
        MaioAds.fail(FailNotificationReason.AD_UNAVAILABLE, "is");
        // full was ready and its failure adds nothing; empty moves from unknown to unavailable;
        // the pending load on is fails.
        assertEquals(asList("available"), rewarded.events);
        assertEquals(asList("unavailable"), empty.events);
        assertEquals(asList("init success", "load failed"), interstitial.events);
        // the failure counts as the zone's status: a later init answers at once
        EventLog later = new EventLog(null);
        initRewarded("empty", later);
        assertEquals(asList("unavailable"), later.events);
    }
}
