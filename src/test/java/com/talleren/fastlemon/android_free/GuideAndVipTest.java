/*
 * Checks two behaviours of the main page. The guide dialog shown on the first start closes with
 * its button and is not shown again on a second start. The VIP button starts the subscription page
 * until an owned purchase is recorded, and after that it is hidden on the next start.
 */
package com.talleren.fastlemon.android_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.android.vending.billing.PlayBilling;
import com.talleren.fastlemon.android_free.Config.Config;
import com.talleren.fastlemon.android_free.View.GuideDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The guide shows once. The VIP button for free users only. */
@RunWith(RobolectricTestRunner.class)
public class GuideAndVipTest {
    @After
    public void closePages() {
        TestSupport.closePages();
    }


    private static long guidesShown() {
        // Counts guide dialogs across every dialog shown during the test, so a second showing on a
        // later start would raise the count.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof GuideDialog).count();
    }

    @Test
    public void guideShowsOnlyOnFirstStart() throws Exception {
        TestSupport.startMainPage();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof GuideDialog && guide.isShowing());
        // The dialog's own button closes it.
        guide.findViewById(R.id.btn_to_main).performClick();
        assertFalse(guide.isShowing());

        TestSupport.startMainPage();
        // The second start adds no guide, so the count stays at 1.
        assertEquals(1, guidesShown());
    }

    @Test
    public void vipButtonForFreeUsersOnly() throws Exception {
        MainActivity main = TestSupport.startMainPage();
        View vip = main.findViewById(R.id.xviv_vip_button);
        assertEquals(View.VISIBLE, vip.getVisibility());
        vip.performClick();
        assertEquals(SubscriptionActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The user's own purchase, verified by the main page's purchase query on its next start.
        PlayBilling.AddOwnedPurchase(RuntimeEnvironment.getApplication(), Config.sku, "token-1", "order-1",
                System.currentTimeMillis(), true);
        // The purchase is recorded before the restart, and the button goes only once the page's
        // purchase query has finished, hence the wait.
        final MainActivity again = TestSupport.startMainPage();
        TestSupport.pumpUntil("the VIP button to go",
                () -> again.findViewById(R.id.xviv_vip_button).getVisibility() == View.GONE);
    }
}
