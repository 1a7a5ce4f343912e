// Stand-in for the Amazon ads SDK's interstitial listener (not served by a registry).
package com.amazon.device.ads;

public interface AdListener {
    void onAdLoaded();

    void onAdFailedToLoad();

    void onAdDismissed();
}
