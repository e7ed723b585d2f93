/*
 * Wraps the IronSource mediation SDK in one process-wide manager that loads and shows
 * interstitials and rewarded videos, and reports closes to a single registered listener. A
 * constructor registers the two inner listener classes, initializes the SDK for both ad units,
 * then requests the first interstitial and zeroes one counter per entry of the fireRate array.
 * Callers pass a slot index as a string to showAd, which counts calls per slot and shows an
 * interstitial when the count reaches that slot's rate. The SDK callbacks clear the shared start
 * and interstitialIsShow flags, reload, and send the listener a resource string naming which ad
 * closed.
 */
package com.Torlenia.Love.Story.Games;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class WebelinxAdManager {
    boolean startedLoading = false;
    /**
     * Static and set true by the constructor; showAd and showStartAd return false while it is
     * false.
     */
    public static boolean inApp;
    private IronSourceRewardedVideo mRewardedVideoListener;
    private IronSourceInterstitial mInterstitialListener;
    boolean isAllAdsInit = false;
    public boolean start = false;
    /**
     * Each entry is parsed as an integer rate for the slot with the same index in fireRateCounter.
     */
    String[] fireRates;
    int fireRateCounter[];
    private AdManagerListener adManagerListener;
    /**
     * Set by the first constructor. A later construction while this is set returns at once, so
     * that object keeps null fields and no SDK listeners.
     */
    public static WebelinxAdManager instance;
    Context mContext;

    public void setAdManagerListener(AdManagerListener adManagerListener) {
        this.adManagerListener = adManagerListener;
    }

    public static WebelinxAdManager getInstance() {
        return instance;
    }

    /**
     * Listeners are registered before IronSource.init so early callbacks reach them. mContext must
     * be assigned first because loadAds reads resources through it.
     */
    public WebelinxAdManager(final Activity activity) {
        if (instance != null)
            return;
        instance = this;
        mContext = activity.getApplicationContext();
        fireRates = mContext.getResources().getStringArray(R.array.fireRate);
        inApp = true;

        // IronSource
        mRewardedVideoListener = new IronSourceRewardedVideo();
        mInterstitialListener = new IronSourceInterstitial();
        IronSource.setRewardedVideoListener(mRewardedVideoListener);
        IronSource.setInterstitialListener(mInterstitialListener);
        IronSource.init(activity, mContext.getResources().getString(R.string.appKey), IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO);
        IntegrationHelper.validateIntegration(activity);
        initAllAds();
    }

    // Same setup as the single-argument constructor; the flag is not used.
    public WebelinxAdManager(final Activity activity, boolean flag) {
        if (instance != null)
            return;
        instance = this;
        mContext = activity.getApplicationContext();
        fireRates = mContext.getResources().getStringArray(R.array.fireRate);
        inApp = true;

        // IronSource
        mRewardedVideoListener = new IronSourceRewardedVideo();
        mInterstitialListener = new IronSourceInterstitial();
        IronSource.setRewardedVideoListener(mRewardedVideoListener);
        IronSource.setInterstitialListener(mInterstitialListener);
        IronSource.init(activity, mContext.getResources().getString(R.string.appKey), IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO);
        IntegrationHelper.validateIntegration(activity);
        initAllAds();
    }

    /**
     * The flag is set before loading, and every call requests an interstitial and resets all slot
     * counters.
     */
    void initAllAds() {
        if (!isAllAdsInit) {
            isAllAdsInit = true;
        }
        loadAds();
    }

    void loadAds() {
        IronSource.loadInterstitial();
        // Counters are sized from a fresh read of the same array, so their length matches
        // fireRates.
        fireRateCounter = new int[mContext.getResources().getStringArray(R.array.fireRate).length];
        for (int i = 0; i < mContext.getResources().getStringArray(R.array.fireRate).length; i++) {
            fireRateCounter[i] = 0;
        }
    }

    public boolean showStartAd() {

        if (inApp && isStartAdReady()) {
            // Marks this interstitial as the start ad so its close is reported with the StartAd
            // string.
            start = true;
            IronSource.showInterstitial();
            return true;
        }
        return false;
    }

    /**
     * When no interstitial is ready this also requests one, so polling it keeps loading going.
     */
    public boolean isStartAdReady() {
        if (IronSource.isInterstitialReady()) {
            return true;
        }
        IronSource.loadInterstitial();
        return false;
    }

    public boolean isAdReady(String whereEnd) {
        if (IronSource.isInterstitialReady()) {
            return true;
        }
        IronSource.loadInterstitial();
        return false;
    }

    public boolean showAd(String whereEnd) {
        if (inApp) {
            if (isAllAdsInit) {
                // While an interstitial is open, calls are not counted. The flag is cleared when
                // the interstitial closes or fails to show.
                if (interstitialIsShow == false) {
                    // whereEnd must parse as an int within the array bounds, otherwise parseInt or
                    // the index throws.
                    int i = Integer.parseInt(whereEnd);
                    fireRateCounter[i]++;

                    // Show an interstitial only every N-th call for this slot
                    if (Integer.parseInt(fireRates[i]) == fireRateCounter[i]) {
                        fireRateCounter[i] = 0;

                        if (IronSource.isInterstitialReady()) {
                            interstitialIsShow = true;
                            IronSource.showInterstitial(mContext.getResources().getResourceName(R.string.AdMobAppID));
                            return true;
                        }
                        return false;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                initAllAds();
                return false;
            }
        }
        return false;
    }

    /**
     * Shared with the interstitial listener, which is the only code that clears it.
     */
    boolean interstitialIsShow = false;


    private class IronSourceInterstitial implements InterstitialListener {
        @Override
        public void onInterstitialAdOpened() {
        }

        @Override
        public void onInterstitialAdClosed() {
            // Slot ads leave start false, so closing them reports nothing to the listener.
            if (start) {
                if (adManagerListener != null)
                    adManagerListener.onInterstitialClose(mContext.getResources().getString(R.string.StartAd));
                start = false;
            }
            interstitialIsShow = false;
            // Requests the next interstitial so a later readiness check can succeed.
            IronSource.loadInterstitial();
        }

        @Override
        public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
            // Clears both flags so showAd counts again, but neither reloads nor notifies the
            // listener.
            start = false;
            interstitialIsShow = false;
        }

        @Override
        public void onInterstitialAdClicked() {
        }

        @Override
        public void onInterstitialAdShowSucceeded() {
        }

        @Override
        public void onInterstitialAdReady() {
        }

        @Override
        public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
        }
    }

    private class IronSourceRewardedVideo implements RewardedVideoListener {

        /**
         * Reset when a video starts and set when a reward arrives, so each video decides its close
         * report on its own.
         */
        boolean reward = false;

        @Override
        public void onRewardedVideoAdOpened() {
        }

        // Reports a plain video close only when no reward was granted
        @Override
        public void onRewardedVideoAdClosed() {
            if (!reward) {
                if (adManagerListener != null)
                    adManagerListener.onInterstitialClose(mContext.getResources().getString(R.string.DefaultVideo));
            }
        }

        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            // The reward is reported at once, and the later close then sends nothing.
            reward = true;
            if (adManagerListener != null)
                adManagerListener.onInterstitialClose(mContext.getResources().getString(R.string.RewardVideo));
        }

        @Override
        public void onRewardedVideoAdStarted() {
            reward = false;
        }

        @Override
        public void onRewardedVideoAdEnded() {
        }

        @Override
        public void onRewardedVideoAdClicked(Placement ironSourcePlacement) {
        }

        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError error) {
        }
    }

    public void exitApp() {
        // Only clears the static reference, which lets a new constructor run setup again. The SDK
        // keeps the old listeners.
        instance = null;
    }

    public boolean isUnityAdReady(String exitUnity) {
        return (IronSource.isRewardedVideoAvailable());
    }

    public boolean showUnityAd() {
        // When no video is available this returns false without requesting a load. The resource
        // name of exitUnity is used as the placement.
        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo(mContext.getResources().getResourceName(R.string.exitUnity));
            return true;
        }
        return false;
    }

    public boolean showUnityAdReward() {
        if (IronSource.isRewardedVideoAvailable()) {
            // Shows with the default placement, and outcomes arrive through
            // IronSourceRewardedVideo.
            IronSource.showRewardedVideo();
            return true;
        }
        return false;
    }

    public interface AdManagerListener {
        /**
         * Receives the StartAd, DefaultVideo or RewardVideo string to identify which ad finished.
         */
        void onInterstitialClose(String model);
        void onInterstitialShow(String where);
    }

}
