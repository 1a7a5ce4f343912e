/*
 * Runs the main VPN page: a world map that zooms onto the connected server's location, a panel
 * that is either "install profile" or "connect", ad slots, and a subscription button. onCreate
 * measures the map size, starts ad loading, builds the views, registers VPN callbacks on a new
 * thread, starts two repeating refresh tasks and sets up billing, whose completion queries
 * purchases. VPN callbacks arrive off the UI path and are pushed to the main thread.
 * OnVpnStatusChange drives the map zoom, the circle button, the label and the protocol bubble.
 * OnPreConnect decides whether an ad is shown at once or after a wait of up to 5 s. A string
 * stored under the key "LoadProfile" chooses which of the two panels is shown, and results from
 * the server chooser and the more page trigger a reconnect.
 */
package com.talleren.fastlemon.android_free;

import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.kmgAndroid.kmgActivity;
import com.kmgAndroid.kmgAlert;
import com.kmgAndroid.kmgKvdb;
import com.kmgAndroid.kmgLog;
import com.kmgAndroid.kmgString;
import com.kmgAndroid.kmgThread;
import com.talleren.fastlemon.android_free.AdManager.AdMopubNativeObjectManager;
import com.talleren.fastlemon.android_free.AdManager.AdObjectManager;
import com.talleren.fastlemon.android_free.Config.Config;
import com.talleren.fastlemon.android_free.IabTool.IabHelper;
import com.talleren.fastlemon.android_free.IabTool.IabResult;
import com.talleren.fastlemon.android_free.IabTool.Inventory;
import com.talleren.fastlemon.android_free.IabTool.Purchase;
import com.talleren.fastlemon.android_free.Model.CountryName;
import com.talleren.fastlemon.android_free.Model.MapLocation;
import com.talleren.fastlemon.android_free.View.ErrorDialog;
import com.talleren.fastlemon.android_free.View.GuideDialog;
import com.talleren.fastlemon.android_free.View.InstallButton;
import com.talleren.fastlemon.android_free.View.NetworkErrorDialog;
import com.talleren.fastlemon.android_free.View.WaitDialog;
import com.talleren.fastlemon.android_free.View.WhyDialog;
import com.talleren.fastlemon.android_free.View.XBubbleTextView;
import com.talleren.fastlemon.android_free.View.XCircleView;
import com.talleren.fastlemon.android_free.View.XLocationView;
import com.talleren.fastlemon.android_free.View.XProtocolBubbleView;
import com.talleren.fastlemon.android_free.View.XVipImageView;

import weldaNor.IosUiProcessFrameworkEntryPoint.UiProcessApi;

import github.com.bronze1man.kmg.kmgVpnV2.LayerVpnSyscall_android__Gen;
import github.com.bronze1man.kmg.kmgVpnV2.UiInterfaceAndroid;

import java.util.Arrays;
import java.util.List;

/**
 * Screen activity holding all page state; most UI work is done through view ids looked up on
 * demand rather than cached fields.
 */
public class MainActivity extends XActivity {
    /**
     * Key in kmgKvdb whose value, when non-empty, means a VPN connection has succeeded before; it
     * selects the connect button over the install-profile panel and gates ads in OnPreConnect.
     */
    private static final String LoadProfile = "LoadProfile";
    private WaitDialog mWaitDialog;
    private ErrorDialog mErrorDialog;
    private RecyclerView recyclerView;
    private AdObjectManager adObjectManager;
    private AdMopubNativeObjectManager mopubNativeObjectManager;

    private RelativeLayout mainWrap;
    private ImageView mapImageView;
    private RelativeLayout locationWrap;
    private View locationView;

    /**
     * Pixel size of the displayed map, not of the whole screen; the height is derived from the
     * width with the map's aspect ratio and both may be shrunk in initMapView.
     */
    private float SCREEN_WIDTH;
    private float SCREEN_HEIGHT;
    /**
     * Size of the map in the coordinate space used by MapLocation points, so x / MAP_WIDTH and y /
     * MAP_HEIGHT give a point's fraction across the map image.
     */
    private final float MAP_WIDTH = 1054;
    private final float MAP_HEIGHT = 612;
    /**
     * Zoom factor applied to mainWrap when a location is shown and reversed by recoverPosition.
     */
    private final float MAP_SCALE = 2f;
    /**
     * Last point chosen by getLocationByName or onClick; recoverPosition reuses it so the zoom-out
     * pivots on the same spot as the zoom-in.
     */
    private MapLocation mapLocation;
    /**
     * Height of the location label in 750-wide design units; scaled by SCREEN_WIDTH / 750 when the
     * label is first inflated.
     */
    private float locationDotSize = 160f;
    /**
     * True from the start of a zoom-in until recoverPosition runs, so a zoom-out is only played
     * when the map is actually zoomed.
     */
    private boolean Scaled = false;

    private RelativeLayout relativeLayout;
    private RelativeLayout emptyLayout;

    private final Object mLock = new Object();

    /**
     * Request codes for startActivityForResult, matched in onActivityResult.
     */
    private final int ChooseServerActivityCode = 1;
    private final int MoreActivityCode = 2;
    private final int SubscriptionPageCode = 3;

    private boolean isUserActionToLoadOrShowAd;
    /**
     * Set in onStop when the process has left the foreground, logged and cleared on the next
     * onResume.
     */
    private boolean isApplicationBroughtToBackground;

    private NetworkErrorDialog ned;

    private boolean isOriginLoadProfile = true;
    private boolean reConnFromChooseServer;

    /**
     * True after onActivityResult requests a reconnect; passed to the circle button during
     * DisConnecting and DisConnected, then cleared once DisConnected has used it.
     */
    private Boolean reconnectFlag;

    private XProtocolBubbleView xBubbleView;
    /**
     * Protocol display name captured just before a connect or reconnect; on Connected it is
     * compared with the protocol now selected to decide whether the protocol bubble appears.
     */
    private String lastProtocol;
    private InstallButton installBtn;
    private IabHelper iabHelper;
    /**
     * Both repeaters are created together in LoopReloadFrontUserInfoToGetMessage and stopped in
     * onDestroy.
     */
    private kmgThread.Repeater userInfoRepeater;
    private kmgThread.Repeater feedbackBadgeRepeater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //init push
        try {
            JPushInterface.init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //保存屏幕分辨率
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // SCREEN_HEIGHT keeps the map's 1054:612 ratio, e.g. a 1080 px wide display gives 1080 *
        // 612 / 1054 ≈ 627.1 px.
        SCREEN_WIDTH = displaymetrics.widthPixels;
        SCREEN_HEIGHT = SCREEN_WIDTH * MAP_HEIGHT / MAP_WIDTH;

        //避免连续点击
        FastLemonApplication.mLastClickTime = SystemClock.elapsedRealtime();
        // When the app is not yet initialised the launcher page takes over; returning here keeps
        // the layout, ads and callbacks from being set up on a finishing activity.
        if (kmgActivity.JumpToLancherActivityIfNotInit(this)) {
            finish();
            return;
        }

        //content view
        setContentView(R.layout.activity_home);
        AdWordsConversionReporter.reportWithConversionId(getApplicationContext(), "YOUR_CONVERSION_ID",
                "YOUR_CONVERSION_LABEL", "0.80", false);

        //admob广告
        adObjectManager = AdObjectManager.getInstance(this, this);
        // Ad loading starts now so an ad is more likely to be ready when the user first connects.
        adObjectManager.LoadAd();

        // Must run after setContentView because it looks up the native ad views; onResume and
        // showSubscriptionButton rely on the objects it creates.
        initMopubSDK();
        isUserActionToLoadOrShowAd = false;
        // Set before the VPN callbacks are registered, since the DisConnecting and DisConnected
        // handlers pass this flag on.
        reconnectFlag = false;

        // initView assigns xBubbleView and installBtn, which the VPN status handlers use, so it
        // runs before InitVpnCallBack_MainPage.
        initView();
        InitVpnCallBack_MainPage();
        LoopReloadFrontUserInfoToGetMessage();
        UiProcessApi.flsv5Add2("UiOpenPage", "MainPage");
        showGuidePageIfNeed();

        // Billing setup is asynchronous; its listener queries purchases whether setup succeeded or
        // not, and any exception from that query is swallowed inside QueryPurchase.
        iabHelper = new IabHelper(MainActivity.this, UiProcessApi.GetAndroidRSABase64());
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    kmgLog.Log("info", "Problem setting up In-app Billing: " + result);
                }
                if (iabHelper == null) {
                    kmgLog.Log("info", "[onIabSetupFinished] get iabHelper null");
                }
                QueryPurchase();
            }
        });
        try {
            JPushInterface.init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A screen-view hit is sent each time the page becomes visible, not only on creation.
        googleAnalytics();
        try {
            mopubNativeObjectManager.RefreshAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //国家图标显示
        CountryName currentCountryIcon = CountryName.GetByName(UiProcessApi.goForOcChooseServerGetName());
        ((ImageView) findViewById(R.id.chooseServerIcon)).setImageDrawable(getResources()
                .getDrawable(currentCountryIcon.countryIcon()));

        // The flag is only logged and reset here; no data is reloaded in this method.
        if (isApplicationBroughtToBackground) {
            kmgLog.Log("showRandomBanner", "从后台切换到前台了,刷新数据");
        }
        isApplicationBroughtToBackground = false;
        //v4.4兼容低版本
        if (XActivity.UpAndroidLollipop()) {
            findViewById(R.id.iv_bar_x_logo).setTransitionName("");
        }
        // Runs on every resume, but the feedback page opens at most once per launch intent because
        // the extra is cleared when read.
        shouldJumpToFeedback();
        // Re-evaluates the subscription state on each resume, which also restarts the VIP button
        // animation stopped in onPause.
        showSubscriptionButton();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //移除过度动画
        overridePendingTransition(0, 0);
        //stop anim
        ((XVipImageView) findViewById(R.id.xviv_vip_button)).cancelAnim();
    }

    @Override
    protected void onDestroy() {
        setResult(9527);
        super.onDestroy();
        // Dialogs still showing are dismissed so none outlives its activity window.
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
        if (mErrorDialog != null && mErrorDialog.isShowing()) {
            mErrorDialog.dismiss();
        }
        if (ned != null && ned.isShowing()) {
            ned.dismiss();
        }
        if (adObjectManager != null) {
            adObjectManager.Destroy();
        }
        // The two repeaters are always created together, so one null check stands for both.
        if (userInfoRepeater != null) {
            userInfoRepeater.Stop();
            feedbackBadgeRepeater.Stop();
        }
        if (iabHelper != null) {
            try {
                iabHelper.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStop() {
        setResult(9527);
        super.onStop();
        // 判断当前应用是否处于后台，以确定是否重新从缓存取广告数据
        if (isApplicationBroughtToBackground(this)) {
            isApplicationBroughtToBackground = true;
        } else {
            isApplicationBroughtToBackground = false;
        }
    }

    @Override
    public void finish() {
        setResult(9527);
        //移除过度动画
        overridePendingTransition(0, 0);
        super.finish();
    }


    private void InitVpnCallBack_MainPage() {
        // Init runs on a fresh thread, and its callbacks may come from other threads, which is why
        // each UI change below is posted with RunOnMainThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                UiInterfaceAndroid.Init(new UiInterfaceAndroid.ConnectRequestInterface() {
                    @Override
                    public void OnError(final String s) {
                        // Error handling moves to a worker thread so the blocking alert below
                        // waits there rather than on the main thread.
                        kmgThread.RunOnAsyncThread(new Runnable() {
                            @Override
                            public void run() {
                                // Gives this worker thread a Looper, which the synchronous alert
                                // call further down runs on.
                                Looper.prepare();
                                kmgThread.RunOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Every error first puts the connect button back, whatever
                                        // message follows.
                                        showConnectButton();
                                    }
                                });
                                //Connection lost. Please check your network and retry.
                                if (s.contains("ENETUNREACH")) {
                                    // Blocks this worker thread until the user confirms.
                                    kmgAlert.AlertOkSync(UiProcessApi.KmgTranslate("Connection lost. Please check your network and retry."), UiProcessApi.KmgTranslate("Confirm."), MainActivity.this);
                                } else if (s.contains("time out")) {
                                    kmgThread.RunOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Each error replaces ned, so onDestroy only dismisses
                                            // the most recent network dialog.
                                            ned = new NetworkErrorDialog(MainActivity.this, R.layout.view_network_error);
                                            ned.setErrorTitle(UiProcessApi.KmgTranslate("Connection lost"));
                                            ned.setErrorMsg(UiProcessApi.KmgTranslate("Network connection failed, please check your network"));
                                            ned.show();
                                        }
                                    });
                                } else if (s.contains("network is unreachable")) {
                                    kmgThread.RunOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ned = new NetworkErrorDialog(MainActivity.this, R.layout.view_network_error);
                                            ned.setErrorTitle(UiProcessApi.KmgTranslate("Connection lost"));
                                            ned.setErrorMsg(UiProcessApi.KmgTranslate("Network connection failed, please check your network"));
                                            ned.show();
                                        }
                                    });
                                } else if (s.contains("您没有流量了")) {

                                } else if (s.contains("For policy reasons")) {
                                    kmgThread.RunOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // The stored flag decides which panel returns, then
                                                // the raw error text is shown in a prompt with an
                                                // empty callback.
                                                String kvdb = kmgKvdb.Get(LoadProfile, String.class);
                                                if (kmgString.isNullOrEmpty(kvdb)) {
                                                    showLoadProfile();
                                                } else {
                                                    showConnectButton();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            kmgAlert.ShowAlertView(UiProcessApi.KmgTranslate("Prompt"), s, MainActivity.this, new Runnable() {
                                                @Override
                                                public void run() {
                                                }
                                            });
                                        }
                                    });
                                } else if (s.contains("vpn连接权限") || s.contains("permission denied")) {
                                    kmgThread.RunOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A refused VPN permission sends the user back to the
                                            // install-profile panel with the circle in its open
                                            // state and asks them to retry.
                                            showLoadProfile();
                                            ((XCircleView) findViewById(R.id.xcv_circle_view)).setStatusOpen();
                                            //Connection failed! Please retry and choose “OK” to Install Profile
                                            kmgAlert.ShowAlertViewWithButtonText(UiProcessApi.KmgTranslate("Prompt"),
                                                    UiProcessApi.KmgTranslate("Connection failed! Please retry and choose “OK” to Install Profile"),
                                                    UiProcessApi.KmgTranslate("OK"), UiProcessApi.KmgTranslate("Cancel"), MainActivity.this, new Runnable() {
                                                        @Override
                                                        public void run() {
                                                        }
                                                    });
                                        }
                                    });
                                } else {
                                    // An empty message shows nothing; any other unmatched text is
                                    // shown verbatim in an ErrorDialog.
                                    if (!s.equals("")) {
                                        kmgThread.RunOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mErrorDialog = new ErrorDialog(MainActivity.this, R.layout.view_error_dialog);
                                                mErrorDialog.setErrorMsg(s);
                                                mErrorDialog.show();
                                            }
                                        });
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void OnStatusChange(final String eventName) {
                        // Both status callbacks are forwarded to the activity's public methods,
                        // which do their own thread handling.
                        MainActivity.this.OnVpnStatusChange(eventName);
                    }

                    @Override
                    public void OnPreConnect(final String eventName) {
                        MainActivity.this.OnPreConnect(eventName);
                    }
                });
            }
        }).start();
    }

    public void OnVpnStatusChange(final String eventName) {
        // All work is posted to the main thread, so this method can be called from any thread.
        kmgThread.RunOnMainThread(new Runnable() {
            public void run() {
                if (kmgString.IsEqual(eventName, "Connected")) {
                    // A named server gives the location directly; "the Fastest" or an empty name
                    // falls back to the country of the last server IP.
                    if (!UiProcessApi.NameContain(UiProcessApi.goForOcChooseServerGetName(), "the Fastest") &&
                            !kmgString.isNullOrEmpty(UiProcessApi.goForOcChooseServerGetName())) {
                        getLocationByName(UiProcessApi.goForOcChooseServerGetName());
                    } else {
                        String serverName = UiProcessApi.ChooseServerGetCountryName(UiInterfaceAndroid.GetLastServerIpString());
                        getLocationByName(serverName);
                    }
                    // moveToPosition does nothing for the (0, 0) point returned for unknown
                    // countries.
                    moveToPosition(mapLocation);
                    //更新状态
                    ((XLocationView) findViewById(R.id.xlv_location)).updateLocationWithVpnStatus(UiInterfaceAndroid.GetCurrentStatus());
                    //改变按钮状态
                    ((XCircleView) findViewById(R.id.xcv_circle_view)).openAnimWithBtnLock(false);
                    ((XCircleView) findViewById(R.id.xcv_circle_view)).setBgColorWithAnim();
                    ((TextView) findViewById(R.id.tv_conn_text)).setText(UiProcessApi.KmgTranslate("Disconnect"));
                    try {
                        // A successful connect stores the profile flag, so later launches open on
                        // the connect button instead of the install panel.
                        kmgKvdb.Set(LoadProfile, "1");
                        showConnectButton();
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    //隐藏显示bubble
                    if (!kmgString.IsEqual(lastProtocol, XCommon.getProtocolShowName(LayerVpnSyscall_android__Gen
                            .GetSelectedVpnNetworkProtocol()))) {
                        xBubbleView.showSuccess(XCommon.getProtocolShowName(LayerVpnSyscall_android__Gen
                                .GetSelectedVpnNetworkProtocol()));
                        //We have set "powerful unblock" PPTP which is the fastest protocol for you.
                        ((XBubbleTextView) xBubbleView.findViewById(R.id.tv_bubble_text)).
                                setTextOnly(UiProcessApi.KmgTranslate("We have set \"powerful unblock\"")
                                        + " " + UiProcessApi.KmgTranslate(XCommon.getProtocolShowName(LayerVpnSyscall_android__Gen
                                        .GetSelectedVpnNetworkProtocol())) + " "
                                        + UiProcessApi.KmgTranslate("which is the fastest protocol for you."));
                    } else {
                        xBubbleView.hideAndStopBubble();
                    }
                    // While connected, a tap anywhere on the page hides the bubble; the Connecting
                    // branch replaces this with a listener that does nothing.
                    findViewById(R.id.ll_main_page).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            xBubbleView.hideAndStopBubble();
                        }
                    });
                } else if (kmgString.IsEqual(eventName, "Connecting")) {
                    //改变按钮状态
                    ((XCircleView) findViewById(R.id.xcv_circle_view)).closeAnimWithBtnLock();
                    // During Connecting the bubble starts cycling and page taps are ignored until
                    // the next status.
                    showConnectButton();
                    ((TextView) findViewById(R.id.tv_conn_text)).setText(UiProcessApi.KmgTranslate("Connecting"));
                    //连接中显示bubble
                    xBubbleView.initAndStartShowBubble();
                    findViewById(R.id.ll_main_page).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                } else if (kmgString.IsEqual(eventName, "DisConnecting")) {
                    ((XCircleView) findViewById(R.id.xcv_circle_view)).setStatusClose(reconnectFlag);
                    ((TextView) findViewById(R.id.tv_conn_text)).setText(UiProcessApi.KmgTranslate("Disconnecting"));
                    // During DisConnecting the bubble is hidden and the circle receives
                    // reconnectFlag.
                    xBubbleView.hideAndStopBubble();
                } else if (kmgString.IsEqual(eventName, "DisConnected")) {
                    // DisConnected zooms the map back out, and reconnectFlag is consumed right
                    // after being passed to the circle so only the disconnect that is part of a
                    // reconnect sees true.
                    recoverPosition();
                    //更新状态
                    ((XLocationView) findViewById(R.id.xlv_location)).updateLocationWithVpnStatus(UiInterfaceAndroid.GetCurrentStatus());
                    //改变按钮状态
                    ((XCircleView) findViewById(R.id.xcv_circle_view)).openAnimWithBtnLock(reconnectFlag);
                    reconnectFlag = false;
                    ((XCircleView) findViewById(R.id.xcv_circle_view)).resetBgColorWithAnim();
                    ((TextView) findViewById(R.id.tv_conn_text)).setText(UiProcessApi.KmgTranslate("Connect"));
                    try {
                        String LoadProfileTrue = kmgKvdb.Get(LoadProfile, String.class);
                        // With no stored profile flag the install prompt text is set and the
                        // install panel shown; otherwise the connect button stays.
                        if (kmgString.isNullOrEmpty(LoadProfileTrue)) {
                            ((TextView) findViewById(R.id.install_text)).setText(UiProcessApi.KmgTranslate("Install Profile to Start"));
                            showLoadProfile();
                        } else {
                            showConnectButton();
                        }
                        xBubbleView.hideAndStopBubble();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ((TextView) findViewById(R.id.tv_conn_text)).setText(UiProcessApi.KmgTranslate("Connect"));
                }
            }
        });
    }

    /**
     * Runs on the caller's thread and, on a single connect with no ad ready, blocks it for up to
     * about 5 s; all view work goes through the kmgThread main-thread helpers.
     */
    public void OnPreConnect(final String eventName) {
        // A non-subscriber whose chosen server is not in the unlock list is moved back to "the
        // Fastest" before connecting, and the icon is updated to match.
        if (!UiProcessApi.IsSubscribed() &&
                !Arrays.asList(UiProcessApi.GetUnlockAreaList()).contains(UiProcessApi.goForOcChooseServerGetName())) {
            //回归fastest
            UiProcessApi.goForOcChooseServerSetName("the Fastest");
            kmgThread.RunOnMainThread(new Runnable() {
                @Override
                public void run() {
                    CountryName currentCountryIcon = CountryName.GetByName(UiProcessApi.goForOcChooseServerGetName());
                    ((ImageView) findViewById(R.id.chooseServerIcon)).setImageDrawable(getResources()
                            .getDrawable(currentCountryIcon.countryIcon()));
                }
            });
        }
        isUserActionToLoadOrShowAd = true;
        try {
            String LoadProfileTrue = kmgKvdb.Get(LoadProfile, String.class);
            // Ads are only considered once the profile flag is stored; before that nothing is
            // shown.
            if (!kmgString.isNullOrEmpty(LoadProfileTrue)) {
                // Three event names are handled: a reconnect shows an ad at once, a single connect
                // may wait for one, and a single disconnect shows one at once, each only for
                // non-subscribers.
                if (kmgString.IsEqual(eventName, "OnPreConnectInReconnect")) {
                    if (!UiProcessApi.IsSubscribed()) {
                        kmgThread.RunOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                AdObjectManager.flsv5AddAdShowReason("AdReasonVpnConnected");
                                adObjectManager.ShowAd();
                            }
                        });
                    }
                } else {
                    if (kmgString.IsEqual(eventName, "OnPreConnectAsSingle")) {
                        if (UiProcessApi.IsSubscribed()) {
                            return;
                        }
                        // One-element arrays let the main-thread runnable hand values back;
                        // RunOnMainThreadAndWaitFinish guarantees they are written before they are
                        // read below.
                        final boolean[] isAdReady = new boolean[1];
                        final boolean[] isAdLocked = new boolean[1];
                        kmgThread.RunOnMainThreadAndWaitFinish(new Runnable() {
                            @Override
                            public void run() {
                                isAdReady[0] = adObjectManager.IsAdReady();
                                isAdLocked[0] = adObjectManager.IsAdLoadLock();
                            }
                        });

                        //广告的显示
                        if (adObjectManager == null || isAdReady[0] || isAdLocked[0]) {
                            if (!UiProcessApi.IsSubscribed()) {
                                kmgThread.RunOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AdObjectManager.flsv5AddAdShowReason("AdReasonVpnConnected");
                                        adObjectManager.ShowAd();
                                    }
                                });
                            }
                        } else {
                            kmgThread.RunOnMainThreadAndWaitFinish(new Runnable() {
                                @Override
                                public void run() {
                                    // The wait dialog is created and shown before polling starts,
                                    // so it is up while this thread waits.
                                    mWaitDialog = new WaitDialog(MainActivity.this, R.layout.view_wait_dialog);
                                    mWaitDialog.show();
                                }
                            });
                            long beginCountTime = SystemClock.elapsedRealtime();
                            // The poll runs for at most 5000 ms of elapsedRealtime. ShowAd is
                            // called after the loop whether or not the ad became ready, and the
                            // wait dialog is closed first if it still stands. This loop sleeps the
                            // calling thread, so running OnPreConnect on the main thread would
                            // freeze the UI for that long.
                            while (SystemClock.elapsedRealtime() - beginCountTime < 5 * 1000) {
                                // Each pass asks the main thread for readiness, then pauses before
                                // the next check.
                                final boolean[] isAdReadyNow = new boolean[1];
                                kmgThread.RunOnMainThreadAndWaitFinish(new Runnable() {
                                    @Override
                                    public void run() {
                                        isAdReadyNow[0] = adObjectManager.IsAdReady();
                                    }
                                });
                                // On success the dialog is closed and both events recorded, then
                                // the loop exits into the common ShowAd step below.
                                if (isAdReadyNow[0]) {
                                    kmgThread.RunOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mWaitDialog.isShowing()) {
                                                mWaitDialog.dismiss();
                                            }
                                            UiProcessApi.flsv5Add1("AdLoadSuccessByCountDownView");
                                        }
                                    });
                                    UiProcessApi.flsv5Add1("ShowCountdownView");
                                    break;
                                }
                                kmgThread.Sleep(1.0);
                            }
                            kmgThread.RunOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mWaitDialog.isShowing()) {
                                        mWaitDialog.dismiss();
                                    }
                                    AdObjectManager.flsv5AddAdShowReason("AdReasonVpnConnected");
                                    adObjectManager.ShowAd();
                                }
                            });
                        }
                    }
                    // Checked independently of the connect branch, since the event name is matched
                    // again here.
                    if (kmgString.IsEqual(eventName, "OnPreDisconnectAsSingle")) {
                        if (!UiProcessApi.IsSubscribed()) {
                            kmgThread.RunOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    AdObjectManager.flsv5AddAdShowReason("AdReasonVpnDisconnected");
                                    adObjectManager.ShowAd();
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initMapView() {
        locationWrap = (RelativeLayout) findViewById(R.id.locationWrap);
        // The listener waits for layout so locationWrap has a measured height before the map is
        // sized and added.
        locationWrap.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (locationWrap.getMeasuredHeight() > 0) {
                    int relayoutH = locationWrap.getMeasuredHeight();
                    // When the wrap is shorter than the map height, the size is recomputed from
                    // the height, e.g. a 500 px wrap gives 500 * 1054 / 612 ≈ 861.1 px wide.
                    if (relayoutH < SCREEN_HEIGHT) {
                        float relayoutW = relayoutH * MAP_WIDTH / MAP_HEIGHT;
                        SCREEN_HEIGHT = relayoutH;
                        SCREEN_WIDTH = relayoutW;
                    }
                }
                mainWrap = (RelativeLayout) findViewById(R.id.mainWrap);
                // The map image is created and added only once, even if this method runs again.
                if (mapImageView == null) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            Math.round(SCREEN_WIDTH),
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    mapImageView = new ImageView(MainActivity.this);
                    mapImageView.setAdjustViewBounds(true);
                    mapImageView.setImageResource(R.drawable.image_map);
                    mainWrap.addView(mapImageView, params);
                }
                // Replays the current VPN status so an already connected session zooms onto its
                // location; mainWrap is assigned just above for that animation.
                MainActivity.this.OnVpnStatusChange(UiInterfaceAndroid.GetCurrentStatus());
                // Removed after the first layout pass so the sizing and replay run once per
                // registration.
                locationWrap.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    private void initView() {
        initMapView();
        xBubbleView = (XProtocolBubbleView) findViewById(R.id.xpbv_choose_protocol);
        // Baseline protocol for the bubble check on the first Connected event.
        lastProtocol = XCommon.getProtocolShowName(LayerVpnSyscall_android__Gen.GetSelectedVpnNetworkProtocol());
        ((XLocationView) findViewById(R.id.xlv_location)).updateLocationWithVpnStatus(UiInterfaceAndroid.GetCurrentStatus());
        installBtn = (InstallButton) findViewById(R.id.installButton);
        // The more button's selected state marks unread feedback; the 3 s repeater keeps it
        // current.
        if (UiProcessApi.FcGoApiGetClientHasReadFeedback()) {
            ((ImageView) findViewById(R.id.button_more)).setSelected(false);
        } else {
            ((ImageView) findViewById(R.id.button_more)).setSelected(true);
        }
        findViewById(R.id.button_more_wrap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps within 500 ms of the last recorded click, shared app-wide, are ignored.
                if (SystemClock.elapsedRealtime() - FastLemonApplication.mLastClickTime < 500) {
                    return;
                }
                FastLemonApplication.mLastClickTime = SystemClock.elapsedRealtime();
                Intent intent = new Intent(MainActivity.this, MoreActivity.class);
                MainActivity.this.startActivityForResult(intent, MoreActivityCode);
            }
        });
        findViewById(R.id.chooseServerIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToChooseServerPage();
            }
        });
        //提示icon点击事件
        findViewById(R.id.iv_why_install_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new WhyDialog(MainActivity.this, R.layout.view_why_dialog).show();
            }
        });
        //install
        findViewById(R.id.rl_install_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleConnect();
            }
        });
        //中间区域
        findViewById(R.id.tv_conn_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleConnect();
            }
        });
        // The VIP button starts with a listener that does nothing; showSubscriptionButton installs
        // the real one for non-subscribers.
        findViewById(R.id.xviv_vip_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Chooses the first panel from the stored profile flag.
        try {
            String LoadProfileTrue = kmgKvdb.Get(LoadProfile, String.class);
            if (kmgString.isNullOrEmpty(LoadProfileTrue)) {
                showLoadProfile();
            } else {
                showConnectButton();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jumpToChooseServerPage() {
        // Same 500 ms debounce as the more button, so the icon and the map label cannot open the
        // chooser twice.
        if (SystemClock.elapsedRealtime() - FastLemonApplication.mLastClickTime < 500) {
            return;
        }
        FastLemonApplication.mLastClickTime = SystemClock.elapsedRealtime();

        Intent intent = new Intent(MainActivity.this, ChooseServerActivity.class);
        // On Lollipop and later the server icon is a shared element named "onChoosedServerName" in
        // the transition.
        if (XActivity.UpAndroidLollipop()) {
            startActivityForResult(intent, ChooseServerActivityCode,
                    ActivityOptions.makeSceneTransitionAnimation(MainActivity.this,
                            findViewById(R.id.chooseServerIcon),
                            "onChoosedServerName").toBundle());
        } else {
            startActivityForResult(intent, ChooseServerActivityCode);
        }
    }

    private void showLoadProfile() {
        // The install panel and the connect button are shown one at a time; the install button
        // animates only while visible.
        findViewById(R.id.rl_install_profile).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_conn_btn).setVisibility(View.GONE);
        installBtn.start();
    }

    private void showConnectButton() {
        findViewById(R.id.rl_install_profile).setVisibility(View.GONE);
        findViewById(R.id.rl_conn_btn).setVisibility(View.VISIBLE);
        installBtn.stop();
    }

    /**
     * Takes a View so it matches the click-handler signature; it only toggles the connection.
     */
    public void ConnectClick(View v) {
        toggleConnect();
    }

    private void toggleConnect() {
        // The protocol is captured before toggling so the Connected handler can tell whether it
        // changed.
        lastProtocol = XCommon.getProtocolShowName(LayerVpnSyscall_android__Gen.GetSelectedVpnNetworkProtocol());
        UiInterfaceAndroid.ToggleConnect();
    }

    private Tracker mTracker;

    private void googleAnalytics() {
        FastLemonApplication application = (FastLemonApplication) getApplication();
        // The tracker comes from the application and is fetched again on each call.
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("MainPage");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void initMopubSDK() {
        recyclerView = (RecyclerView) findViewById(R.id.native_recycler_view);
        relativeLayout = (RelativeLayout) findViewById(R.id.mopub_native_layout);
        emptyLayout = (RelativeLayout) findViewById(R.id.mopub_native_layout_empty);
        mopubNativeObjectManager = new AdMopubNativeObjectManager(this, this,
                relativeLayout, emptyLayout, recyclerView);
    }

    public void onClick(View v) {
        // Moves the map to the fixed point (840, 250), replacing mapLocation.
        mapLocation = new MapLocation(840, 250);
        moveToPosition(mapLocation);
    }

    private void recoverPosition() {
        // Only runs after a zoom-in; Scaled is cleared first so a second call does nothing.
        if (Scaled) {
            Scaled = false;
            AnimationSet animationSet = new AnimationSet(true);

            // Pivot is the point's fraction of the map, e.g. the USA point (780, 265) gives 780 /
            // 1054 ≈ 0.740 and 265 / 612 ≈ 0.433, so the zoom-out centres on the same spot.
            Animation scale = new ScaleAnimation(MAP_SCALE, 1, MAP_SCALE, 1,
                    ScaleAnimation.RELATIVE_TO_SELF, mapLocation.x / MAP_WIDTH,
                    ScaleAnimation.RELATIVE_TO_SELF, mapLocation.y / MAP_HEIGHT);
            scale.setDuration(500);
            scale.setFillEnabled(false);
            scale.setFillAfter(true);
            animationSet.addAnimation(scale);

            Animation trans = new TranslateAnimation(SCREEN_WIDTH / 2
                    - SCREEN_WIDTH * mapLocation.x / MAP_WIDTH, 0,
                    SCREEN_HEIGHT / 2 - SCREEN_HEIGHT * mapLocation.y / MAP_HEIGHT, 0);
            trans.setDuration(500);
            animationSet.addAnimation(trans);

            animationSet.setFillAfter(true);
            mainWrap.startAnimation(animationSet);

            // The location label is hidden as the map zooms out.
            if (locationView != null) {
                locationView.setVisibility(View.GONE);
            }
        }
    }

    private void moveToPosition(MapLocation mapLocation) {
        // (0, 0) marks an unknown country, so there is no zoom and Scaled stays false.
        if (mapLocation.x == 0 && mapLocation.y == 0) {
            return;
        }

        Scaled = true;
        AnimationSet animationSet = new AnimationSet(true);

        // Scaling about the point's fraction of the view keeps that point fixed while the map
        // doubles in size.
        Animation scale = new ScaleAnimation(1, MAP_SCALE, 1, MAP_SCALE,
                ScaleAnimation.RELATIVE_TO_SELF, mapLocation.x / MAP_WIDTH,
                ScaleAnimation.RELATIVE_TO_SELF, mapLocation.y / MAP_HEIGHT);
        scale.setDuration(700);
        scale.setFillEnabled(false);
        scale.setFillBefore(true);
        scale.setFillAfter(true);

        // Shifts by half the offset from the point to the view centre, e.g. W = 1080, x = 780:
        // (540 − 799.2) / 2 ≈ −129.6 px; H ≈ 627.1, y = 265: (313.6 − 271.5) / 2 ≈ 21.0 px.
        Animation trans = new TranslateAnimation(0, (SCREEN_WIDTH / 2 - SCREEN_WIDTH
                * mapLocation.x / MAP_WIDTH) / 2,
                0, (SCREEN_HEIGHT / 2 - SCREEN_HEIGHT * mapLocation.y
                / MAP_HEIGHT) / 2);
        trans.setDuration(700);
        animationSet.addAnimation(trans);
        animationSet.addAnimation(scale);
        // Fill-after holds the zoomed frame once the animation ends, until recoverPosition starts
        // another.
        animationSet.setFillAfter(true);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // The label is inflated once, at the end of the first zoom, e.g. 160 * 1080 / 750
                // = 230.4 → 230 px high, centred with a top margin of (627.1 − 230) / 2 ≈ 199 px.
                if (locationView == null) {
                    int size = Math.round(locationDotSize * SCREEN_WIDTH / 750);
                    locationView = getLayoutInflater().inflate(R.layout.item_location, null);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            (int) SCREEN_WIDTH, size);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    params.topMargin = Math.round((SCREEN_HEIGHT - size) / 2);
                    RelativeLayout locationWrap = (RelativeLayout) findViewById(R.id.locationWrap);
                    locationWrap.addView(locationView, params);
                }
                // Arabic layouts put the name first and the word for location after a colon.
                if (IsArabic()) {
                    ((TextView) locationView.findViewById(R.id.location_text))
                            .setText(UiProcessApi.KmgTranslate(getLocationShowName(UiProcessApi.goForOcChooseServerGetName()))
                                    + " :" + UiProcessApi.KmgTranslate("Location"));
                } else {
                    ((TextView) locationView.findViewById(R.id.location_text))
                            .setText(UiProcessApi.KmgTranslate("Location")
                                    + ": " + UiProcessApi.KmgTranslate(getLocationShowName(UiProcessApi.goForOcChooseServerGetName()))
                                    + " >");
                }
                // Both the label text and the dot open the server chooser, each with the same
                // debounce.
                locationView.findViewById(R.id.location_text).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpToChooseServerPage();
                    }
                });

                locationView.findViewById(R.id.dot).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpToChooseServerPage();
                    }
                });

                locationView.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });

        // If the zoom starts before the layout listener has set mainWrap, it is looked up here and
        // the map setup is registered as well.
        if (mainWrap == null) {
            mainWrap = (RelativeLayout) findViewById(R.id.mainWrap);
            initMapView();
        }
        mainWrap.startAnimation(animationSet);
    }

    private MapLocation getLocationByName(String name) {
        // Names are tested in this order and the first match wins, so "HongKong" is checked before
        // "China" for a name containing both; no match gives (0, 0).
        if (UiProcessApi.NameContain(name, "HongKong")) {
            mapLocation = new MapLocation(407.5f, 285);
        } else if (UiProcessApi.NameContain(name, "China")) {
            mapLocation = new MapLocation(407, 284);
        } else if (UiProcessApi.NameContain(name, "Germany")) {
            mapLocation = new MapLocation(90, 175);
        } else if (UiProcessApi.NameContain(name, "the UK")) {
            mapLocation = new MapLocation(59, 174);
        } else if (UiProcessApi.NameContain(name, "the USA")) {
            mapLocation = new MapLocation(780, 265);
        } else if (UiProcessApi.NameContain(name, "Japan")) {
            mapLocation = new MapLocation(480, 240);
        } else if (UiProcessApi.NameContain(name, "Singapore")) {
            mapLocation = new MapLocation(372, 361);
        } else if (UiProcessApi.NameContain(name, "Canada")) {
            mapLocation = new MapLocation(920, 220);
        } else if (UiProcessApi.NameContain(name, "Netherlands")) {
            mapLocation = new MapLocation(76, 176);
        } else if (UiProcessApi.NameContain(name, "France")) {
            mapLocation = new MapLocation(65, 188);
        } else if (UiProcessApi.NameContain(name, "India")) {
            mapLocation = new MapLocation(295, 285);
        } else {
            mapLocation = new MapLocation(0, 0);
        }

        // The point is also stored in mapLocation, which callers in this class read instead of the
        // return value.
        return mapLocation;
    }

    private String getLocationShowName(String location) {
        // Any name containing "the Fastest" is shown as "Optimal"; the caller translates the
        // result.
        if (kmgString.Contains(location, "the Fastest")) {
            return "Optimal";
        }
        return location;
    }

    private boolean shouldJumpToFeedback() {
        // The extra is reset on the activity's own intent after being read, so later resumes of
        // the same intent do not reopen feedback.
        boolean goFeedback = getIntent().getBooleanExtra("EnterFeedback", false);
        getIntent().putExtra("EnterFeedback", false);
        if (goFeedback) {
            Intent intent = new Intent(this, PageFeedback.class);
            startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * 处理回调回来的数据,主要用于切换区域处理
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK from the chooser reconnects with the new server, and the protocol is captured
        // first for the bubble check.
        if (requestCode == ChooseServerActivityCode) {
            if (resultCode == RESULT_OK) {
                isUserActionToLoadOrShowAd = true;
                reConnFromChooseServer = true;
                lastProtocol = XCommon.getProtocolShowName(LayerVpnSyscall_android__Gen.GetSelectedVpnNetworkProtocol());
                UiInterfaceAndroid.Reconnect();
                reconnectFlag = true;
            }
        }
        if (requestCode == MoreActivityCode) {
            if (resultCode == RESULT_OK) {
                // The more page returns the chosen protocol name, which becomes the baseline for
                // the bubble check before reconnecting.
                lastProtocol = data.getStringExtra("UserChooseProtocol");
                UiInterfaceAndroid.Reconnect();
                reconnectFlag = true;
            }
        }
        if (requestCode == SubscriptionPageCode) {
            if (resultCode == RESULT_OK) {
                // Returning from the subscription page with OK re-checks subscription and updates
                // the VIP button and ad area.
                showSubscriptionButton();
            }
        }
        // Purchases are re-queried after every result, including cancelled ones.
        QueryPurchase();
    }

    private void LoopReloadFrontUserInfoToGetMessage() {
        // Two repeating tasks run until the page is destroyed: user info is refreshed every 30 s,
        // and the badge on the more button is updated every 3 s on the main thread.
        userInfoRepeater = kmgThread.RunRepeat(30 * 1000, new Runnable() {
            @Override
            public void run() {
                // Runs every 30 s on the repeater's thread until onDestroy stops it.
                UiProcessApi.FcGoApiUpdateUserInfo();
            }
        });
        feedbackBadgeRepeater = kmgThread.RunRepeat(3 * 1000, new Runnable() {
            @Override
            public void run() {
                kmgThread.RunOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (UiProcessApi.FcGoApiGetClientHasReadFeedback()) {
                            ((ImageView) findViewById(R.id.button_more)).setSelected(false);
                        } else {
                            ((ImageView) findViewById(R.id.button_more)).setSelected(true);
                        }
                    }
                });
            }
        });
    }

    public static boolean isApplicationBroughtToBackground(Context context) {
        // Defaults to background; only an entry with this package's process name and foreground
        // importance makes it false, and a null process list leaves it true.
        boolean isBack = true;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo runningAppProcess : runningAppProcesses) {
                if (runningAppProcess.processName.equals(context.getPackageName())) {
                    if (runningAppProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        isBack = false;
                        break;
                    }
                }
            }
        }
        return isBack;
    }

    public void showGuidePageIfNeed() {
        // The guide dialog is shown whenever the flag getter returns false.
        if (!UiProcessApi.IsShowNewVersionGuideGet()) {
            GuideDialog gd = new GuideDialog(MainActivity.this, R.layout.activity_guide);
            gd.show();
        }
    }

    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // The listener ignores the result if the helper is gone or the query failed.
            if (iabHelper == null) {
                kmgLog.Log("info", "onQueryInventoryFinished", "MainPage", "iabHelper == null");
                return;
            }
            if (result.isFailure()) {
                kmgLog.Log("info", "onQueryInventoryFinished", "MainPage", "result = fail");
                return;
            }
            //check receipt
            Purchase premiumPurchase = inventory.getPurchase(Config.sku);
            if (premiumPurchase != null) {
                //check
                boolean verifyResult = UiProcessApi.AndroidVerifyPurchase(premiumPurchase.getToken(), "",
                        premiumPurchase.isAutoRenewing());
                if (verifyResult) {
                    // The refresh reads IsSubscribed again, so verification affects the page only
                    // through that state.
                    showSubscriptionButton();
                }
            }
        }
    };

    private void QueryPurchase() {
        // The query is started from a worker thread; any exception is dropped, so a failed query
        // changes nothing on the page.
        kmgThread.RunOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                try {
                    iabHelper.queryInventoryAsync(mGotInventoryListener);
                } catch (Exception e) {
                }

            }
        });
    }

    private void showSubscriptionButton() {
        // Subscribers lose the VIP button and see the empty layout in place of the native ad
        // layout; others get the animated button, which opens the subscription page for a result.
        if (UiProcessApi.IsSubscribed()) {
            ((XVipImageView) findViewById(R.id.xviv_vip_button)).cancelAnim();
            findViewById(R.id.xviv_vip_button).setVisibility(View.GONE);
            relativeLayout.setVisibility(View.INVISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            ((XVipImageView) findViewById(R.id.xviv_vip_button)).startAnim();
            findViewById(R.id.xviv_vip_button).setVisibility(View.VISIBLE);
            findViewById(R.id.xviv_vip_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiProcessApi.EnterSubscriptionPageByIndexPage();
                    Intent intent = new Intent(MainActivity.this, SubscriptionActivity.class);
                    startActivityForResult(intent, SubscriptionPageCode);
                }
            });
        }
    }
}
