/*
 * Stand-in for the maio ad SDK: no ad server, no player and no network. What the real SDK learns
 * from its ad server and from the viewer, this one takes from its caller (the example, the tests).
 */
package jp.maio.sdk.android;

public enum FailNotificationReason { NETWORK, AD_UNAVAILABLE }
