// Stand-in for the MoPub SDK's interstitial (not served by a registry): a load fills after about
// 1.5 s when a network is up (fails without one); show opens a plain full-screen placeholder
// dialog that the user closes.
package com.mopub.mobileads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MoPubInterstitial {
    private static final String TAG = "MoPub";

    public interface InterstitialAdListener {
        void onInterstitialLoaded();

        void onInterstitialFailed();

        void onInterstitialDismissed();
    }

    private final Activity activity;
    private InterstitialAdListener listener;
    private volatile boolean ready;
    private Dialog dialog;

    public MoPubInterstitial(Activity activity) {
        this.activity = activity;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        Log.i(TAG, "load interstitial");
        ready = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException ignored) {
                }
                NetworkInfo info = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
                final boolean filled = info != null && info.isConnected();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        InterstitialAdListener l = listener;
                        if (l == null) return; // destroyed
                        ready = filled;
                        Log.i(TAG, filled ? "interstitial loaded" : "interstitial failed: no network");
                        if (filled) l.onInterstitialLoaded();
                        else l.onInterstitialFailed();
                    }
                });
            }
        }).start();
    }

    public boolean isReady() {
        return ready;
    }

    public boolean show() {
        if (!ready) return false;
        ready = false;
        Log.i(TAG, "show interstitial");
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.rgb(30, 90, 200));
        TextView text = new TextView(activity);
        text.setText("Ad");
        text.setTextColor(Color.WHITE);
        text.setTextSize(32);
        root.addView(text);
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        root.addView(close);
        dialog.setContentView(root);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                Log.i(TAG, "interstitial dismissed");
                InterstitialAdListener l = listener;
                if (l != null) l.onInterstitialDismissed();
            }
        });
        dialog.show();
        return true;
    }

    public void destroy() {
        listener = null;
        ready = false;
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
