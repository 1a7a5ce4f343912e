// Stand-in for the VPN tunnel (kmgVpnV2, a device library): a plain connect / disconnect state machine on a worker
// thread that reports through the app's callbacks; errors come from the host's VPN permission, network and policy
// state and from the core's server list.
package github.com.bronze1man.kmg.kmgVpnV2;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.VpnService;
import android.os.UserManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import weldaNor.IosUiProcessFrameworkEntryPoint.CoreServers;
import weldaNor.IosUiProcessFrameworkEntryPoint.UiProcessApi;

public class UiInterfaceAndroid {

    public interface ConnectRequestInterface {
        void OnError(String s);

        void OnStatusChange(String s);

        void OnPreConnect(String s);
    }

    private static final long STEP_MS = 250;

    // One worker runs the requests in order.
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "kmgVpnV2-worker");
            t.setDaemon(true);
            return t;
        }
    });

    // In-memory tunnel state of one process (Application); a new Application starts disconnected.
    private static Application stateApp;
    private static ConnectRequestInterface callbacks;
    private static String status = "DisConnected";
    private static String lastServerIp = "";

    private static synchronized void checkApp() {
        Application app = ActivityThread.currentApplication();
        if (app != stateApp) {
            stateApp = app;
            callbacks = null;
            status = "DisConnected";
            lastServerIp = "";
        }
    }

    public static synchronized void Init(ConnectRequestInterface cb) {
        checkApp();
        callbacks = cb;
    }

    public static synchronized String GetCurrentStatus() {
        checkApp();
        return status;
    }

    public static synchronized String GetLastServerIpString() {
        checkApp();
        return lastServerIp;
    }

    public static void ToggleConnect() {
        checkApp();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                if ("Connected".equals(GetCurrentStatus())) {
                    preConnect("OnPreDisconnectAsSingle");
                    disconnect();
                } else {
                    preConnect("OnPreConnectAsSingle");
                    connect();
                }
            }
        });
    }

    public static void Reconnect() {
        checkApp();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                preConnect("OnPreConnectInReconnect");
                if ("Connected".equals(GetCurrentStatus())) {
                    disconnect();
                }
                connect();
            }
        });
    }

    private static synchronized ConnectRequestInterface cb() {
        checkApp();
        return callbacks;
    }

    private static void preConnect(String event) {
        ConnectRequestInterface c = cb();
        if (c != null) {
            c.OnPreConnect(event);
        }
    }

    private static void setStatus(String s) {
        synchronized (UiInterfaceAndroid.class) {
            checkApp();
            status = s;
        }
        ConnectRequestInterface c = cb();
        if (c != null) {
            c.OnStatusChange(s);
        }
    }

    private static void step() {
        try {
            Thread.sleep(STEP_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void disconnect() {
        setStatus("DisConnecting");
        step();
        setStatus("DisConnected");
        step();
    }

    private static void connect() {
        String serverName = UiProcessApi.goForOcChooseServerGetName();
        String err = checkConnect(serverName);
        if (err != null) {
            // The status event goes first, so the app's error branch is the last to change the page.
            setStatus("DisConnected");
            ConnectRequestInterface c = cb();
            if (c != null) {
                c.OnError(err);
            }
            return;
        }
        String ip = CoreServers.IpOf(serverName);
        setStatus("Connecting");
        step();
        synchronized (UiInterfaceAndroid.class) {
            checkApp();
            lastServerIp = ip;
        }
        setStatus("Connected");
    }

    // The reason the tunnel cannot come up, or null.
    private static String checkConnect(String serverName) {
        Application app = ActivityThread.currentApplication();
        if (VpnService.prepare(app) != null) {
            return "permission denied";
        }
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "network is unreachable";
        }
        UserManager um = (UserManager) app.getSystemService(Context.USER_SERVICE);
        if (um != null && um.hasUserRestriction(UserManager.DISALLOW_CONFIG_VPN)) {
            return "For policy reasons, this device does not allow VPN connections";
        }
        if (CoreServers.IpOf(serverName) == null) {
            return "server not found: " + serverName;
        }
        return null;
    }
}
