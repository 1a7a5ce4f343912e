package com.talleren.fastlemon.android_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVpnService;

/** J2: connect and disconnect from the main page. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void connectThenDisconnect() throws Exception {
        final MainActivity main = TestSupport.startMainPage();
        final View page = main.getWindow().getDecorView();
        final View location = main.findViewById(R.id.xlv_location);
        assertTrue(main.findViewById(R.id.rl_install_profile).isShown());
        assertEquals("Install Profile to Start", text(page, R.id.install_text));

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
        assertEquals("Connecting", states.get(states.indexOf("Disconnect") - 1));
        // "the Fastest" is the first free server of the core's list.
        TestSupport.pumpUntil("the server ip", () -> "Public IP: 192.0.2.10".equals(text(location, R.id.tv_ip_text)));
        assertTrue(text(location, R.id.tv_line1_text).contains("Hidden"));
        assertEquals(View.GONE, main.findViewById(R.id.rl_install_profile).getVisibility());
        assertTrue(main.findViewById(R.id.rl_conn_btn).isShown());

        // A tap on the circle disconnects; the client's own ip is exposed again.
        main.findViewById(R.id.xcv_circle_view).performClick();
        TestSupport.pumpUntil("DisConnected", () -> "Connect".equals(text(page, R.id.tv_conn_text)));
        TestSupport.pumpUntil("the client ip", () -> "127.0.0.1".equals(text(location, R.id.tv_ip_text)));
        assertTrue(text(location, R.id.tv_line1_text).contains("Exposed"));
        assertTrue(main.findViewById(R.id.rl_conn_btn).isShown());
        assertEquals(View.GONE, main.findViewById(R.id.rl_install_profile).getVisibility());
    }
}
