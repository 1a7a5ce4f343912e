/*
 * Subscription screen for a single Google Play product, driven through IabHelper. To buy,
 * ClickSubscribe starts the purchase flow and Play's answer arrives in onActivityResult. The
 * helper forwards it to purchaseFinishedListener, and a successful
 * UiProcessApi.AndroidVerifyPurchase closes the page with RESULT_OK. To restore, ToRestorePage
 * runs QueryPurchase, and the inventory result reaches mGotInventoryListener, which verifies any
 * owned subscription on a worker thread and reports through errorDialog. onDestroy disposes the
 * helper and sets iabHelper to null, and both listeners check that field first.
 */
package com.talleren.fastlemon.android_free;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.kmgAndroid.kmgLog;
import com.kmgAndroid.kmgThread;
import com.talleren.fastlemon.android_free.IabTool.IabHelper;
import com.talleren.fastlemon.android_free.IabTool.IabResult;
import com.talleren.fastlemon.android_free.IabTool.Inventory;
import com.talleren.fastlemon.android_free.IabTool.Purchase;
import com.talleren.fastlemon.android_free.View.DefaultErrorDialog;

import weldaNor.IosUiProcessFrameworkEntryPoint.UiProcessApi;

public class SubscriptionActivity extends XActivity {

    private IabHelper iabHelper;
    private DefaultErrorDialog errorDialog;

    /**
     * The one product id, used both to launch the purchase and to look up an owned subscription
     * when restoring.
     */
    private String sku = "com.talleren.fastlemon.android_free.adblock";

    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            // iabHelper is nulled only in onDestroy. When it is null here, the error dialog is
            // shown and the inventory is not read.
            if (iabHelper == null) {
                errorDialog.showDialog(UiProcessApi.KmgTranslate("Error"),
                        UiProcessApi.KmgTranslate("Google Play Service not prepared, please wait for a moment."));
                return;
            }
            if (result.isFailure()) {
                errorDialog.showDialog(UiProcessApi.KmgTranslate("Error"),
                        UiProcessApi.KmgTranslate("Query purchase fail."));
            } else {
                // Only the purchase for sku counts. Without one, the same restore-failed message
                // is shown as for a rejected verification.
                final Purchase subscribe = inventory.getPurchase(sku);
                if (subscribe != null) {
                    kmgThread.RunOnAsyncThread(new Runnable() {
                        @Override
                        public void run() {
                            // Verification runs on a worker thread, and its boolean is carried
                            // back to the main thread, where every branch ends in showDialog.
                            final boolean success = UiProcessApi.AndroidVerifyPurchase(subscribe.getToken(), "", subscribe.isAutoRenewing());
                            kmgThread.RunOnMainThread(new Runnable() {
                               @Override
                               public void run() {
                                   if (success) {
                                       // The finish step is handed to the dialog as its command
                                       // instead of running here, so the page closes with
                                       // RESULT_OK through the dialog.
                                       errorDialog.command = new Runnable() {
                                           @Override
                                           public void run() {
                                               Intent intent = new Intent();
                                               setResult(Activity.RESULT_OK, intent);
                                               finish();
                                           }
                                       };
                                       errorDialog.showDialog(UiProcessApi.KmgTranslate("Success"), UiProcessApi.KmgTranslate("Restore purchase successfully"));
                                   } else {
                                       errorDialog.showDialog(UiProcessApi.KmgTranslate("Error"),
                                               UiProcessApi.KmgTranslate("Failed to restore purchase. If you have subscribed in another device, please retry after half an hour."));
                                   }
                               }
                            });
                        }
                    });
                }
                else {
                    errorDialog.showDialog(UiProcessApi.KmgTranslate("Error"),
                            UiProcessApi.KmgTranslate("Failed to restore purchase. If you have subscribed in another device, please retry after half an hour."));
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);
        // The helper gets its key string from UiProcessApi, and its setup finishes asynchronously.
        iabHelper = new IabHelper(this, UiProcessApi.GetAndroidRSABase64());
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // 谷歌支付初始化失败时
                }

                if (iabHelper == null) {
                }
            }
        });
        errorDialog = new DefaultErrorDialog(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (iabHelper != null) {
            try {
                iabHelper.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cleared even when dispose throws, so listeners and click handlers that arrive later take
        // their null branches.
        iabHelper = null;
        if (errorDialog != null) {
            if(errorDialog.isShowing()) {
                errorDialog.dismiss();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (iabHelper != null) {
            // Results the helper claims, which are those of the purchase flow, end in
            // purchaseFinishedListener; all others go to the base class. With a null helper
            // nothing is forwarded.
            if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                kmgLog.Log("info", "onActivityResult handled by IABUtil");
            }
        }
    }

    IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (iabHelper == null) {
                kmgLog.Log("info", "purchase finish iabHelper is null");
                return;
            }
            if (result.isFailure()) {
                kmgLog.Log("info", "purchase fail", result.getMessage());
                return;
            }
            // Unlike the restore path, verification here runs directly inside the listener rather
            // than on a worker thread. A rejection is only logged, and the page stays open.
            boolean success = UiProcessApi.AndroidVerifyPurchase(purchase.getToken(), "", purchase.isAutoRenewing());
            if (success) {
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
            else {
                kmgLog.Log("purchase fail");
            }
        }
    };

    public void ClickSubscribe(View view) {
        if (iabHelper != null) {
            // Without subscription support an error dialog is shown. Otherwise the click is
            // reported to UiProcessApi and the flow starts with request code 11011; an exception
            // at launch is only logged.
            if (!iabHelper.subscriptionsSupported()) {
                errorDialog.showDialog(UiProcessApi.KmgTranslate("Error"),
                        UiProcessApi.KmgTranslate("Subscription failed, please make sure you have installed and logged in Google Play."));
            }
            else {
                UiProcessApi.ClickSubscriptionPagePurchase();
                try {
                    iabHelper.launchPurchaseFlow(this, sku, 11011, purchaseFinishedListener, "");
                } catch (Exception e) {
                    kmgLog.Log("info", e.getMessage());
                }
            }
        }
    }

    public void Back(View view) {
        finish();
    }

    public void ToRestorePage(View view) {

        if (iabHelper == null) {
            errorDialog.showDialog(UiProcessApi.KmgTranslate("Error"),
                    UiProcessApi.KmgTranslate("Not prepared, please wait for a moment."));
            return;
        }
        if (!iabHelper.subscriptionsSupported()) {
            errorDialog.showDialog(UiProcessApi.KmgTranslate("Error"),
                    UiProcessApi.KmgTranslate("Restore failed, please make sure you have installed and logged in Google Play."));
            return;
        }
        QueryPurchase();
    }

    public void ToCancelPage(View view) {
        try {
            Intent browse = new Intent(Intent.ACTION_VIEW);
            // The help address comes from a string resource and opens in whatever app handles
            // ACTION_VIEW; with no such app, the exception is printed.
            Uri uri = Uri.parse(getString(R.string.cancel_subscription_help));
            browse.setData(uri);
            startActivity(browse);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void QueryPurchase() {
        // The loading state comes first. Every outcome, including an exception from starting the
        // query, then ends in a showDialog call.
        errorDialog.showLoading();
        try {
            iabHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (Exception e) {
            errorDialog.showDialog(UiProcessApi.KmgTranslate("Error"),
                    UiProcessApi.KmgTranslate("Subscription failed, please make sure you have installed and logged in Google Play."));
        }
    }
}
