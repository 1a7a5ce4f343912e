/*
 * Base activity for the app's pages: onCreate colours the status bar with R.color.nav_bar on API
 * 21 and up, and static helpers report the API level and whether the default locale's language is
 * Arabic or Russian.
 */
package com.talleren.fastlemon.android_free;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

import com.kmgAndroid.kmgString;

import java.util.Locale;

public class XActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar();
    }

    protected void initStatusBar(){
        if (UpAndroidLollipop()) {
            Window window = getWindow();
            // Drawing the system bar backgrounds and clearing the translucent flag are both needed
            // for setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.nav_bar));
        }
    }

    public static boolean UpAndroidLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean UpAndroidJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean IsArabic(){
        return kmgString.IsEqual(Locale.getDefault().getLanguage(),"ar");
    }

    public static boolean IsRussian(){
        return kmgString.IsEqual(Locale.getDefault().getLanguage(),"ru");
    }

}
