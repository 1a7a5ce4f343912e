/*
 * Wraps one Amazon interstitial behind adActionInterface. A load status is moved by the listener's
 * loaded and failed callbacks, and LoadAd holds the loading value as a lock until one of them
 * arrives. ShowAd records whether the network accepted the show, and the dismissed callback clears
 * that flag, so IsAdShowing covers the time the ad is on screen. getInstance keeps one static
 * manager and replaces it for a different context.
 */
package com.talleren.fastlemon.android_free.AdManager;

import android.content.Context;

import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.InterstitialAd;

/**
 * Amazon interstitial. The load status follows the network's listener; loading is locked while a
 * load runs, and the ad counts as showing until the user closes it.
 */
public class AdAmazonObjectManager implements adActionInterface {
    private static AdAmazonObjectManager instance;
    private final Context ctx;
    private final InterstitialAd interstitialAd;
    private volatile String loadStatus = AdObjectManager.AdLoadFail;
    /**
     * True only from a ShowAd whose showAd call returned true until onAdDismissed runs; a refused
     * show leaves it false.
     */
    private volatile boolean isShowing;

    private AdAmazonObjectManager(Context context) {
        ctx = context;
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                loadStatus = AdObjectManager.AdLoadSucceed;
            }

            @Override
            public void onAdFailedToLoad() {
                loadStatus = AdObjectManager.AdLoadFail;
            }

            @Override
            public void onAdDismissed() {
                isShowing = false;
            }
        });
    }

    /**
     * One manager per page context; a new context gets a new manager.
     */
    public static synchronized AdAmazonObjectManager getInstance(Context context) {
        // Identity comparison: each new page context gets its own interstitial.
        if (instance == null || instance.ctx != context) {
            instance = new AdAmazonObjectManager(context);
        }
        return instance;
    }

    @Override
    public boolean IsAdReady() {
        return interstitialAd.isReady();
    }

    @Override
    public boolean ShowAd() {
        // Storing showAd's result means a refused show never marks the ad as showing, so nothing
        // waits for a dismiss that will not come.
        isShowing = interstitialAd.showAd();
        return isShowing;
    }

    @Override
    public void LoadAd() {
        if (IsAdLoadLocked()) return;
        loadStatus = AdObjectManager.AdLoading;
        interstitialAd.loadAd();
    }

    @Override
    public String GetAdLoadStatus() {
        return loadStatus;
    }

    @Override
    public boolean IsAdLoadLocked() {
        return loadStatus == AdObjectManager.AdLoading;
    }

    public boolean IsAdShowing() {
        return isShowing;
    }
}
