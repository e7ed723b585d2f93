/*
 * Tests WebelinxAdManager against the IronSource stub under Robolectric. setUp clears the static
 * instance, so each test's construction goes through full setup. construct() records every
 * onInterstitialClose model in closes, and the tests compare that list with the expected reports.
 * Loads, closes and rewards happen only when idle() runs the main looper, so tests call idle()
 * wherever the service or the player would act. standInLog reads the messages logged under the
 * "IronSource" tag to check which service calls were made.
 */
package com.Torlenia.Love.Story.Games;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ironsource.mediationsdk.IronSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebelinxAdManagerTest {
    private final List<String> closes = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        // Without this, an instance kept from an earlier test would stay, because a later
        // construction does not replace it (see firstInstanceStaysAndLoadsAnInterstitial).
        WebelinxAdManager.instance = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    // Constructs as the engine does; nothing has loaded until the main looper is idled.
    private WebelinxAdManager construct() {
        WebelinxAdManager manager = new WebelinxAdManager(activity);
        manager.setAdManagerListener(new WebelinxAdManager.AdManagerListener() {
            @Override
            public void onInterstitialClose(String model) {
                closes.add(model);
            }

            @Override
            public void onInterstitialShow(String where) {
            }
        });
        return manager;
    }

    // What the ad service and the player do after a call returns.
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * ShadowLog keeps entries for the whole test, so callers note the size before a call and index
     * from there to see what that call logged.
     */
    private static List<String> standInLog() {
        List<String> messages = new ArrayList<>();
        ShadowLog.getLogsForTag("IronSource").forEach(item -> messages.add(item.msg));
        return messages;
    }

    @Test
    public void firstInstanceStaysAndLoadsAnInterstitial() {
        WebelinxAdManager first = new WebelinxAdManager(activity, true);
        new WebelinxAdManager(activity);
        // The one-argument construction after the first leaves getInstance unchanged.
        assertSame(first, WebelinxAdManager.getInstance());
        idle();
        assertTrue(first.isAdReady("0"));
    }

    @Test
    public void startAdIsReportedOnceOnItsClose() {
        WebelinxAdManager manager = construct();
        idle();
        assertTrue(manager.showStartAd());
        // The start ad is reported only when it closes, which needs the looper. The slot "0" ad
        // shown afterwards closes without adding an entry, so "StartAd" is the only report.
        assertEquals(List.of(), closes);
        idle();
        assertTrue(manager.showAd("0"));
        idle();
        assertEquals(List.of("StartAd"), closes);
    }

    @Test
    public void startAdIsNotShownWithNoneReadyOrInAppOff() {
        WebelinxAdManager manager = construct();
        int loads = standInLog().size();
        assertFalse(manager.showStartAd());
        // With nothing loaded yet, showStartAd fails and requests a load, which is the next logged
        // message.
        assertEquals("loadInterstitial", standInLog().get(loads));
        idle();
        // Once inApp is off, neither the start ad nor slot "0" shows, even though an interstitial
        // has loaded.
        WebelinxAdManager.inApp = false;
        assertFalse(manager.showStartAd());
        assertFalse(manager.showAd("0"));
        idle();
        assertEquals(List.of(), closes);
    }

    @Test
    public void showFailedLeavesLaterShowsAndReportsAsBefore() {
        WebelinxAdManager manager = construct();
        idle();
        IronSource.showFails = true;
        // A failed display still returns true and reports nothing. After showFails is cleared,
        // slot "0" shows, and its close adds no entry either.
        assertTrue(manager.showStartAd());
        assertTrue(manager.showAd("0"));
        IronSource.showFails = false;
        assertTrue(manager.showAd("0"));
        idle();
        assertEquals(List.of(), closes);
    }

    @Test
    public void slotShowsOnItsNthCallOnlyAndCloseLoadsTheNext() {
        WebelinxAdManager manager = construct();
        idle();
        // Slot "2" shows on its third call. The call made while that ad is open returns false.
        // After the ad closes, the slot again needs two false calls before it shows.
        assertFalse(manager.showAd("2"));
        assertFalse(manager.showAd("2"));
        assertTrue(manager.showAd("2"));
        assertFalse(manager.showAd("2"));
        idle();
        assertEquals(List.of(), closes);
        assertTrue(manager.isAdReady("2"));
        assertFalse(manager.showAd("2"));
        assertFalse(manager.showAd("2"));
        assertTrue(manager.showAd("2"));
    }

    @Test
    public void slotMissedWithNoneReadyWaitsAFullCycle() {
        WebelinxAdManager manager = construct();
        // The turn missed while nothing had loaded is not carried over. After the load, slot "1"
        // still gives one false call before it shows.
        assertFalse(manager.showAd("1"));
        assertFalse(manager.showAd("1"));
        idle();
        assertFalse(manager.showAd("1"));
        assertTrue(manager.showAd("1"));
    }

    @Test
    public void rewardedVideosPlayOnlyWhenAvailableAndReportTheRewardOnce() {
        WebelinxAdManager manager = construct();
        // Availability comes from the change that init posts, so all three calls return false
        // until the looper runs.
        assertFalse(manager.isUnityAdReady("exitUnity"));
        assertFalse(manager.showUnityAdReward());
        assertFalse(manager.showUnityAd());
        idle();
        assertTrue(manager.isUnityAdReady("exitUnity"));
        assertTrue(manager.showUnityAdReward());
        idle();
        assertTrue(manager.showUnityAd());
        idle();
        assertEquals(List.of("RewardVideo", "RewardVideo"), closes);
        // Both finished videos report "RewardVideo" on close. The reward placement is the full
        // resource name of exitUnity.
        assertTrue(standInLog().contains("rewarded at com.Torlenia.Love.Story.Games:string/exitUnity"));
    }

    @Test
    public void videoClosedBeforeItsEndAfterAnEarlierRewardReportsDefaultVideo() {
        WebelinxAdManager manager = construct();
        idle();
        manager.showUnityAdReward();
        idle();
        manager.showUnityAd();
        // Calling close directly, before the posted end and reward run, plays a user leaving
        // early. The manager then reports "DefaultVideo", even though the earlier video was
        // rewarded.
        IronSource.rewardedVideoListener.onRewardedVideoAdClosed();
        assertEquals(List.of("RewardVideo", "DefaultVideo"), closes);
    }

    @Test
    public void exitAppLetsTheNextConstructionSetUpInFull() {
        // After exitApp, a new construction becomes the instance and, once idle loads an ad, shows
        // slot "0" on its first call.
        construct().exitApp();
        WebelinxAdManager second = construct();
        idle();
        assertSame(second, WebelinxAdManager.getInstance());
        assertTrue(second.showAd("0"));
    }
}
