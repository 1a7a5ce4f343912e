package com.talleren.fastlemon.android_free;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import weldaNor.IosUiProcessFrameworkEntryPoint.ShadowUiProcessApi;

/** Drives the app as its host does: the main looper runs alongside the app's worker threads. */
final class TestSupport {
    private static final List<ActivityController<MainActivity>> pages = new ArrayList<>();

    private TestSupport() {
    }

    /** Runs the main looper, its clock kept with real time, until done holds (15 s at most). */
    static void pumpUntil(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            pump(20);
        }
    }

    /** Runs the main looper for about ms of real time. */
    static void pump(long ms) {
        for (long passed = 0; passed < ms; passed += 20) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Starts the activity the launcher intent names and waits until it starts the next one. */
    static Intent startFromLauncher(Intent extras) throws Exception {
        // Frames follow the clock, as on a device, so that the main page's endless attention
        // animations don't keep the looper busy forever.
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (extras != null) {
            launch.putExtras(extras);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        final Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        pumpUntil("the splash to open the next page", () -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    /** The app's start as a new user sees it: splash, then the main page. */
    static MainActivity startMainPage() throws Exception {
        ShadowUiProcessApi.Events.clear();
        Intent next = startFromLauncher(null);
        MainActivity main = openMainPage(next);
        pump(100);
        return main;
    }

    /** Opens the main page with the intent the splash sent; closePages destroys it. */
    static MainActivity openMainPage(Intent next) {
        ActivityController<MainActivity> page = Robolectric.buildActivity(MainActivity.class, next).setup();
        pages.add(page);
        return page.get();
    }

    /**
     * Destroys the main pages the test opened, as the end of the app's process would, so that
     * their repeating tasks don't post into the next test.
     */
    static void closePages() {
        for (ActivityController<MainActivity> page : pages) {
            page.destroy();
        }
        pages.clear();
    }

    /** The texts of the visible text views under root, in layout order. */
    static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
