/*
 * Shows whether the user's IP is hidden, based on a VPN status string, using a location icon, a
 * coloured message line and a row holding an IP text. For the status "Connected", the view changes
 * are posted to the main thread, and a background task then fetches the last server IP and shows
 * it as "Public IP: …" or hides the row. For any other status, the exposed message is set
 * directly, and a background task fetches the client IP and shows it only if the status is still
 * not "Connected". Each IP lookup runs on a background thread, and only the results are posted
 * back to the main thread.
 */
package com.talleren.fastlemon.android_free.View;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kmgAndroid.kmgString;
import com.kmgAndroid.kmgThread;
import com.talleren.fastlemon.android_free.R;

import weldaNor.IosUiProcessFrameworkEntryPoint.UiProcessApi;

import github.com.bronze1man.kmg.kmgVpnV2.UiInterfaceAndroid;

public class XLocationView extends RelativeLayout {
    private TextView line1Text,line1Status,ipText;
    private ImageView locationImg;
    private LinearLayout llCurrentIp;
    private String clientCity;
    private View inflate;

    public XLocationView(Context context) {
        super(context);
        initView(context);
    }

    public XLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public XLocationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the parent attaches the layout to the view, so the findViewById calls
        // below search the added children.
        inflate = LayoutInflater.from(context).inflate(R.layout.view_location, this);

        llCurrentIp= (LinearLayout)inflate.findViewById(R.id.ll_current_ip);
        ipText=(TextView)inflate.findViewById(R.id.tv_ip_text);
        line1Text = (TextView)inflate.findViewById(R.id.tv_line1_text);
        line1Status = (TextView)inflate.findViewById(R.id.tv_line1_status);
        locationImg = (ImageView)inflate.findViewById(R.id.iv_location_img);
    }

    public void updateLocationWithVpnStatus(String vpnStatus){
        // Only an exact "Connected" takes this branch; every other status is treated as exposed.
        if( kmgString.IsEqual(vpnStatus, "Connected") ){
            // The view changes are posted to the main thread, so this branch may be called from
            // any thread.
            kmgThread.RunOnMainThread(new Runnable() {
                @Override
                public void run() {
                    locationImg.setBackgroundResource(R.drawable.icon_top_location_green);
                    line1Text.setText(Html.fromHtml(
                            ViewCommon.parseToHTMLWithColor("Your personal IP has been Hidden", "#39CEC5")),
                            TextView.BufferType.SPANNABLE);
                    llCurrentIp.setVisibility(GONE);
                }
            });

            kmgThread.RunOnAsyncThread(new Runnable() {
                @Override
                public void run() {
                    final String clientIp = UiInterfaceAndroid.GetLastServerIpString();
                    // An empty server IP hides the row and clears its text, so a value from an
                    // earlier call does not remain.
                    if(!kmgString.IsEmpty(clientIp)){
                        kmgThread.RunOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                llCurrentIp.setVisibility(VISIBLE);
                                ipText.setText(UiProcessApi.KmgTranslate("Public IP") + ": " + clientIp);

                            }
                        });
                    }else{
                        kmgThread.RunOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                llCurrentIp.setVisibility(GONE);
                                ipText.setText("");
                            }
                        });
                    }
                }
            });
        }else{
            // This branch changes views without posting them, so for non-connected statuses the
            // caller must already be on the main thread.
            line1Text.setText(Html.fromHtml(
                    ViewCommon.parseToHTMLWithColor("Your IP and Location are Exposed", "#E56A6B")),
                    TextView.BufferType.SPANNABLE);
            locationImg.setBackgroundResource(R.drawable.icon_top_location);
            // The row is shown empty until the lookup returns, and it stays empty if the IP is
            // empty or contains "unknown".
            llCurrentIp.setVisibility(VISIBLE);
            ipText.setText("");
            //update get client ip
            kmgThread.RunOnAsyncThread(new Runnable() {
                @Override
                public void run() {
                    final String clientIp = UiProcessApi.GetClientIp();
                    // The status is checked here, before posting, to avoid a useless update; the
                    // posted code checks it again.
                    if( !kmgString.IsEqual(UiInterfaceAndroid.GetCurrentStatus(), "Connected") &&
                            !kmgString.isNullOrEmpty(clientIp) && !UiProcessApi.NameContain(clientIp,"unknown")){
                        kmgThread.RunOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // The connection may have completed while this was queued.
                                if (!kmgString.IsEqual(UiInterfaceAndroid.GetCurrentStatus(), "Connected")) {
                                    ipText.setText(clientIp);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

}
