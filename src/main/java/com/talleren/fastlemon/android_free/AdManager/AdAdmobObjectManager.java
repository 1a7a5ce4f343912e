/*
 * Wraps one Admob interstitial behind adActionInterface and keeps a load status that the
 * interstitial's listener moves between the AdObjectManager status values. LoadAd sets the loading
 * value before it requests an ad, so a second LoadAd during that request returns at once. The
 * success or failure callback then ends the lock. IsAdReady and ShowAd ask the interstitial
 * itself, not the stored status. getInstance keeps one static manager and replaces it when a
 * different context is passed.
 */
package com.talleren.fastlemon.android_free.AdManager;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Admob interstitial. The load status follows the network's listener; loading is locked while a
 * load runs.
 */
public class AdAdmobObjectManager implements adActionInterface {
    private static AdAdmobObjectManager instance;
    private final Context ctx;
    private final InterstitialAd interstitialAd;
    /**
     * Starting at the fail value leaves a fresh manager unlocked, so its first LoadAd goes ahead.
     */
    private volatile String loadStatus = AdObjectManager.AdLoadFail;

    private AdAdmobObjectManager(Context context) {
        ctx = context;
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                loadStatus = AdObjectManager.AdLoadSucceed;
            }

            @Override
            public void onAdFailedToLoad() {
                loadStatus = AdObjectManager.AdLoadFail;
            }
        });
    }

    /**
     * One manager per page context; a new context gets a new manager.
     */
    public static synchronized AdAdmobObjectManager getInstance(Context context) {
        // The context is compared by identity, so a page with another context gets a new
        // interstitial and the old manager is dropped.
        if (instance == null || instance.ctx != context) {
            instance = new AdAdmobObjectManager(context);
        }
        return instance;
    }

    @Override
    public boolean IsAdReady() {
        return interstitialAd.isLoaded();
    }

    @Override
    public boolean ShowAd() {
        if (!interstitialAd.isLoaded()) return false;
        interstitialAd.show();
        return true;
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
}
