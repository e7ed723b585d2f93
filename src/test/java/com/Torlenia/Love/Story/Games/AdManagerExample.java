/*
 * Drives one WebelinxAdManager on a Robolectric activity through the calls a game makes:
 * construction with a listener that prints each close, the start ad, slot "1" past its count, both
 * rewarded-video calls, then exitApp. After each step, waitForPlayer runs what was posted to the
 * main looper, so loads, closes and rewards happen before the next call.
 */
package com.Torlenia.Love.Story.Games;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// Plays the game engine's part and prints what happens; it asserts nothing.
@RunWith(RobolectricTestRunner.class)
public class AdManagerExample {
    @Test
    public void play() {
        // Sends Android log output to stdout, so the ad service's log lines appear among the
        // printed results.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebelinxAdManager manager = new WebelinxAdManager(activity);
        manager.setAdManagerListener(new WebelinxAdManager.AdManagerListener() {
            @Override
            public void onInterstitialClose(String model) {
                System.out.println("listener: onInterstitialClose(" + model + ")");
            }

            @Override
            public void onInterstitialShow(String where) {
            }
        });
        waitForPlayer();

        print("isStartAdReady()", manager.isStartAdReady());
        print("showStartAd()", manager.showStartAd());
        waitForPlayer();

        // Entry 1 of the fireRate array, parsed as an int. The loop calls showAd one more time
        // than that value, so a value of 2 gives three calls.
        int fireRate = Integer.parseInt(activity.getResources().getStringArray(R.array.fireRate)[1]);
        for (int call = 0; call <= fireRate; call++)
            print("showAd(\"1\")", manager.showAd("1"));
        waitForPlayer();

        print("isUnityAdReady(\"exitUnity\")", manager.isUnityAdReady("exitUnity"));
        print("showUnityAdReward()", manager.showUnityAdReward());
        waitForPlayer();
        print("showUnityAd()", manager.showUnityAd());
        waitForPlayer();

        manager.exitApp();
        // Prints true only if the object built after exitApp is the one getInstance returns.
        print("after exitApp(), a new WebelinxAdManager is the instance",
                new WebelinxAdManager(activity) == WebelinxAdManager.getInstance());
    }

    private static void print(String call, boolean result) {
        System.out.println(call + " -> " + result);
    }

    private static void waitForPlayer() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
