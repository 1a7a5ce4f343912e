/*
 * Shows the about page: after base setup it skips the rest when the init check reports true,
 * otherwise fills the version label with the translated word "Version" plus the current version
 * detail and records a page-open event, and Back simply closes the page.
 */
package com.talleren.fastlemon.android_free;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.kmgAndroid.kmgActivity;

import weldaNor.IosUiProcessFrameworkEntryPoint.UiProcessApi;

public class AboutActivity extends XActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (kmgActivity.JumpToLancherActivityIfNotInit(this)) {return;}
        setContentView(R.layout.activity_about);
        TextView version = (TextView) findViewById(R.id.version);
        version.setText(UiProcessApi.KmgTranslate("Version") + String.format(" %s", UiProcessApi.GetCurrentVersionDetail()));
        UiProcessApi.flsv5Add2("UiOpenPage", "AboutPage");
    }

    public void Back (View view) {
        finish();
    }
}
