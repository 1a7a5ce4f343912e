/*
 * Drives the main page through a full connect and disconnect, with VPN permission preparation set
 * to succeed. The test watches the connection label, the location panel's IP and privacy line, and
 * whether the install prompt and the connect button are shown, pumping the looper until each
 * expected text appears. A helper checks that the map's zoom animation leaves the server's map
 * point under the location dot, by mapping that point through the animation's current transform.
 * Each test ends by closing the pages it opened.
 */
package com.talleren.fastlemon.android_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVpnService;

/** Connect and disconnect from the main page. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
    /**
     * Runs after each test so activities started here are not left over for the next test.
     */
    @After
    public void closePages() {
        TestSupport.closePages();
    }


    /**
     * Reads a text view's current text as a String; the cast throws ClassCastException if the id
     * names a view that is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The map's zoom ends with the server's map point under the centre of the location dot. */
    private static void assertServerPointUnderDot(MainActivity main, float x, float y) {
        // The dot may be added or shown only after the connection completes, so the check waits
        // for it before reading any positions.
        TestSupport.pumpUntil("the location dot", () -> main.findViewById(R.id.dot) != null && main.findViewById(R.id.dot).isShown());
        ViewGroup map = main.findViewById(R.id.mainWrap);
        View image = map.getChildAt(0);
        Transformation zoom = new Transformation();
        map.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), zoom);
        // Scales the point from 1054x612 map coordinates to the image's laid-out size and offsets
        // it by the image's place inside the map; for example x=780 on an image laid out 527 wide
        // at left 0 becomes 780*527/1054 = 390.
        float[] point = {image.getLeft() + image.getWidth() * x / 1054, image.getTop() + image.getHeight() * y / 612};
        // Applies the zoom animation's matrix at the current animation time, so the point lands
        // where the scaled map now draws it.
        zoom.getMatrix().mapPoints(point);
        View dot = main.findViewById(R.id.dot);
        int[] mapAt = new int[2];
        int[] dotAt = new int[2];
        map.getLocationOnScreen(mapAt);
        dot.getLocationOnScreen(dotAt);
        // Both sides are in screen coordinates: the dot's centre against the mapped point shifted
        // by the map's own screen position, within 3 pixels.
        assertEquals(dotAt[0] + dot.getWidth() / 2f, mapAt[0] + point[0], 3);
        assertEquals(dotAt[1] + dot.getHeight() / 2f, mapAt[1] + point[1], 3);
    }

    @Test
    public void connectThenDisconnect() throws Exception {
        final MainActivity main = TestSupport.startMainPage();
        final View page = main.getWindow().getDecorView();
        final View location = main.findViewById(R.id.xlv_location);
        assertTrue(main.findViewById(R.id.rl_install_profile).isShown());
        assertEquals("Install Profile to Start", text(page, R.id.install_text));

        // Records every label value in order, so the test can check which state came right before
        // Disconnect, which a single final read would miss.
        final List<String> states = new ArrayList<>();
        ((TextView) page.findViewById(R.id.tv_conn_text)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                states.add(s.toString());
            }
        });

        // The user grants the VPN permission and taps the install prompt.
        ShadowVpnService.setPrepareResult(null);
        main.findViewById(R.id.rl_install_profile).performClick();
        TestSupport.pumpUntil("Connected", () -> "Disconnect".equals(text(page, R.id.tv_conn_text)));
        // The value just before the first Disconnect must be Connecting; if Disconnect were the
        // first recorded value, index -1 would throw.
        assertEquals("Connecting", states.get(states.indexOf("Disconnect") - 1));
        // "the Fastest" is the first free server of the core's list.
        TestSupport.pumpUntil("the server ip", () -> "Public IP: 192.0.2.10".equals(text(location, R.id.tv_ip_text)));
        assertTrue(text(location, R.id.tv_line1_text).contains("Hidden"));
        assertEquals(View.GONE, main.findViewById(R.id.rl_install_profile).getVisibility());
        assertTrue(main.findViewById(R.id.rl_conn_btn).isShown());
        assertServerPointUnderDot(main, 780, 265);  // the USA on the 1054x612 map

        // A tap on the circle disconnects; the client's own ip is exposed again.
        main.findViewById(R.id.xcv_circle_view).performClick();
        TestSupport.pumpUntil("DisConnected", () -> "Connect".equals(text(page, R.id.tv_conn_text)));
        // Disconnecting brings back the client's own address in the IP panel.
        TestSupport.pumpUntil("the client ip", () -> "127.0.0.1".equals(text(location, R.id.tv_ip_text)));
        assertTrue(text(location, R.id.tv_line1_text).contains("Exposed"));
        assertTrue(main.findViewById(R.id.rl_conn_btn).isShown());
        // The install prompt stays GONE after disconnecting rather than coming back.
        assertEquals(View.GONE, main.findViewById(R.id.rl_install_profile).getVisibility());
    }
}
