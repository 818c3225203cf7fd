/*
 * Records each callback of both ad-unit listener interfaces as a short word in events, and keeps
 * the message of any error passed with it in errors. Every callback goes through add, so both
 * lists fill in call order and a test can compare events with one whole expected list. The two ad
 * units share the words opened, show failed, closed and clicked, so which unit spoke shows only
 * through which log got the word.
 */
package com.ironsource.adapters.maio;

import com.ironsource.mediationsdk.sdk.InterstitialSmashListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener;
import com.ironsource.mediationsdk.utils.MediationError;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's listener for either ad unit: keeps the events it gets in order, and the messages of
 * the errors among them, and prints each when it is given a name.
 */
class EventLog implements RewardedVideoSmashListener, InterstitialSmashListener {
    /**
     * One entry per callback, in call order; the tests compare the whole list, so any extra,
     * missing or reordered callback fails them.
     */
    final List<String> events = new ArrayList<>();
    /**
     * Only calls that carry an error add here, so indexes need not match events: a rewarded log
     * reading unavailable, show failed has a single error, at index 0.
     */
    final List<String> errors = new ArrayList<>();
    /**
     * Null turns printing off; the tests pass null, and the example passes a label for each ad
     * unit.
     */
    private final String mName;

    EventLog(String name) {
        mName = name;
    }

    /**
     * A printed line reads as the name, a colon and the event word, followed by the error's own
     * text in brackets when there is one.
     */
    private void add(String event, MediationError error) {
        events.add(event);
        if (error != null) {
            errors.add(error.message);
        }
        if (mName != null) {
            System.out.println(mName + ": " + event + (error == null ? "" : " (" + error + ")"));
        }
    }

    /**
     * Both values are recorded as they come, so the same report sent twice shows up twice.
     */
    public void onRewardedVideoAvailabilityChanged(boolean available) {
        add(available ? "available" : "unavailable", null);
    }

    public void onRewardedVideoAdShowFailed(MediationError error) {
        add("show failed", error);
    }

    public void onRewardedVideoAdOpened() {
        add("opened", null);
    }

    public void onRewardedVideoAdStarted() {
        add("started", null);
    }

    public void onRewardedVideoAdRewarded() {
        add("rewarded", null);
    }

    public void onRewardedVideoAdEnded() {
        add("ended", null);
    }

    public void onRewardedVideoAdClosed() {
        add("closed", null);
    }

    public void onRewardedVideoAdClicked() {
        add("clicked", null);
    }

    public void onInterstitialInitSuccess() {
        add("init success", null);
    }

    /**
     * The words from here down feed the interstitial log; four of them repeat rewarded words.
     */
    public void onInterstitialInitFailed(MediationError error) {
        add("init failed", error);
    }

    public void onInterstitialAdReady() {
        add("ready", null);
    }

    public void onInterstitialAdLoadFailed(MediationError error) {
        add("load failed", error);
    }

    public void onInterstitialAdOpened() {
        add("opened", null);
    }

    public void onInterstitialAdShowSucceeded() {
        add("show succeeded", null);
    }

    public void onInterstitialAdShowFailed(MediationError error) {
        add("show failed", error);
    }

    public void onInterstitialAdClosed() {
        add("closed", null);
    }

    public void onInterstitialAdClicked() {
        add("clicked", null);
    }
}
