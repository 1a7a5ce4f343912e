/*
 * Wraps one Mopub interstitial behind adActionInterface for a single activity. The listener moves
 * the load status, LoadAd locks it while a load runs, and ShowAd and the dismissed callback keep
 * the showing flag. Destroy nulls the interstitial, resets the state and clears the static
 * instance. After that, every method sees null and does nothing or returns false. getInstance
 * keeps one static manager and replaces it for a different activity.
 */
package com.talleren.fastlemon.android_free.AdManager;

import android.app.Activity;

import com.mopub.mobileads.MoPubInterstitial;

/**
 * Mopub interstitial. The load status follows the network's listener; loading is locked while a
 * load runs, and the ad counts as showing until the user closes it. After Destroy it neither
 * loads nor shows.
 */
public class AdMopubObjectManager implements adActionInterface {
    private static AdMopubObjectManager instance;
    private final Activity activity;
    /**
     * Destroy can null this at any time, so each method reads it once into a local and checks that
     * local for null before using it.
     */
    private volatile MoPubInterstitial interstitial;
    private volatile String loadStatus = AdObjectManager.AdLoadFail;
    private volatile boolean isShowing;

    private AdMopubObjectManager(Activity activity) {
        this.activity = activity;
        interstitial = new MoPubInterstitial(activity);
        interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded() {
                loadStatus = AdObjectManager.AdLoadSucceed;
            }

            @Override
            public void onInterstitialFailed() {
                loadStatus = AdObjectManager.AdLoadFail;
            }

            @Override
            public void onInterstitialDismissed() {
                isShowing = false;
            }
        });
    }

    /**
     * One manager per activity; a new activity gets a new manager.
     */
    public static synchronized AdMopubObjectManager getInstance(Activity activity) {
        // Identity comparison: a new activity gets a new interstitial built on it.
        if (instance == null || instance.activity != activity) {
            instance = new AdMopubObjectManager(activity);
        }
        return instance;
    }

    @Override
    public boolean IsAdReady() {
        MoPubInterstitial ad = interstitial;
        return ad != null && ad.isReady();
    }

    @Override
    public boolean ShowAd() {
        MoPubInterstitial ad = interstitial;
        // After Destroy the field is null, so ShowAd returns false and the showing flag stays
        // false.
        isShowing = ad != null && ad.show();
        return isShowing;
    }

    @Override
    public void LoadAd() {
        MoPubInterstitial ad = interstitial;
        // Nothing loads after Destroy or while a load is running.
        if (ad == null || IsAdLoadLocked()) return;
        loadStatus = AdObjectManager.AdLoading;
        ad.load();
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

    public void Destroy() {
        MoPubInterstitial ad = interstitial;
        // The field is cleared before destroy runs, so the other methods stop reaching the
        // interstitial that is being destroyed.
        interstitial = null;
        if (ad != null) ad.destroy();
        loadStatus = AdObjectManager.AdLoadFail;
        isShowing = false;
        // The class lock is the one that synchronized getInstance uses. The slot is cleared only
        // if it still holds this manager, so destroying an older manager never drops a newer one
        // made for another activity.
        synchronized (AdMopubObjectManager.class) {
            if (instance == this) instance = null;
        }
    }
}
