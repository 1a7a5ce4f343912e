// Stand-in for the MoPub SDK's interstitial (not served by a registry): a load fills after about
// 1.5 s when a network is up (fails without one); show opens a plain full-screen placeholder
// dialog that the user closes.
package com.mopub.mobileads;

import adstandin.PlaceholderAds;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.Log;

public class MoPubInterstitial {
    private static final String TAG = "MoPub";

    /**
     * The SDK's callbacks receive the interstitial (plus an error code on failure) and add shown
     * and clicked events; these take no arguments.
     */
    public interface InterstitialAdListener {
        void onInterstitialLoaded();

        void onInterstitialFailed();

        void onInterstitialDismissed();
    }

    private final Activity activity;
    private InterstitialAdListener listener;
    private volatile boolean ready;
    private Dialog dialog;

    /**
     * The MoPub SDK's constructor also takes an ad unit id that picks what to request; this stub
     * takes none and loads the same placeholder for every instance.
     */
    public MoPubInterstitial(Activity activity) {
        this.activity = activity;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        Log.i(TAG, "load interstitial");
        ready = false;
        PlaceholderAds.load(activity, new PlaceholderAds.Callback() {
            @Override
            public void onResult(boolean filled) {
                InterstitialAdListener l = listener;
                if (l == null) return; // destroyed
                ready = filled;
                Log.i(TAG, filled ? "interstitial loaded" : "interstitial failed: no network");
                if (filled) l.onInterstitialLoaded();
                else l.onInterstitialFailed();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public boolean show() {
        if (!ready) return false;
        ready = false;
        Log.i(TAG, "show interstitial");
        dialog = PlaceholderAds.show(activity, Color.rgb(30, 90, 200), Color.WHITE, new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "interstitial dismissed");
                InterstitialAdListener l = listener;
                if (l != null) l.onInterstitialDismissed();
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        ready = false;
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
