/*
 * Exercises SubscriptionActivity as it is opened from MainActivity's VIP button. Purchase outcomes
 * are read from ShadowLog entries, dialogs are taken from ShadowDialog.getLatestDialog, and
 * buttons are found and clicked by the text they show. The first test walks through a subscribe
 * that ends unpaid, a failed restore, the cancel-help link, a successful restore after
 * PlayBilling.AddOwnedPurchase, the main page's refresh on RESULT_OK, and an error on a second
 * page. The second test checks that without subscription support an error dialog shows and no
 * purchase flow is launched.
 */
package com.talleren.fastlemon.android_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.PlayBilling;
import com.talleren.fastlemon.android_free.View.DefaultErrorDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import weldaNor.IosUiProcessFrameworkEntryPoint.ShadowUiProcessApi;
import weldaNor.IosUiProcessFrameworkEntryPoint.UiProcessApi;

/** The subscription page reached from the main page's VIP button. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
    /**
     * Destroys the main pages the test opened so their repeating tasks stop before the next test.
     */
    @After
    public void closePages() {
        TestSupport.closePages();
    }

    /**
     * SKU must appear in the launchPurchaseFlow log line; RESTORE_FAILED is the restore dialog's
     * text when no owned purchase exists.
     */
    private static final String SKU = "com.talleren.fastlemon.android_free.adblock";
    private static final String RESTORE_FAILED = "Failed to restore purchase. If you have subscribed in another device, please retry after half an hour.";

    @Test
    public void subscribeEndsUnpaidAndRestoreNeedsAnOwnedPurchase() throws Exception {
        MainActivity main = TestSupport.startMainPage();
        main.findViewById(R.id.xviv_vip_button).performClick();
        // The page is opened for a result, and the captured intent is kept so the result can be
        // handed back to the main page later.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SubscriptionActivity.class.getName(), started.intent.getComponent().getClassName());
        // startMainPage cleared Events, so this entry was recorded during this start or this
        // click.
        assertTrue(ShadowUiProcessApi.Events.contains("EnterSubscriptionPageByIndexPage"));
        // Robolectric does not open started activities by itself, so the page is built from the
        // captured intent.
        SubscriptionActivity page = Robolectric.buildActivity(SubscriptionActivity.class, started.intent).setup().get();
        // A short pump lets posted layout work run before buttons are looked up by their text.
        TestSupport.pump(100);

        click(page, "Subscribe");
        // The purchase ends asynchronously, and its failure is known only from this log line.
        TestSupport.pumpUntil("the purchase flow to end", () -> logged("kmgLog", "info purchase fail"));
        assertTrue(logged("PlayBilling", "launchPurchaseFlow sku=" + SKU + " requestCode=11011"));
        // A failed purchase leaves the page open and the user unsubscribed.
        assertFalse(page.isFinishing());
        assertFalse(UiProcessApi.IsSubscribed());

        click(page, "Restore Purchase");
        DefaultErrorDialog dialog = (DefaultErrorDialog) ShadowDialog.getLatestDialog();
        // The restore dialog opens at once in a loading state, with its progress view visible.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.progress).getVisibility());
        assertEquals(RESTORE_FAILED, awaitMessage(dialog));
        // OK on a failed restore only dismisses the dialog; the page stays open.
        dialog.findViewById(R.id.button).performClick();
        assertFalse(dialog.isShowing());

        click(page, "How to cancel a subscription");
        // The help link opens as an ACTION_VIEW intent whose data is the cancel_subscription_help
        // string.
        Intent help = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(page.getString(R.string.cancel_subscription_help), help.getDataString());

        PlayBilling.AddOwnedPurchase(page, SKU, "token-7", "order-7", 1500000000000L, true);
        // The second restore is awaited on the same dialog object, so the page must reuse and
        // reshow that dialog rather than build a new one.
        click(page, "Restore Purchase");
        assertEquals("Restore purchase successfully", awaitMessage(dialog));
        dialog.findViewById(R.id.button).performClick();
        // OK after a successful restore finishes the page with RESULT_OK.
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        // The main page refreshes on RESULT_OK: a subscriber has no VIP button.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        // receiveResult delivers RESULT_OK to the main page, which must hide the VIP button for a
        // subscriber.
        assertEquals(View.GONE, main.findViewById(R.id.xviv_vip_button).getVisibility());

        // A later page's error closes on OK: the restore's command stays with its own dialog.
        PlayBilling.SetSubscriptionsSupported(page, false);
        // A second page built from the same intent fails Subscribe because subscriptions are
        // unsupported; dismissing its error must not run the finishing step tied to the first
        // page's restore.
        SubscriptionActivity again = Robolectric.buildActivity(SubscriptionActivity.class, started.intent).setup().get();
        TestSupport.pump(100);
        click(again, "Subscribe");
        DefaultErrorDialog error = (DefaultErrorDialog) ShadowDialog.getLatestDialog();
        error.findViewById(R.id.button).performClick();
        assertFalse(error.isShowing());
    }

    @Test
    public void subscribeWithoutSubscriptionSupportShowsTheError() throws Exception {
        // Support is switched off before the app starts, so the page never sees it available.
        PlayBilling.SetSubscriptionsSupported(RuntimeEnvironment.getApplication(), false);
        MainActivity main = TestSupport.startMainPage();
        main.findViewById(R.id.xviv_vip_button).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        SubscriptionActivity page = Robolectric.buildActivity(SubscriptionActivity.class, started).setup().get();
        TestSupport.pump(100);

        click(page, "Subscribe");
        DefaultErrorDialog dialog = (DefaultErrorDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Subscription failed, please make sure you have installed and logged in Google Play.",
                ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        // No launchPurchaseFlow log line means the store flow was never started.
        assertFalse(logged("PlayBilling", "launchPurchaseFlow"));
    }

    /** Waits until the dialog leaves its loading state and returns its message. */
    private static String awaitMessage(DefaultErrorDialog dialog) {
        // The dialog must be showing and its progress view GONE; the isShowing check keeps the
        // text of a dismissed dialog from being read.
        TestSupport.pumpUntil("the restore outcome", () -> dialog.isShowing()
                && dialog.findViewById(R.id.progress).getVisibility() == View.GONE);
        return ((TextView) dialog.findViewById(R.id.content)).getText().toString();
    }

    /**
     * Any entry for the tag whose message begins with start counts; if the tag has no entries, the
     * result is false.
     */
    private static boolean logged(String tag, String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    private static void click(Activity page, String text) {
        View view = find(page.getWindow().getDecorView(), text);
        // The test fails when no view shows the text or when performClick returns false because
        // the view has no click listener.
        assertTrue("no view shows " + text, view != null && view.performClick());
    }

    private static View find(View view, String text) {
        // contentEquals compares the characters only, so styled text still matches; the search is
        // depth-first and returns the first match in child order.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
