// Stand-in for the MoPub SDK's native ad loader (not served by a registry): a request fills after
// about 1.5 s with a placeholder ad when a network is up (fails without one).
package com.mopub.nativeads;

import adstandin.PlaceholderAds;
import android.content.Context;
import android.util.Log;

public class MoPubNative {
    private static final String TAG = "MoPub";

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail();
    }

    private final Context context;
    private final MoPubNativeNetworkListener listener;

    public MoPubNative(Context context, MoPubNativeNetworkListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void makeRequest() {
        Log.i(TAG, "native request");
        PlaceholderAds.load(context, new PlaceholderAds.Callback() {
            @Override
            public void onResult(boolean filled) {
                Log.i(TAG, filled ? "native ad loaded" : "native ad failed: no network");
                if (filled) listener.onNativeLoad(new NativeAd("Ad", "Placeholder native ad"));
                else listener.onNativeFail();
            }
        });
    }
}
