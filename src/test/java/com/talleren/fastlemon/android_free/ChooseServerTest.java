/*
 * Robolectric test of server choice for a free user. The main page opens the choose-server page
 * for a result. The test checks the list order, the lock icons and the access banner, that a
 * locked row opens the subscription page with request code 3, and that picking a free server
 * records it with the core and finishes the page with RESULT_OK. The result is then delivered back
 * to the main page, which must reconnect to that server and show its flag.
 */
package com.talleren.fastlemon.android_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import github.com.bronze1man.kmg.kmgVpnV2.UiInterfaceAndroid;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowVpnService;

import weldaNor.IosUiProcessFrameworkEntryPoint.UiProcessApi;

@RunWith(RobolectricTestRunner.class)
public class ChooseServerTest {
    @After
    public void closePages() {
        TestSupport.closePages();
    }


    /** List with locks for a free user, a locked row opens the subscription page, a free pick reconnects there. */
    @Test
    public void freeUserPicksAServerAndMainPageReconnectsThere() throws Exception {
        // A null prepare result means VPN permission counts as given, so the reconnect needs no
        // consent screen.
        ShadowVpnService.setPrepareResult(null);
        MainActivity main = TestSupport.startMainPage();
        TestSupport.pump(600);
        main.findViewById(R.id.chooseServerIcon).performClick();
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ChooseServerActivity.class.getName(), started.intent.getComponent().getClassName());
        Instrumentation inst = ShadowInstrumentation.getInstrumentation();
        // Pausing the main page, and resuming it later, follows the lifecycle a real switch of
        // pages would.
        inst.callActivityOnPause(main);

        ChooseServerActivity page = Robolectric.buildActivity(ChooseServerActivity.class, started.intent).setup().get();
        final RecyclerView list = page.findViewById(R.id.listView);
        TestSupport.pumpUntil("the server list", () -> list.getChildCount() > 3);
        assertEquals("Optimal Location", name(list.getChildAt(0)));  // the core's "the Fastest"
        assertEquals("the USA", name(list.getChildAt(1)));
        // Only the first row, the current choice, carries the chosen mark.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.icon_choose).getVisibility());
        View japan = row(list, "Japan");
        View germany = row(list, "Germany");
        // For a free user Japan is locked and Germany is not.
        assertEquals(View.VISIBLE, japan.findViewById(R.id.icon_lock).getVisibility());
        assertEquals(View.GONE, germany.findViewById(R.id.icon_lock).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_button_access).getVisibility());

        japan.performClick();
        IntentForResult sub = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(SubscriptionActivity.class.getName(), sub.intent.getComponent().getClassName());
        // The subscription page is started for a result with request code 3.
        assertEquals(3, sub.requestCode);

        // Time passes between the two taps, since the pages' double-tap guards share one last-tap
        // time.
        TestSupport.pump(600);
        germany.performClick();
        // The pick is handed to the core before the page finishes.
        assertEquals("Germany", UiProcessApi.goForOcChooseServerGetName());
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        // The page's RESULT_OK is delivered back to the main page, then the main page resumes and
        // reconnects.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        inst.callActivityOnResume(main);
        TestSupport.pumpUntil("the reconnect", () -> "Connected".equals(UiInterfaceAndroid.GetCurrentStatus()));
        TestSupport.pump(100);
        // The core's last server address now belongs to the server just picked.
        assertEquals("192.0.2.20", UiInterfaceAndroid.GetLastServerIpString());
        assertEquals("Disconnect", ((TextView) main.findViewById(R.id.tv_conn_text)).getText().toString());
        ImageView flag = main.findViewById(R.id.chooseServerIcon);
        // The main page's flag now comes from the Germany drawable.
        assertEquals(R.drawable.country_german, shadowOf(flag.getDrawable()).getCreatedFromResId());
    }

    /**
     * Reads the server name shown in one list row.
     */
    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.name)).getText().toString();
    }

    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(name(list.getChildAt(i)))) {
                return list.getChildAt(i);
            }
        }
        // Failing with the missing name makes a changed list easy to spot.
        throw new AssertionError("no row " + name);
    }
}
