// Stand-in for the Amazon ads SDK's interstitial (not served by a registry): a load fills after
// about 1.5 s when a network is up (fails without one); showAd opens a plain full-screen
// placeholder dialog that the user closes.
package com.amazon.device.ads;

import adstandin.PlaceholderAds;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;

public class InterstitialAd {
    private static final String TAG = "AmazonAds";
    private final Context context;
    private AdListener listener;
    private volatile boolean ready;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.i(TAG, "loadAd");
        ready = false;
        PlaceholderAds.load(context, new PlaceholderAds.Callback() {
            @Override
            public void onResult(boolean filled) {
                ready = filled;
                Log.i(TAG, filled ? "ad loaded" : "ad failed to load: no network");
                if (listener == null) return;
                if (filled) listener.onAdLoaded();
                else listener.onAdFailedToLoad();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public boolean showAd() {
        if (!ready) return false;
        ready = false;
        Log.i(TAG, "showAd");
        PlaceholderAds.show(context, Color.rgb(255, 153, 0), Color.BLACK, new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "ad dismissed");
                if (listener != null) listener.onAdDismissed();
            }
        });
        return true;
    }
}
