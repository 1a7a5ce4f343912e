/*
 * Drives the start from the launcher intent through PageSplash to MainActivity under Robolectric.
 * It covers a plain start, a start without an active network that shows NetworkErrorDialog and
 * opens the main page only once the network returns, a splash resumed twice or destroyed while
 * init runs, and the EnterFeedback extra carried on to the main page, which then starts
 * PageFeedback. Each test runs the main looper through TestSupport's pump and pumpUntil, which
 * idle it in 20 ms steps alongside real time so the app's worker threads can finish. Main pages
 * opened through TestSupport are destroyed after every test.
 */
package com.talleren.fastlemon.android_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talleren.fastlemon.android_free.View.NetworkErrorDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** The start from the launcher through the splash to the main page. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Runs after every test so that main pages opened through TestSupport are destroyed and their
     * repeating tasks cannot post into the next test.
     */
    @After
    public void closePages() {
        TestSupport.closePages();
    }


    @Test
    public void startReachesMainPageAfterTheNetworkReturns() throws Exception {
        // A plain start opens the main page.
        MainActivity main = TestSupport.startMainPage();
        // The install prompt being shown shows that the main page was laid out and is on screen.
        assertTrue(main.findViewById(R.id.rl_install_profile).isShown());

        // Without a network the splash shows the network error dialog and opens nothing.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be put back later; a null active network makes the
        // app see no connection.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // The splash is built directly here, not through startFromLauncher, so the test keeps hold
        // of it while init fails; the paused choreographer makes frames follow the looper clock,
        // as startFromLauncher does.
        ShadowChoreographer.setPaused(true);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        final Activity splash = Robolectric.buildActivity(PageSplash.class, launch).setup().get();
        TestSupport.pumpUntil("the network error dialog", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof NetworkErrorDialog && d.isShowing();
        });
        // A further 3.5 s offline gives the splash time to retry; none of those retries may start
        // an activity.
        TestSupport.pump(3500);
        // peekNextStartedActivity leaves the queue untouched, so the later check still finds the
        // intent that is started once the network is back.
        assertNull(shadowOf(splash).peekNextStartedActivity());

        // Once the network is back, the next retry succeeds and the main page opens.
        shadowOf(cm).setActiveNetworkInfo(network);
        // The test waits for the next retry to succeed instead of relying on a fixed delay;
        // pumpUntil fails after 15 s.
        TestSupport.pumpUntil("the main page", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSplashOpensOneMainPageAndNoneOnceDestroyed() throws Exception {
        ShadowChoreographer.setPaused(true);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resumed again while init runs: one main page.
        ActivityController<PageSplash> twice = Robolectric.buildActivity(PageSplash.class, launch).setup();
        // Pausing and resuming while init is still running must not start a second main page.
        twice.pause().resume();
        TestSupport.pumpUntil("the main page", () -> shadowOf(twice.get()).peekNextStartedActivity() != null);
        // An extra 1.5 s gives a duplicate start time to appear before the queue is checked.
        TestSupport.pump(1500);
        // getNextStartedActivity removes the first intent, so a null on the second call proves
        // that exactly one page was started.
        shadowOf(twice.get()).getNextStartedActivity();
        assertNull(shadowOf(twice.get()).getNextStartedActivity());

        // Destroyed while init keeps failing: the retries stop and nothing opens later.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<PageSplash> gone = Robolectric.buildActivity(PageSplash.class, launch).setup();
        TestSupport.pumpUntil("the network error dialog", () -> ShadowDialog.getLatestDialog() instanceof NetworkErrorDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // The splash is destroyed while offline, and only then is the network restored; 4 s of
        // pumping afterwards must start nothing, so the retries have to stop once the splash is
        // destroyed.
        gone.pause().stop().destroy();
        shadowOf(cm).setActiveNetworkInfo(network);
        TestSupport.pump(4000);
        assertNull(shadowOf(gone.get()).peekNextStartedActivity());
    }

    @Test
    public void enterFeedbackOpensFeedbackThroughMainPage() throws Exception {
        Intent extras = new Intent().putExtra("EnterFeedback", true);
        // startFromLauncher copies these extras onto the launcher intent before the splash is
        // built.
        Intent next = TestSupport.startFromLauncher(extras);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash has to pass the flag on in the intent it sends to the main page.
        assertTrue(next.getBooleanExtra("EnterFeedback", false));
        // openMainPage registers the page for closePages; the extra makes the main page start
        // PageFeedback as soon as it is set up.
        MainActivity main = TestSupport.openMainPage(next);
        assertEquals(PageFeedback.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
