/*
 * Loads, shows and reports ads across three network managers, tried in a fixed order: Amazon, then
 * Mopub, then Admob. LoadAd starts a background loop that runs one load pass after another until a
 * pass does not fail on all three networks. The isLoadAdLoop flag, read under the class lock,
 * allows only one such loop at a time. ShowAd shows the first ready ad, waits in the background
 * for it to close, and then calls LoadAd again. The static gLastAdShowReason is set by
 * flsv5AddAdShowReason and is sent, then cleared, by the next success or failure report.
 */
package com.talleren.fastlemon.android_free.AdManager;

import android.app.Activity;
import android.content.Context;

import com.kmgAndroid.kmgThread;

import weldaNor.IosUiProcessFrameworkEntryPoint.UiProcessApi;

public class AdObjectManager {
    /**
     * Status strings that adCacheLoop compares with each network's GetAdLoadStatus.
     */
    public static final  String AdLoadSucceed = "AdLoadSucceed";
    public static final  String AdLoadFail = "AdLoadFail";
    public static final  String AdLoading = "AdLoading";

    /**
     * Set by flsv5AddAdShowReason, then read and cleared by each success or failure report, so one
     * stored reason is reported at most once.
     */
    private static String                gLastAdShowReason = "";
    private static AdObjectManager       adObjectManager = null;
    private final  AdAdmobObjectManager  adAdmobObjectManager;
    private final  AdMopubObjectManager  adMopubObjectManager;
    private final  AdAmazonObjectManager adAmazonObjectManager;
    private        Context               ctx;
    /**
     * Volatile because the background loop thread writes true back while callers read it under the
     * class lock.
     */
    private volatile boolean             isLoadAdLoop;
    private        boolean               isShouldLoadAds = true;

    /**
     * Mopub's manager is built from the activity, Amazon's and Admob's from the context.
     */
    private AdObjectManager(Activity activity, Context context) {
        adAdmobObjectManager = AdAdmobObjectManager.getInstance(context);
        adMopubObjectManager = AdMopubObjectManager.getInstance(activity);
        adAmazonObjectManager = AdAmazonObjectManager.getInstance(context);
        isLoadAdLoop = true;
        ctx = context;
    }

    /**
     * Builds a fresh manager on each call and replaces the stored one, so each call returns a
     * different object.
     */
    public static AdObjectManager getInstance(Activity activity, Context context) {
        adObjectManager = new AdObjectManager(activity, context);
        return adObjectManager;
    }

    public void LoadAd() {
        if (UiProcessApi.IsSubscribed()) return;

        if (isShouldLoadAds) {
            synchronized (AdObjectManager.class) {
                // The flag is cleared under the class lock before the loop starts, so a second call
                // while the loop runs does nothing. The loop thread sets it back once adCacheLoop
                // returns false.
                if (isLoadAdLoop) {
                    isLoadAdLoop = false;
                    // Runs off the calling thread because adCacheLoop blocks while it polls load
                    // status.
                    kmgThread.RunOnAsyncThread(new Runnable() {
                        @Override
                        public void run() {
                            while (adCacheLoop())kmgThread.Sleep(1);
                            isLoadAdLoop = true;
                        }
                    });
                }
            }
        }
    }

    public boolean IsAdReady() {
        return adAmazonObjectManager.IsAdReady() || adMopubObjectManager.IsAdReady() || adAdmobObjectManager.IsAdReady();
    }

    /**
     * On success a background thread waits for the shown ad to close, then calls LoadAd on the
     * main thread to refill the cache; on failure only a failure report is sent.
     */
    public void ShowAd() {
        if (hasShowAd()) {
            kmgThread.RunOnAsyncThread(new Runnable() {
                @Override
                public void run() {
                    int num = 0;
                    // Polls every 0.5 s for at most 61 rounds (num 0 through 60), about 30.5 s,
                    // before moving on to the next wait.
                    while (adAmazonObjectManager.IsAdShowing() && num <= 60) {
                        num++;
                        kmgThread.Sleep(0.5);
                    }

                    num = 0;
                    while (adMopubObjectManager.IsAdShowing() && num <= 60) {
                        num++;
                        kmgThread.Sleep(0.5);
                    }

                    kmgThread.Sleep(1);
                    kmgThread.RunOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadAd();
                        }
                    });
                }
            });

        } else {
            flsv5AddAdShowFail();
        }
    }

    public void Destroy() {
        if (adMopubObjectManager != null)adMopubObjectManager.Destroy();
    }

    /**
     * Locked only when all three networks report a locked load.
     */
    public boolean IsAdLoadLock() {
        return adAmazonObjectManager.IsAdLoadLocked() && adMopubObjectManager.IsAdLoadLocked() && adAdmobObjectManager
                .IsAdLoadLocked();
    }

    /**
     * Stops at the first network whose ShowAd returns true and reports it as both type and
     * platform; returns false when none showed.
     */
    private boolean hasShowAd() {
        boolean r = true;

        if (adAmazonObjectManager.ShowAd()) {
            flsv5AddAdShowSuccess("Amazon", "Amazon");
        } else if (adMopubObjectManager.ShowAd()) {
            flsv5AddAdShowSuccess("Mopub", "Mopub");
        } else if (adAdmobObjectManager.ShowAd()) {
            flsv5AddAdShowSuccess("Admob", "Admob");
        } else {
            r = false;
        }

        return r;
    }

    /**
     * Returns true only when no ad was ready at the start and Amazon, Mopub and Admob were each
     * loaded in turn with none succeeding, so LoadAd sleeps 1 s and retries. For example, Amazon
     * failing and Mopub succeeding gives false and ends the loop; a network that already holds a
     * ready ad also ends the pass with false.
     */
    private boolean adCacheLoop() {
        boolean result = false;
        if (!IsAdReady()) {
            if (!adAmazonObjectManager.IsAdReady()) {
                adAmazonObjectManager.LoadAd();
                // Blocks this background thread, with no timeout, until the status leaves
                // AdLoading.
                while (adAmazonObjectManager.GetAdLoadStatus() == AdLoading) { kmgThread.Sleep(0.5); }

                if (adAmazonObjectManager.GetAdLoadStatus() != AdLoadSucceed && !adMopubObjectManager.IsAdReady()) {
                    adMopubObjectManager.LoadAd();
                    while (adMopubObjectManager.GetAdLoadStatus() == AdLoading) {kmgThread.Sleep(0.5);}

                    if (adMopubObjectManager.GetAdLoadStatus() != AdLoadSucceed && !adAdmobObjectManager.IsAdReady()) {
                        adAdmobObjectManager.LoadAd();
                        while (adAdmobObjectManager.GetAdLoadStatus() == AdLoading) {kmgThread.Sleep(0.5);}

                        if (adAdmobObjectManager.GetAdLoadStatus() == AdLoadSucceed) {
                        } else{
                            result = true;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * The reason is captured before it is cleared, so the async report carries the reason in place
     * at this call.
     */
    static public void flsv5AddAdShowSuccess(final String adType, final String adPlatform){
       final String reason = gLastAdShowReason;
        final String[] adList = new String[]{adPlatform};
        kmgThread.RunOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                UiProcessApi.flsv5AddAdShowL1(adType, reason, adList);
            }
        });

        // reset last reason after success
        gLastAdShowReason = "";
    }

    public static void flsv5AddAdShowFail(){
        final String reason = gLastAdShowReason;
        kmgThread.RunOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                UiProcessApi.flsv5Add2("AdShowFail", reason);
            }
        });

        // reset last reason after fail
        gLastAdShowReason = "";
    }

    /**
     * Stores the reason that the next success or failure report will send.
     */
    public static void flsv5AddAdShowReason(String reason) {
        gLastAdShowReason = reason;
    }
}
