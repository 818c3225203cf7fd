/*
 * Reaches the adapter only through reflection, as a host would, then prints its versions and
 * integration data. It starts both ad units on one media id with different zone ids and loads the
 * interstitial. Only after that does it make both zones ready through MaioAds, so each named
 * EventLog prints what arrives. Last it asks whether each ad unit is ready and shows both. The
 * order matters: MaioAds.init clears every ready zone, and setCanShow tells only a listener that
 * init registered.
 */
package com.ironsource.adapters.maio;

import android.app.Activity;

import com.ironsource.mediationsdk.AbstractAdapter;
import com.ironsource.mediationsdk.IntegrationData;

import java.util.Arrays;

import jp.maio.sdk.android.MaioAds;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: plays the mediation SDK's part, loading the adapter by name and driving both ad
 * units, with the maio stand-in played as the ad server. It prints what the host sees.
 */
@RunWith(RobolectricTestRunner.class)
public class MaioAdapterExample {
    @Test
    public void playTheHost() throws Exception {
        // Robolectric builds a set-up Activity on the JVM, which init and getIntegrationData both
        // take.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A ClassNotFoundException here ends the run, so the string must match the adapter's
        // package and class name.
        Class<?> adapterClass = Class.forName("com.ironsource.adapters.maio.MaioAdapter");
        // invoke with a null receiver works only for a static method, and the cast needs the
        // adapter to extend AbstractAdapter.
        AbstractAdapter adapter = (AbstractAdapter) adapterClass.getMethod("startAdapter", String.class)
                .invoke(null, "Maio");
        IntegrationData data = (IntegrationData) adapterClass.getMethod("getIntegrationData", Activity.class)
                .invoke(null, activity);
        System.out.println("adapter version: " + adapter.getVersion());
        // Looked up with no parameter types and called statically; the tests expect it and
        // getCoreSDKVersion both to equal MaioAds.getSdkVersion().
        System.out.println("network SDK version: " + adapterClass.getMethod("getAdapterSDKVersion").invoke(null)
                + " (core: " + adapter.getCoreSDKVersion() + ")");
        System.out.println("integration data: " + data.name + " " + data.version
                + ", activities " + Arrays.toString(data.activities));

        // Same media id for both units, different zone ids; the tests show a zone shared by both
        // units reporting only to rewarded video.
        JSONObject rewardedConfig = new JSONObject().put("mediaId", "example-media").put("zoneId", "rewarded-zone");
        JSONObject interstitialConfig = new JSONObject().put("mediaId", "example-media").put("zoneId", "interstitial-zone");
        EventLog rewarded = new EventLog("rewarded video");
        EventLog interstitial = new EventLog("interstitial");
        adapter.initRewardedVideo(activity, "app-key", "user", rewardedConfig, rewarded);
        adapter.initInterstitial(activity, "app-key", "user", interstitialConfig, interstitial);
        // With no ad ready yet, the tests show the load sending nothing until the zone becomes
        // ready.
        adapter.loadInterstitial(interstitialConfig, interstitial);

        // the ad server: an ad becomes ready in both zones
        MaioAds.setCanShow("rewarded-zone", true);
        // Per the tests, these calls make the logs print available for rewarded video and ready
        // for the interstitial.
        MaioAds.setCanShow("interstitial-zone", true);
        System.out.println("isRewardedVideoAvailable: " + adapter.isRewardedVideoAvailable(rewardedConfig));
        System.out.println("isInterstitialReady: " + adapter.isInterstitialReady(interstitialConfig));
        // Per the tests this prints opened, started, unavailable, rewarded, ended and closed;
        // MaioAds.show takes the zone out of its ready set before playing.
        adapter.showRewardedVideo(rewardedConfig, rewarded);
        adapter.showInterstitial(interstitialConfig, interstitial);
    }
}
