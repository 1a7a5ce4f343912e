// Stand-in for Google Mobile Ads' (AdMob) ad listener (not served by a registry).
package com.google.android.gms.ads;

public interface AdListener {
    void onAdLoaded();

    void onAdFailedToLoad();
}
