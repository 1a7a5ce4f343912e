/*
 * A plain mutable holder that pairs a display name and an icon with two flags and a Runnable. The
 * constructor only copies its arguments, and every field stays public for direct reads and writes.
 */
package com.talleren.fastlemon.android_free.Model;

import android.graphics.drawable.Drawable;

public class CountryCluster
{
    public CountryCluster(String countryName, Drawable icon, boolean onUse, boolean defaultUnlock, Runnable runnable)
    {
        CountryName = countryName;
        Icon = icon;
        this.onUse = onUse;
        this.defaultUnlock = defaultUnlock;
        this.runnable = runnable;
    }

    public String CountryName = "";
    public boolean onUse = false;
    public boolean defaultUnlock = false;
    public Drawable Icon;
    public Runnable runnable;
}
