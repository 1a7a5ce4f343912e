// Stand-in for the VPN tunnel's protocol setting (kmgVpnV2, a device library): the selected protocol, kept in the app's SharedPreferences.
package github.com.bronze1man.kmg.kmgVpnV2;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

public class LayerVpnSyscall_android__Gen {

    private static SharedPreferences prefs() {
        return ActivityThread.currentApplication().getSharedPreferences("kmgVpnV2", Context.MODE_PRIVATE);
    }

    public static String GetSelectedVpnNetworkProtocol() {
        return prefs().getString("SelectedVpnNetworkProtocol", "VpnNetworkProtocolUdp");
    }

    public static void SetSelectedVpnNetworkProtocol(String protocol) {
        prefs().edit().putString("SelectedVpnNetworkProtocol", protocol).commit();
    }
}
