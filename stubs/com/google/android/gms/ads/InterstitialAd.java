// Stand-in for Google Mobile Ads' (AdMob) interstitial (not served by a registry): a load fills
// after about 1.5 s when a network is up (fails without one); show opens a plain full-screen
// placeholder dialog that the user closes.
package com.google.android.gms.ads;

import adstandin.PlaceholderAds;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;

public class InterstitialAd {
    private static final String TAG = "AdMob";
    private final Context context;
    private AdListener listener;
    private volatile boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.i(TAG, "loadAd");
        loaded = false;
        PlaceholderAds.load(context, new PlaceholderAds.Callback() {
            @Override
            public void onResult(boolean filled) {
                loaded = filled;
                Log.i(TAG, filled ? "ad loaded" : "ad failed to load: no network");
                if (listener == null) return;
                if (filled) listener.onAdLoaded();
                else listener.onAdFailedToLoad();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        Log.i(TAG, "show");
        PlaceholderAds.show(context, Color.rgb(40, 160, 70), Color.WHITE, null);
    }
}
