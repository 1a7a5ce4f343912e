/*
 * Robolectric test that goes from the main page through More to About and checks that the About
 * page shows the core's detailed version.
 */
package com.talleren.fastlemon.android_free;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import weldaNor.IosUiProcessFrameworkEntryPoint.UiProcessApi;

/**
 * The tall screen from the config lets the More list lay out at least the eight rows the test
 * waits for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class AboutTest {
    @After
    public void closePages() {
        TestSupport.closePages();
    }


    /** More -> About shows "Version" and the core's detailed version. */
    @Test
    public void aboutShowsTheCoreVersion() throws Exception {
        MainActivity main = TestSupport.startMainPage();
        TestSupport.pump(600);
        main.findViewById(R.id.button_more_wrap).performClick();
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        final RecyclerView list = more.findViewById(R.id.listView);
        // The list fills its rows later than setup, so the test pumps the main looper until they
        // exist.
        TestSupport.pumpUntil("the More rows", () -> list.getChildCount() >= 8);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.cell_title);
            // getText returns a CharSequence, so contentEquals compares the text, not the object.
            if (title != null && "About".contentEquals(title.getText())) {
                row.performClick();
            }
        }
        // Under Robolectric a started activity is only recorded, so the test builds the About page
        // itself from the recorded intent.
        Intent about = shadowOf(more).getNextStartedActivity();
        AboutActivity page = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        String version = ((TextView) page.findViewById(R.id.version)).getText().toString();
        assertEquals("Version " + UiProcessApi.GetCurrentVersionDetail(), version);
    }
}
