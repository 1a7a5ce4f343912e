/*
 * Exercises the More page opened from the main page: choosing a VPN protocol, where each row
 * leads, how recycled rows rebind, and the main page's unread-feedback mark. The h900dp qualifier
 * makes the screen tall, so at least eight rows are laid out at once and can be found by title
 * among the RecyclerView's children. Helpers open More through the main page's button, wait for
 * the rows, find a row by its title, and check which activity and request code were started.
 * Others search the log and build fake apps that make an intent resolvable.
 */
package com.talleren.fastlemon.android_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

import com.talleren.fastlemon.android_free.View.ChooseProtocolDialog;
import com.talleren.fastlemon.android_free.View.ProtocolDialog;

import github.com.bronze1man.kmg.kmgVpnV2.LayerVpnSyscall_android__Gen;
import github.com.bronze1man.kmg.kmgVpnV2.UiInterfaceAndroid;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import weldaNor.IosUiProcessFrameworkEntryPoint.UiProcessApi;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class MoreTest {
    @After
    public void closePages() {
        TestSupport.closePages();
    }


    /** Powerful Unblock's choice is saved and returned to the main page, which reconnects. */
    @Test
    public void choosingAProtocolReconnectsWithIt() throws Exception {
        // Permission preparation is set to succeed so the reconnect after the choice can reach
        // Connected.
        ShadowVpnService.setPrepareResult(null);
        MainActivity main = TestSupport.startMainPage();
        IntentForResult started = openMore(main);
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, started.intent).setup().get();
        RecyclerView list = list(more);
        View powerful = row(list, "Powerful Unblock");
        // Before any choice the row shows the current protocol label, Type A.
        assertEquals("Type A", ((TextView) powerful.findViewById(R.id.cell_version)).getText().toString());

        powerful.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ChooseProtocolDialog && dialog.isShowing());
        // The current choice, normal, is marked by the common gray background.
        assertEquals(more.getResources().getColor(R.color.common_gray),
                ((ColorDrawable) dialog.findViewById(R.id.normal).getBackground()).getColor());
        dialog.findViewById(R.id.tcp).performClick();
        // Tapping TCP saves it in the core right away, closes the dialog and finishes More with an
        // OK result carrying the new label, Type B.
        assertEquals(MoreActivity.VPN_PROTOCOL_TCP, LayerVpnSyscall_android__Gen.GetSelectedVpnNetworkProtocol());
        assertFalse(dialog.isShowing());
        assertTrue(more.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(more).getResultCode());
        Intent result = shadowOf(more).getResultIntent();
        assertEquals("Type B", result.getStringExtra("UserChooseProtocol"));

        // Handing More's result to the main page starts the reconnect; the test waits on the
        // core's status rather than the UI.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
        TestSupport.pumpUntil("the reconnect", () -> "Connected".equals(UiInterfaceAndroid.GetCurrentStatus()));
    }

    /** Routes of the More rows, and the push alias. */
    @Test
    public void moreRowsOpenTheirPages() throws Exception {
        MainActivity main = TestSupport.startMainPage();
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, openMore(main).intent).setup().get();
        RecyclerView list = list(more);
        // onResume sets the push alias to the core's client id; the callback reports success.
        TestSupport.pumpUntil("the alias callback", () -> logged("AccountPage", "Set tag and alias success"));
        // The alias set is the core's client id, read back from the JPush log tag.
        assertTrue(logged("JPush", "setAlias " + UiProcessApi.FcGoApiGetClientId()));

        // Each row starts its page with its own request code: 2, 100, and -1, which Robolectric
        // records for a plain startActivity.
        row(list, "Remove Ads").performClick();
        assertStarted(more, SubscriptionActivity.class, 2);
        row(list, "Feedback").performClick();
        assertStarted(more, PageFeedback.class, 100);
        row(list, "About").performClick();
        assertStarted(more, AboutActivity.class, -1);

        // With no app resolving a text/plain send, Share only shows a toast; once one is
        // registered it starts a chooser.
        row(list, "Share").performClick();
        assertEquals("We cannot find any application that supports sharing~", ShadowToast.getTextOfLatestToast());
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        shadowOf(more.getPackageManager()).addResolveInfoForIntent(send, app("mail"));
        row(list, "Share").performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(more).getNextStartedActivity().getAction());

        row(list, "Rate Us").performClick();
        assertEquals("Sorry, you don't have Google Play.", ShadowToast.getTextOfLatestToast());
        String web = "https://play.google.com/store/apps/details?id=com.talleren.fastlemon.android_fastlemonv1";
        shadowOf(more.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), app("browser"));
        row(list, "Get FastLemon Pro VPN").performClick();
        assertEquals(web, shadowOf(more).getNextStartedActivity().getDataString());
        String market = "market://details?id=" + more.getPackageName();
        shadowOf(more.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(market)), app("store"));
        row(list, "Rate Us").performClick();
        assertEquals(market, shadowOf(more).getNextStartedActivity().getDataString());

        // The info button inside the protocol row opens the protocol description dialog, not the
        // chooser.
        row(list, "Powerful Unblock").findViewById(R.id.protocolNoteButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProtocolDialog && dialog.isShowing());
    }

    /** Recycled row holders take the lines and buttons of the row they are bound to next. */
    @Test
    public void recycledRowsShowTheirNewRow() throws Exception {
        MainActivity main = TestSupport.startMainPage();
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, openMore(main).intent).setup().get();
        RecyclerView list = list(more);
        View first = row(list, "Remove Ads"); // the top row, alone in its group
        View powerful = row(list, "Powerful Unblock");
        // Positions are read before rebinding, because rebinding changes what each holder shows.
        int about = list.getChildAdapterPosition(row(list, "About"));
        // Binding the top row's holder at the protocol row's position must hide its top line and
        // show its divider, and binding the protocol holder at About must hide the note button, so
        // no state from the earlier row survives.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(first), list.getChildAdapterPosition(powerful));
        assertEquals(View.GONE, first.findViewById(R.id.topLine).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.dividerLine).getVisibility());
        list.getAdapter().bindViewHolder(list.getChildViewHolder(powerful), about);
        assertEquals(View.GONE, powerful.findViewById(R.id.protocolNoteButton).getVisibility());
    }

    /** The More button's unread mark follows the core while the main page lives, and stops with it. */
    @Test
    public void theUnreadMarkStopsWithTheMainPage() throws Exception {
        ActivityController<MainActivity> page =
                Robolectric.buildActivity(MainActivity.class, TestSupport.startFromLauncher(null)).setup();
        View button = page.get().findViewById(R.id.button_more);
        // The unread mark is the button's selected state, set once the core reports unread
        // feedback.
        TestSupport.pumpUntil("the unread mark", button::isSelected);
        // After the page is destroyed, reading the conversation and refreshing user info mark the
        // feedback read in the core.
        page.pause().stop().destroy();
        try (InputStream conversation = new URL(UiProcessApi.FcGoApiGetFeedbackUrl()).openStream()) {
            conversation.readAllBytes(); // read elsewhere
        }
        UiProcessApi.FcGoApiUpdateUserInfo();
        assertTrue(UiProcessApi.FcGoApiGetClientHasReadFeedback());
        // After 3.5 s of pumped time the mark is still set, so nothing updated it after destroy.
        TestSupport.pump(3500);
        assertTrue(button.isSelected());
    }

    private static IntentForResult openMore(MainActivity main) {
        TestSupport.pump(600); // the 500 ms tap guard
        main.findViewById(R.id.button_more_wrap).performClick();
        // If the click started nothing, started is null and the next line throws.
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MoreActivity.class.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    private static RecyclerView list(MoreActivity more) {
        final RecyclerView list = more.findViewById(R.id.listView);
        // Waits until at least eight rows are bound, enough for every title the tests look up.
        TestSupport.pumpUntil("the More rows", () -> list.getChildCount() >= 8);
        return list;
    }

    private static void assertStarted(Activity from, Class<?> page, int requestCode) {
        // Consumes the next recorded start, so calls must follow the order of the clicks.
        IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(page.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
    }

    private static boolean logged(String tag, String msg) {
        // Matches the whole message; ShadowLog keeps the logs for the whole test.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (msg.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }

    private static ResolveInfo app(String pkg) {
        // Only the package and activity name are set, enough for the package manager to treat the
        // intent as resolvable.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        return info;
    }

    private static View row(RecyclerView list, String title) {
        // Searches only laid-out children, so a row scrolled off screen is not found; throws
        // AssertionError rather than returning null.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.cell_title);
            if (t != null && title.equals(t.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }
}
