package com.talleren.fastlemon.android_free;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application (manifest android:name). It keeps the time of the last accepted tap, shared by
 * the pages' double-tap guards, and the one analytics tracker of the app.
 */
public class FastLemonApplication extends Application {
    public static long mLastClickTime;

    /** The analytics property the screen hits go to. */
    private static final String TRACKING_ID = "UA-FASTLEMON-1";

    private Tracker mTracker;

    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
        }
        return mTracker;
    }
}
