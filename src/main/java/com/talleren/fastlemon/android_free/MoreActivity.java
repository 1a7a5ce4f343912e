/*
 * Builds the "more" menu as grouped rows in a RecyclerView and wires each row to an action such as
 * opening store pages, the protocol chooser, feedback, sharing, about or subscription.
 * initAccountOperate rebuilds dataList from scratch and initList binds it to a new adapter. This
 * happens on create and again after returning from feedback or from a successful subscription.
 * Picking a protocol stores it, then finishes with RESULT_OK and the protocol's display name in an
 * extra. onResume refreshes the protocol label and, on a worker thread, updates user info and
 * registers the client id as the push alias.
 */
package com.talleren.fastlemon.android_free;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.kmgAndroid.kmgActivity;
import com.kmgAndroid.kmgString;
import com.kmgAndroid.kmgThread;
import com.talleren.fastlemon.android_free.Adapter.AccountTableAdapter;
import com.talleren.fastlemon.android_free.Model.AccountOperate;
import com.talleren.fastlemon.android_free.View.ChooseProtocolDialog;
import com.talleren.fastlemon.android_free.View.ProtocolDialog;
import com.talleren.fastlemon.android_free.View.Suit;

import weldaNor.IosUiProcessFrameworkEntryPoint.UiProcessApi;

import github.com.bronze1man.kmg.kmgVpnV2.LayerVpnSyscall_android__Gen;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MoreActivity extends XActivity {
    /**
     * Log tag used by the push alias callback.
     */
    private static final String Tag = "AccountPage";
    /**
     * Outer list holds groups of rows; the first group is added only for users without a
     * subscription.
     */
    private List<List<AccountOperate>> dataList;
    private RecyclerView recyclerView;
    /**
     * Kept as a field so onResume can refresh its protocol label; onResume relies on
     * initAccountOperate having set it during onCreate.
     */
    private AccountOperate powerful;
    private final int SubscriptionPageCode = 2;
    private final int FeedbackPageCode = 100;
    /**
     * Created on the first tap of the protocol row and reused after that; onDestroy dismisses it
     * if it is still showing.
     */
    private ChooseProtocolDialog chooseProtocolDialog;
    private long mLastClickTime;
    private ProtocolDialog mProtocolDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the helper returns true, no layout, list or event setup happens here.
        if (kmgActivity.JumpToLancherActivityIfNotInit(this)) return;
        setContentView(R.layout.activity_more);

        recyclerView = (RecyclerView) findViewById(R.id.listView);
        if (XActivity.UpAndroidLollipop()) {
            recyclerView.setElevation(Suit.DPToPX(this, 1));
        }

        UiProcessApi.flsv5Add2("UiOpenPage", "OtherPage");
        initList();
    }

    private void initList() {
        initAccountOperate();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A new adapter on each call, so a rebuilt dataList replaces all old rows at once.
        recyclerView.setAdapter(new AccountTableAdapter(this, this, dataList));
    }

    /**
     * @description: 协议路径弹窗
     */
    public ProtocolDialog getProtocolDialog(){
        // Built on first call and reused; onDestroy dismisses it if it is showing.
        if(mProtocolDialog == null){
            mProtocolDialog = new ProtocolDialog(this, R.layout.view_protocol_dialog);
        }
        return mProtocolDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so the label matches the stored protocol, including after the
        // protocol dialog changed it.
        powerful.SetVersionText(XCommon.getProtocolShowName(LayerVpnSyscall_android__Gen.GetSelectedVpnNetworkProtocol()));

        // The user-info update and client id lookup run off the main thread; the push alias call
        // is posted back to the main thread, and only when the id is non-empty.
        kmgThread.RunOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                UiProcessApi.FcGoApiUpdateUserInfo();
                final String clientID = UiProcessApi.FcGoApiGetClientId();
                if (!kmgString.isNullOrEmpty(clientID)) {
                    kmgThread.RunOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            JPushInterface.setAlias(MoreActivity.this, clientID, aliasCallback);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from feedback reloads whatever the result code, so the feedback row's
        // highlight is recomputed from the read flag.
        if (requestCode == FeedbackPageCode) {
            initList();
        }
        // A successful subscription reloads, which leaves out the first group once IsSubscribed is
        // true.
        if (requestCode == SubscriptionPageCode && (resultCode == Activity.RESULT_OK)) {
            initList();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Each call replaces dataList and recreates every row, including the powerful field that
     * onResume updates.
     */
    public void initAccountOperate() {
        dataList = new ArrayList<>();
        List<AccountOperate> group1 = new ArrayList<>();
        List<AccountOperate> group2 = new ArrayList<>();

        // Opens the store-app page for the listed package, falls back to the web page, and shows
        // an info HUD when neither intent has a handler.
        final AccountOperate getPro = new AccountOperate(UiProcessApi.KmgTranslate("Get FastLemon Pro VPN"), R.drawable.icon_pro,
                false, false, new Runnable() {
            @Override
            public void run() {
                UiProcessApi.flsv5Add1("GetFastLemonProClick");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri
                        .parse("market://details?id=com.talleren.fastlemon.android_fastlemonv1"));
                // resolveActivity returns null when no installed app can handle the intent, so
                // startActivity is only reached when a handler exists.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    intent.setData(Uri
                            .parse("https://play.google.com/store/apps/details?id=com.talleren.fastlemon.android_fastlemonv1"));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        SVProgressHUD.showInfoWithStatus(MoreActivity.this, UiProcessApi.KmgTranslate("Sorry, you don't have Google Play."));
                    }
                }
            }
        });

        powerful = new AccountOperate(UiProcessApi.KmgTranslate("Powerful Unblock"), R.drawable.icon_powerful_unblock, false, false, new Runnable() {
            @Override
            public void run() {
                if (chooseProtocolDialog == null) {
                    // Each choice stores the protocol first and then calls closeAndReconnect,
                    // which dismisses the dialog and finishes with the result.
                    chooseProtocolDialog = new ChooseProtocolDialog(MoreActivity.this, new ChooseProtocolDialog.ChooseDialogListener() {
                        @Override
                        public void ChooseNormal() {
                            LayerVpnSyscall_android__Gen.SetSelectedVpnNetworkProtocol(VPN_PROTOCOL_NORMAL);
                            closeAndReconnect(VPN_PROTOCOL_NORMAL);
                        }

                        @Override
                        public void ChooseTcp() {
                            LayerVpnSyscall_android__Gen.SetSelectedVpnNetworkProtocol(VPN_PROTOCOL_TCP);
                            closeAndReconnect(VPN_PROTOCOL_TCP);
                        }

                        @Override
                        public void ChooseTls() {
                            LayerVpnSyscall_android__Gen.SetSelectedVpnNetworkProtocol(VPN_PROTOCOL_TLS);
                            closeAndReconnect(VPN_PROTOCOL_TLS);
                        }

                        @Override
                        public void ChooseHttp() {
                            LayerVpnSyscall_android__Gen.SetSelectedVpnNetworkProtocol(VPN_PROTOCOL_HTTP);
                            closeAndReconnect(VPN_PROTOCOL_HTTP);
                        }
                    });
                }
                chooseProtocolDialog.show();
            }
        });
        // The initial label is the translated display name of the stored protocol.
        powerful.SetVersionText(UiProcessApi.KmgTranslate(XCommon.getProtocolShowName(LayerVpnSyscall_android__Gen.GetSelectedVpnNetworkProtocol())));

        // 点开feedback之前,永远亮红色
        AccountOperate feedback = new AccountOperate(UiProcessApi.KmgTranslate("Feedback"), R.drawable.icon_feedback, false,
                !UiProcessApi.FcGoApiGetClientHasReadFeedback(), new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MoreActivity.this, PageFeedback.class);
                startActivityForResult(intent, FeedbackPageCode);
            }
        });

        AccountOperate share = new AccountOperate(UiProcessApi.KmgTranslate("Share"), R.drawable.icon_share, false, false, new Runnable() {
            @Override
            public void run() {
                Log.e("ShareClick", "123123");
                UiProcessApi.flsv5Add1("ShareClick");
                ShareToLocalAppList();
            }
        });

        AccountOperate about = new AccountOperate(UiProcessApi.KmgTranslate("About"), R.drawable.icon_about, false, false, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MoreActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });
        // Shows the translated word "Version" followed by the current version string as this row's
        // side text.
        about.SetVersionText(UiProcessApi.KmgTranslate("Version") + String.format(" %s", UiProcessApi.GetCurrentVersion1()));

        AccountOperate rateUs = new AccountOperate(UiProcessApi.KmgTranslate("Rate Us"), R.drawable.icon_rate_us, false, false, new Runnable() {
            @Override
            public void run() {
                UiProcessApi.flsv5Add1("RateUsClick");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri
                        .parse("market://details?id=" + MoreActivity.this.getPackageName()));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    intent.setData(Uri
                            .parse("https://play.google.com/store/apps/details?id=" + MoreActivity.this.getPackageName()));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        SVProgressHUD.showInfoWithStatus(MoreActivity.this, UiProcessApi.KmgTranslate("Sorry, you don't have Google Play."));
                    }
                }
            }
        });

        AccountOperate faster = new AccountOperate(UiProcessApi.KmgTranslate("Want to be even faster?"), R.drawable.icon_faster, false, false, new Runnable() {
            @Override
            public void run() {

            }
        });

        AccountOperate removeAd = new AccountOperate(UiProcessApi.KmgTranslate("Remove Ads"), R.drawable.icon_cash, false, false, new Runnable() {
            @Override
            public void run() {
                UiProcessApi.EnterSubscriptionPageByMenu();
                Intent intent = new Intent(MoreActivity.this, SubscriptionActivity.class);
                startActivityForResult(intent, SubscriptionPageCode);
            }
        });

        group1.add(removeAd);
        group2.add(getPro);
        group2.add(powerful);
        group2.add(feedback);
        group2.add(share);
        group2.add(rateUs);
        group2.add(about);

        // Subscribers get only group2; everyone else sees group1 with the remove-ads row above it.
        if (!UiProcessApi.IsSubscribed()) {
            dataList.add(group1);
        }
        dataList.add(group2);
    }

    public void Back (View view) {
        // Half-second debounce. mLastClickTime starts at 0 and elapsedRealtime counts from boot,
        // so the first tap passes; a second tap 200 ms later gives 200 < 500 and is ignored.
        if (SystemClock.elapsedRealtime() - mLastClickTime >= 500) {
            mLastClickTime = SystemClock.elapsedRealtime();
            finish();
        }
    }

    public void ShareToLocalAppList() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Looks for apps that accept a plain-text send; if none match, a toast is shown and no
        // chooser is started.
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (!resInfo.isEmpty()) {
            Intent targeted = new Intent(Intent.ACTION_SEND);
            targeted.setType("text/plain");
            targeted.putExtra(Intent.EXTRA_TEXT, "X-VPN - free & unblock & unlimited.Go to download:https://play.google.com/store/apps/details?id=" + getPackageName());
            targeted.putExtra(Intent.EXTRA_SUBJECT, "Download X-VPN");
            // The chooser wraps the targeted intent, and the same intent is also put in
            // EXTRA_INITIAL_INTENTS.
            Intent chooserIntent = Intent.createChooser(targeted, "X-VPN - free & unblock & unlimited");
            if (chooserIntent != null) {
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targeted);
                try {
                    startActivity(chooserIntent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(this, "We cannot find any application that supports sharing~", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(this, "We cannot find any application that supports sharing~", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the protocol dialog's listener calls this, so chooseProtocolDialog is set. The caller
     * receives the display name, not the stored constant, under "UserChooseProtocol" together with
     * RESULT_OK.
     */
    private void closeAndReconnect(String protocol) {
        chooseProtocolDialog.dismiss();
        Intent intent = new Intent();
        intent.putExtra("UserChooseProtocol", XCommon.getProtocolShowName(protocol));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Values written by SetSelectedVpnNetworkProtocol and turned into labels by
     * XCommon.getProtocolShowName.
     */
    public static final String VPN_PROTOCOL_NORMAL = "VpnNetworkProtocolUdp";
    public static final String VPN_PROTOCOL_TCP = "VpnNetworkProtocolTcp";
    public static final String VPN_PROTOCOL_TLS = "VpnNetworkProtocolTls";
    public static final String VPN_PROTOCOL_HTTP = "VpnNetworkProtocolHttp";

    /**
     * Receives the outcome of setAlias. Code 0 is logged as success, 6002 as a timeout with the
     * retry hint in the message, and any other code as an error including that code.
     */
    private final TagAliasCallback aliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int responseCode, String alias, Set<String> tags) {
            switch (responseCode) {
                case 0:
                    Log.i(Tag, "Set tag and alias success");
                    break;
                case 6002:
                    Log.i(Tag, "Failed to set alias and tags due to timeout. Try again after 60s");
                    break;
                default:
                    Log.e(Tag, "Failed with errorCode = " + responseCode);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Showing dialogs are dismissed here so none stays attached to the finished activity's
        // window.
        if (chooseProtocolDialog != null && chooseProtocolDialog.isShowing()) {
            chooseProtocolDialog.dismiss();
        }
        if(mProtocolDialog != null && mProtocolDialog.isShowing()){
            mProtocolDialog.dismiss();
        }
    }
}
