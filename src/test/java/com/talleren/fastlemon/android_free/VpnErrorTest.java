/*
 * Checks how MainActivity answers a failed connect: no active network, a VPN permission that is
 * still pending, a DISALLOW_CONFIG_VPN user restriction, and a kept server name that the core
 * rejects. It also checks that the dialog classes built over a given view show and close. Each
 * failure is set up through the Robolectric shadows of ConnectivityManager, VpnService.prepare and
 * UserManager before a tap. tapAndWait then pumps the looper until a new dialog of the expected
 * class is showing. Main pages come from TestSupport and are destroyed after each test.
 */
package com.talleren.fastlemon.android_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.os.UserManager;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.PlayBilling;
import com.talleren.fastlemon.android_free.Config.Config;
import com.talleren.fastlemon.android_free.View.ErrorDialog;
import com.talleren.fastlemon.android_free.View.NetworkErrorDialog;
import com.talleren.fastlemon.android_free.View.ProtocolDialog;
import com.talleren.fastlemon.android_free.View.WaitDialog;
import com.talleren.fastlemon.android_free.View.WhyDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;

import weldaNor.IosUiProcessFrameworkEntryPoint.UiProcessApi;

/** The main page's answers to the VPN core's errors. */
@RunWith(RobolectricTestRunner.class)
public class VpnErrorTest {
    /**
     * Destroys the main pages opened by the test so their repeating tasks cannot reach the next
     * test.
     */
    @After
    public void closePages() {
        TestSupport.closePages();
    }


    /** Taps the install prompt and waits for a new dialog of that kind. */
    private static <T extends Dialog> T tapAndWait(MainActivity main, int id, final Class<T> kind) {
        // The dialog that was latest before the tap is kept, so that an earlier dialog of the same
        // class is never taken as the answer.
        final Dialog before = ShadowDialog.getLatestDialog();
        main.findViewById(id).performClick();
        TestSupport.pumpUntil(kind.getSimpleName(), () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The dialog must differ by identity from the earlier one, be of the wanted class, and
            // be showing.
            return d != before && kind.isInstance(d) && d.isShowing();
        });
        // 200 ms more lets the dialog finish its own posted setup; reading the latest dialog again
        // throws ClassCastException if a different kind appeared in that time.
        TestSupport.pump(200);
        return kind.cast(ShadowDialog.getLatestDialog());
    }

    private static String alertMessage(AlertDialog alert) {
        // The message is read through the shadow because AlertDialog has no public getter for it.
        return shadowOf(alert).getMessage().toString();
    }

    @Test
    public void networkPermissionAndPolicyErrors() throws Exception {
        MainActivity main = TestSupport.startMainPage();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored once the no-network case is done.
        NetworkInfo network = cm.getActiveNetworkInfo();

        // No network: the network error dialog, closed by OK.
        ShadowVpnService.setPrepareResult(null);
        // A null prepare result means the VPN permission is already granted, so the failure comes
        // only from the missing network.
        shadowOf(cm).setActiveNetworkInfo(null);
        NetworkErrorDialog ned = tapAndWait(main, R.id.rl_install_profile, NetworkErrorDialog.class);
        assertEquals("Connection lost", ((TextView) ned.findViewById(R.id.iv_lost_txt)).getText().toString());
        // OK only dismisses the dialog; the network is restored right after so the later cases
        // have a connection.
        ned.findViewById(R.id.ll_ok).performClick();
        assertFalse(ned.isShowing());
        shadowOf(cm).setActiveNetworkInfo(network);

        // Permission refused: back to the install prompt, with the alert.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        // A non-null prepare result means permission must still be asked; the tap on the connect
        // text must end on the install prompt, with the connect button hidden.
        AlertDialog alert = tapAndWait(main, R.id.tv_conn_text, AlertDialog.class);
        assertTrue(alertMessage(alert).startsWith("Connection failed! Please retry"));
        assertTrue(main.findViewById(R.id.rl_install_profile).isShown());
        assertFalse(main.findViewById(R.id.rl_conn_btn).isShown());

        // A policy restriction: the core's message in an alert, the install prompt (no profile yet).
        ShadowVpnService.setPrepareResult(null);
        // prepare is null again, so the only thing blocking the connect is the DISALLOW_CONFIG_VPN
        // restriction for the current user.
        shadowOf((UserManager) main.getSystemService(Context.USER_SERVICE))
                .setUserRestriction(Process.myUserHandle(), UserManager.DISALLOW_CONFIG_VPN, true);
        alert = tapAndWait(main, R.id.rl_install_profile, AlertDialog.class);
        assertTrue(alertMessage(alert).startsWith("For policy reasons"));
        // No profile is installed yet, so the page stays on the install prompt.
        assertTrue(main.findViewById(R.id.rl_install_profile).isShown());
    }

    @Test
    public void otherErrorShowsErrorDialogWithFeedback() throws Exception {
        // A subscriber whose kept choice is a server the core no longer lists.
        PlayBilling.AddOwnedPurchase(RuntimeEnvironment.getApplication(), Config.sku, "token-1", "order-1",
                System.currentTimeMillis(), true);
        // The owned purchase is added before the app starts, so the check made at start finds it.
        MainActivity main = TestSupport.startMainPage();
        // IsSubscribed turns true asynchronously, so the test waits for it before changing the
        // server choice.
        TestSupport.pumpUntil("the purchase to verify", UiProcessApi::IsSubscribed);
        // The chosen server is set to a name the core does not list, which makes the connect fail
        // with the core's own error.
        UiProcessApi.goForOcChooseServerSetName("Atlantis");

        ShadowVpnService.setPrepareResult(null);
        ErrorDialog dialog = tapAndWait(main, R.id.rl_install_profile, ErrorDialog.class);
        // The error log must name the rejected server.
        assertTrue(((TextView) dialog.findViewById(R.id.tv_error_log)).getText().toString().contains("Atlantis"));
        // The feedback row both dismisses the dialog and starts PageFeedback.
        dialog.findViewById(R.id.ll_feedback).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(PageFeedback.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The dialogs built over a given view show, and their rows work as the plain ones' do. */
    @Test
    public void dialogsBuiltOverAGivenViewShow() {
        // A plain Activity is enough to host these dialogs, so they do not depend on MainActivity.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        View root = page.getWindow().getDecorView();
        // Each dialog takes the activity, a view, and a layout id.
        ErrorDialog error = new ErrorDialog(page, root, R.layout.view_error_dialog);
        error.show();
        assertTrue(error.isShowing());
        error.findViewById(R.id.ll_feedback).performClick();
        assertFalse(error.isShowing());
        assertEquals(PageFeedback.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        NetworkErrorDialog network = new NetworkErrorDialog(page, root, R.layout.view_network_error);
        network.show();
        network.findViewById(R.id.ll_ok).performClick();
        assertFalse(network.isShowing());
        // These dialogs are only checked to show and dismiss; WaitDialog is given 0 as its layout
        // argument and must still show.
        for (Dialog dialog : new Dialog[]{new WhyDialog(page, root, R.layout.view_why_dialog),
                new ProtocolDialog(page, root, R.layout.view_protocol_dialog), new WaitDialog(page, root, 0)}) {
            dialog.show();
            assertTrue(dialog.isShowing());
            dialog.dismiss();
        }
    }
}
