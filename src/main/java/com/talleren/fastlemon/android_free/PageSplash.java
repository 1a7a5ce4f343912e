/*
 * Launch screen that blocks on app initialisation and then decides where to go. Each resume
 * creates the network-error dialog if it is missing, derives Config.scale from the screen width
 * and posts a delayed start of one background thread. That thread retries UiProcessApi.InitStep1
 * until it succeeds. Back on the main thread, shouldJumpToFeedback handles launches that carry the
 * EnterFeedback extra; otherwise MainActivity is opened and the splash finishes. The handler,
 * mThread and ed are shared between these steps, and all of them are torn down in onDestroy.
 */
package com.talleren.fastlemon.android_free;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;

import com.kmgAndroid.kmgActivity;
import com.kmgAndroid.kmgLog;
import com.kmgAndroid.kmgString;
import com.kmgAndroid.kmgThread;
import com.talleren.fastlemon.android_free.Config.Config;
import com.talleren.fastlemon.android_free.View.NetworkErrorDialog;

import weldaNor.IosUiProcessFrameworkEntryPoint.UiProcessApi;

public class PageSplash extends XActivity {

    private boolean PermissionOk = false;
    /**
     * Non-null from the moment the init thread is created until onDestroy, so repeated resumes
     * never start a second thread.
     */
    private Thread mThread;

    private final int REQUEST_CODE_ASK_PERMISSIONS = 9527;

    private static final Object locker = new Object();

    /**
     * Created on the first resume and reused for every failed retry; onDestroy dismisses it and
     * sets it to null.
     */
    private NetworkErrorDialog ed;

    /**
     * Built during construction on the main thread, so its delayed runnable also runs on the main
     * thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        kmgActivity.InitActivityRun();
        setContentView(R.layout.activity_splash);
        UiProcessApi.flsv5Add2("UiOpenPage", "SplashPage");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ed == null) {
            ed = new NetworkErrorDialog(this, R.layout.view_network_error);
        }

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int width = size.x;
        // Width in pixels is divided by 360: a display 1080 pixels wide gives a scale of 3.0, and
        // one 720 pixels wide gives 2.0.
        Config.scale = (float) width / 360;

        // The work starts 500 ms after a resume, on one thread only: a later resume finds it
        // running. onDestroy removes a start that is still waiting.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mThread != null) {
                    return;
                }
                mThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Blocks until InitStep1 succeeds, so navigation below only happens after
                        // initialisation. A destroyed page opens nothing.
                        reloadInitData();
                        kmgThread.RunOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isDestroyed()) {
                                    return;
                                }
                                if (!shouldJumpToFeedback()) {
                                    // Both branches open MainActivity and finish. On API 21 and up
                                    // an exception from the jump is printed and the splash stays
                                    // open; below that it propagates.
                                    if (UpAndroidLollipop()) {
                                        try {
                                            kmgActivity.JumpToByClass(PageSplash.this, MainActivity.class);
                                            finish();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        kmgActivity.JumpToByClass(PageSplash.this, MainActivity.class);
                                        finish();
                                    }
                                }
                            }
                        });
                    }
                });
                mThread.start();
            }
        }, 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == REQUEST_CODE_ASK_PERMISSIONS) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void reloadInitData() {
        // Loops until InitStep1 returns null or empty, with no retry limit, or until onDestroy
        // interrupts the thread. Each failure shows the network error dialog unless it is already
        // showing, then waits 3 seconds.
        while (true) {
            try {
                String errMsg = UiProcessApi.InitStep1();
                if (!kmgString.isNullOrEmpty(errMsg)) {
                    // The exception only routes the failure into the shared catch, where it is
                    // printed, the dialog is shown and the thread waits before retrying.
                    throw new Exception("[EnsureInitForJava] fail " + errMsg);
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
                kmgThread.RunOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The null check matters because onDestroy clears ed while this thread may
                        // still be retrying.
                        if ((ed != null) && (!ed.isShowing())) {
                            ed.show();
                        }
                    }
                });
                try {
                    // An interrupt ends the retries; the exception is logged.
                    Thread.sleep(3000);
                } catch (Exception ee) {
                    Log.i("kmgThread", "RunRepeat error " + ee.getMessage());
                    return;
                }
            }
        }
    }

    private void checkPermission() {
        synchronized (locker) {
            int hasReadPhoneState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            if (hasReadPhoneState == PackageManager.PERMISSION_GRANTED) {
                PermissionOk = true;
            } else {
                kmgThread.RunOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        String[] s = new String[]{Manifest.permission.READ_PHONE_STATE};
                        ActivityCompat.requestPermissions(PageSplash.this, s, REQUEST_CODE_ASK_PERMISSIONS);
                    }
                });
            }
        }
    }

    // 是否应该跳到反馈界面
    private boolean shouldJumpToFeedback(){
        Intent intent = getIntent();
        boolean enterFeedback = intent.getBooleanExtra("EnterFeedback",false);
        boolean isRoot=isTaskRoot();
        kmgLog.Log("Is task root",isTaskRoot());
        boolean jumpFeedback=false;
        // Only EnterFeedback=true changes the route. When the splash is not the task root,
        // PageFeedback opens directly with the extra cleared; when it is the root, MainActivity
        // opens with the extra still true. Either way the splash finishes, and true tells the
        // caller to skip its own jump to MainActivity.
        if ((!isRoot)&&enterFeedback){
            Intent home = new Intent(PageSplash.this, PageFeedback.class);
            home.putExtra("EnterFeedback", false);
            startActivityForResult(home, 100);
            jumpFeedback=true;
            finish();
        }else
        if (enterFeedback){
            Intent home = new Intent(PageSplash.this, MainActivity.class);
            home.putExtra("EnterFeedback", true);
            startActivityForResult(home, 100);
            jumpFeedback=true;
            finish();
        }
        return jumpFeedback;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ed != null) {
            if (ed.isShowing()) {
                ed.dismiss();
            }
            ed = null;
        }
        // After this interrupt, a running InitStep1 call still completes, but the next sleep
        // throws and ends the loop. The posted main-thread step then stops on isDestroyed().
        handler.removeCallbacksAndMessages(null);
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the newest intent, so shouldJumpToFeedback reads the EnterFeedback extra of the
        // latest launch rather than the first.
        setIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
