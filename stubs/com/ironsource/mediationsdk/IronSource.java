// Stand-in for the IronSource SDK, not the SDK: ads from its own state, no network. What the service
// does later goes to the main looper.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;

public class IronSource {
    public enum AD_UNIT { INTERSTITIAL, REWARDED_VIDEO }

    private static final String TAG = "IronSource";
    private static InterstitialListener interstitialListener;
    // Public so that a caller can play a user who closes a video before its end.
    public static RewardedVideoListener rewardedVideoListener;
    // Set by a caller to play an ad that is ready but fails to display.
    public static boolean showFails;
    private static boolean interstitialReady;
    private static boolean videoAvailable;

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    /**
     * This stub ignores the key and uses no network, whereas the SDK sends the key to its servers.
     */
    public static void init(Activity activity, String key, AD_UNIT... adUnits) {
        interstitialReady = false;
        videoAvailable = false;
        showFails = false;
        if (Arrays.asList(adUnits).contains(AD_UNIT.REWARDED_VIDEO))
            later(() -> setVideoAvailable(true));
    }

    public static void loadInterstitial() {
        Log.i(TAG, "loadInterstitial");
        // Loads here always succeed on the next looper turn and never call
        // onInterstitialAdLoadFailed; in the SDK, loads can fail.
        later(() -> {
            interstitialReady = true;
            interstitialListener.onInterstitialAdReady();
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        showInterstitial("DefaultInterstitial");
    }

    public static void showInterstitial(String placementName) {
        Log.i(TAG, "showInterstitial at " + placementName);
        if (!interstitialReady || showFails) {
            interstitialListener.onInterstitialAdShowFailed(new IronSourceError());
            return;
        }
        interstitialReady = false;
        interstitialListener.onInterstitialAdOpened();
        interstitialListener.onInterstitialAdShowSucceeded();
        later(interstitialListener::onInterstitialAdClosed);
    }

    public static boolean isRewardedVideoAvailable() {
        return videoAvailable;
    }

    public static void showRewardedVideo() {
        showRewardedVideo("DefaultRewardedVideo");
    }

    public static void showRewardedVideo(String placementName) {
        Log.i(TAG, "showRewardedVideo at " + placementName);
        RewardedVideoListener listener = rewardedVideoListener;
        if (!videoAvailable) {
            listener.onRewardedVideoAdShowFailed(new IronSourceError());
            return;
        }
        setVideoAvailable(false);
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoAdStarted();
        // This stub always rewards before it closes; the SDK may deliver these two callbacks in
        // either order.
        later(() -> {
            listener.onRewardedVideoAdEnded();
            Placement placement = new Placement(placementName);
            Log.i(TAG, "rewarded at " + placement);
            listener.onRewardedVideoAdRewarded(placement);
            listener.onRewardedVideoAdClosed();
            setVideoAvailable(true);
        });
    }

    private static void setVideoAvailable(boolean available) {
        videoAvailable = available;
        rewardedVideoListener.onRewardedVideoAvailabilityChanged(available);
    }

    private static void later(Runnable work) {
        new Handler(Looper.getMainLooper()).post(work);
    }
}
