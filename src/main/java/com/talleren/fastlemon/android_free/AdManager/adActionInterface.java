/*
 * Contract for one ad network: readiness, showing, loading, load status and load lock.
 */
package com.talleren.fastlemon.android_free.AdManager;

public interface adActionInterface {
    boolean IsAdReady();

    boolean ShowAd();

    void LoadAd();

    String GetAdLoadStatus();

    boolean IsAdLoadLocked();
}
