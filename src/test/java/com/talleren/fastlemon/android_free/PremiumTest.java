/*
 * Tests the premium pages: the why-premium page's texts and its Go Premium button, the two price
 * buttons and the purchase flows they launch, and Restore with different sets of owned
 * subscriptions. Purchases are seeded through PlayBilling.AddOwnedPurchase. Outcomes are read from
 * the restore dialog's message, the price buttons' texts and counts of log lines. Restore shows a
 * loading dialog that turns into a message; the restore helper waits for that change and then
 * dismisses the dialog.
 */
package com.talleren.fastlemon.android_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.PlayBilling;
import com.talleren.fastlemon.android_free.View.DefaultErrorDialog;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The other version's premium pages, WhyPremiumActivity and PremiumActivity. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    /**
     * Subscription ids of the two tiers; the owned texts are what a price button shows once its
     * tier is restored.
     */
    private static final String CLASSIC = "com.talleren.fastlemon.unblock.android_free.classic";
    private static final String INFINITE = "com.talleren.fastlemon.unblock.android_free.infinite";
    private static final String CLASSIC_OWNED = "You Have Already Subscribed To Premium Classic";
    private static final String INFINITE_OWNED = "You Have Already Subscribed To Premium Infinite";

    @Test
    public void goPremiumOpensThePremiumPageWhosePricesLaunchTheirFlows() throws Exception {
        TestSupport.startFromLauncher(null);
        WhyPremiumActivity why = Robolectric.buildActivity(WhyPremiumActivity.class).setup().get();
        List<String> texts = TestSupport.visibleTexts(why.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Why not free?")
                && texts.contains("We believe this deserves your $5.99.") && texts.contains("Go Premium"));

        why.findViewById(R.id.btn_go_premium).performClick();
        Intent next = shadowOf(why).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), next.getComponent().getClassName());
        PremiumActivity page = Robolectric.buildActivity(PremiumActivity.class, next).setup().get();
        TestSupport.pump(100);
        assertEquals("$0.99 Monthly", text(page, R.id.btn_go_premium_classic));
        assertEquals("$5.99 Monthly", text(page, R.id.btn_go_premium_infinite));

        page.findViewById(R.id.premium_classic_layout).performClick();
        // Each flow here ends in a purchase failure, so the kmgLog failure count marks its end;
        // waiting for 1 before tapping the second tier keeps the two flows apart.
        TestSupport.pumpUntil("the classic flow to end", () -> logCount("kmgLog", "info purchase fail") == 1);
        page.findViewById(R.id.premium_infinite_layout).performClick();
        TestSupport.pumpUntil("the infinite flow to end", () -> logCount("kmgLog", "info purchase fail") == 2);
        // Each tier launches once with its own request code, and the failed flow leaves the
        // classic price text unchanged.
        assertEquals(1, logCount("PlayBilling", "launchPurchaseFlow sku=" + CLASSIC + " requestCode=11012"));
        assertEquals(1, logCount("PlayBilling", "launchPurchaseFlow sku=" + INFINITE + " requestCode=11013"));
        assertEquals("$0.99 Monthly", text(page, R.id.btn_go_premium_classic));
    }

    @Test
    public void restoreOfNothingThenClassicThenBoth() throws Exception {
        PremiumActivity page = openPremium();
        // With nothing owned, Restore reports failure.
        assertEquals("Failed to restore purchase. If you have subscribed in another device, please retry after half an hour.",
                restore(page));

        // Owning only classic gives a partial message and changes only the classic button.
        own(page, CLASSIC);
        assertEquals("Restore Premium Classic successfully, but failed to restore Premium Infinite.", restore(page));
        assertEquals(CLASSIC_OWNED, text(page, R.id.btn_go_premium_classic));
        assertEquals("$5.99 Monthly", text(page, R.id.btn_go_premium_infinite));

        own(page, INFINITE);
        // With both owned, the message is the plain success text and the infinite button changes
        // too.
        assertEquals("Restore purchase successfully", restore(page));
        assertEquals(INFINITE_OWNED, text(page, R.id.btn_go_premium_infinite));
    }

    @Test
    public void restoreOfInfiniteOnly() throws Exception {
        PremiumActivity page = openPremium();
        own(page, INFINITE);
        assertEquals("Restore Premium Infinite successfully, but failed to restore Premium Classic.", restore(page));
        assertEquals(INFINITE_OWNED, text(page, R.id.btn_go_premium_infinite));
        assertEquals("$0.99 Monthly", text(page, R.id.btn_go_premium_classic));
    }

    @Test
    public void restoreOfTheAdblockSubscriptionShowsClassic() throws Exception {
        PremiumActivity page = openPremium();
        // An adblock subscription is restored as Premium Classic; the loading dialog closes
        // instead of showing a message, so the test waits for it to close and then for the classic
        // text.
        own(page, "com.talleren.fastlemon.android_free.adblock");
        page.findViewById(R.id.button_restore).performClick();
        DefaultErrorDialog dialog = (DefaultErrorDialog) ShadowDialog.getLatestDialog();
        TestSupport.pumpUntil("the loading state to close", () -> !dialog.isShowing());
        TestSupport.pumpUntil("classic to be shown", () -> CLASSIC_OWNED.equals(text(page, R.id.btn_go_premium_classic)));
    }

    private static PremiumActivity openPremium() throws Exception {
        TestSupport.startFromLauncher(null);
        PremiumActivity page = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        TestSupport.pump(100);
        return page;
    }

    private static void own(Context ctx, String sku) {
        // Stores a purchase with a fixed time and a token and order id built from the sku, so each
        // sku gets distinct ones.
        PlayBilling.AddOwnedPurchase(ctx, sku, "token-" + sku, "order-" + sku, 1500000000000L, true);
    }

    /** Taps Restore; returns the message that replaces the loading state. */
    private static String restore(PremiumActivity page) {
        page.findViewById(R.id.button_restore).performClick();
        DefaultErrorDialog dialog = (DefaultErrorDialog) ShadowDialog.getLatestDialog();
        // The dialog opens at once in its loading state, with the spinner visible.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.progress).getVisibility());
        // The outcome is ready when the dialog is still showing but the spinner is gone;
        // dismissing it afterwards lets the next restore find a fresh dialog.
        TestSupport.pumpUntil("the restore outcome", () -> dialog.isShowing()
                && dialog.findViewById(R.id.progress).getVisibility() == View.GONE);
        String message = ((TextView) dialog.findViewById(R.id.content)).getText().toString();
        dialog.dismiss();
        return message;
    }

    private static String text(PremiumActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static int logCount(String tag, String start) {
        // Counts messages that start with the prefix, so text after the prefix is not compared.
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) {
                n++;
            }
        }
        return n;
    }
}
