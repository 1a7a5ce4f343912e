/*
 * Robolectric tests of the ads around connecting, for free users and subscribers. The first test
 * cuts the network while the main page opens so no interstitial can be ready at connect. It then
 * checks that a wait dialog appears, that the ad replaces it once the network is back, that the
 * show is logged with the connect reason, and that closing the ad starts the next load. The second
 * test registers an owned purchase and checks that no ad network logs anything, that no ad event
 * or wait dialog appears, and that the native row shows its empty layout.
 */
package com.talleren.fastlemon.android_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.PlayBilling;
import com.kmgAndroid.kmgKvdb;
import com.talleren.fastlemon.android_free.View.WaitDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVpnService;

import weldaNor.IosUiProcessFrameworkEntryPoint.ShadowUiProcessApi;

/** Interstitials around connect and the native ad row, for free users only. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @After
    public void closePages() {
        TestSupport.closePages();
    }


    @Test
    public void connectBeforeAnAdIsLoadedWaitsThenShowsItAndLoadsTheNext() throws Exception {
        kmgKvdb.Set("LoadProfile", "1");
        // With a null prepare result, VpnService.prepare reports that permission was already
        // given, so connecting opens no consent screen.
        ShadowVpnService.setPrepareResult(null);
        // Clearing the events first means the later match sees only this test's events.
        ShadowUiProcessApi.Events.clear();
        Intent next = TestSupport.startFromLauncher(null);
        // The network drops as the main page opens, so no ad can be ready when the user connects.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be put back once the wait dialog is up.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = TestSupport.openMainPage(next);
        main.findViewById(R.id.tv_conn_text).performClick();

        // With no ad ready at connect, a wait dialog must show first.
        TestSupport.pumpUntil("the wait dialog", () -> ShadowDialog.getLatestDialog() instanceof WaitDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog wait = ShadowDialog.getLatestDialog();
        // Restoring the network lets an ad load; the test then waits for a newer dialog than the
        // wait dialog.
        shadowOf(cm).setActiveNetworkInfo(network);
        TestSupport.pumpUntil("the ad", () -> ShadowDialog.getLatestDialog() != wait);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertFalse(wait.isShowing());
        // The logged show names the connect as its reason.
        TestSupport.pumpUntil("the show to be logged", () -> ShadowUiProcessApi.Events.toString()
                .matches(".*flsv5AddAdShowL1:\\w+,AdReasonVpnConnected,.*"));

        // Loads are counted before the dismiss, so a higher count afterwards proves the dismiss
        // started a new load.
        int loads = count("AmazonAds", "loadAd");
        ad.dismiss();
        TestSupport.pumpUntil("the next ad to load", () -> count("AmazonAds", "loadAd") > loads);
    }

    @Test
    public void aSubscriberGetsNoAds() throws Exception {
        // An owned, auto-renewing purchase makes the user a subscriber once the main page's query
        // has read it.
        PlayBilling.AddOwnedPurchase(RuntimeEnvironment.getApplication(), "com.talleren.fastlemon.android_free.adblock",
                "token-11", "order-11", 1500000000000L, true);
        // The first start verifies the purchase through the main page's own query.
        MainActivity first = TestSupport.startMainPage();
        TestSupport.pumpUntil("the purchase to be verified",
                () -> first.findViewById(R.id.xviv_vip_button).getVisibility() == View.GONE);
        TestSupport.pump(2000); // what the first page requested as a free user settles

        kmgKvdb.Set("LoadProfile", "1");
        ShadowVpnService.setPrepareResult(null);
        // Clearing the log drops anything the first page logged while it was still a free user.
        ShadowLog.clear();
        MainActivity main = TestSupport.startMainPage();
        main.findViewById(R.id.tv_conn_text).performClick();
        TextView conn = main.findViewById(R.id.tv_conn_text);
        TestSupport.pumpUntil("the connection", () -> "Disconnect".contentEquals(conn.getText()));
        TestSupport.pump(2000);

        // No ad network wrote anything under its tag during the connect.
        assertTrue(ShadowLog.getLogsForTag("AmazonAds").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("MoPub").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("AdMob").isEmpty());
        assertFalse(ShadowUiProcessApi.Events.toString().contains("AdShow"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof WaitDialog);
        // A subscriber sees the empty layout, never the native ad row.
        assertEquals(View.VISIBLE, main.findViewById(R.id.mopub_native_layout_empty).getVisibility());
        assertTrue(main.findViewById(R.id.mopub_native_layout).getVisibility() != View.VISIBLE);
    }

    /**
     * Counts the log entries under the tag whose message equals msg exactly.
     */
    private static int count(String tag, String msg) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                n++;
            }
        }
        return n;
    }
}
