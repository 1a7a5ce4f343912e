/*
 * Stand-in for the Google Play billing service (in-app billing on the device's Play Store app).
 * It answers as for a user who has paid nothing: billing and subscriptions are supported, nothing
 * is owned, and every purchase flow ends with the user's cancel. Only a test's own call
 * (AddOwnedPurchase) adds an owned purchase. State lives in the app's SharedPreferences.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PlayBilling {
    private static final String TAG = "PlayBilling";
    private static final String KEY_SUBSCRIPTIONS_SUPPORTED = "subscriptionsSupported";
    private static final String KEY_OWNED = "owned";

    private PlayBilling() {
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getApplicationContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }

    // Owned purchases by sku; each value is the purchase data the service hands out.
    private static JSONObject owned(Context ctx) {
        try {
            return new JSONObject(prefs(ctx).getString(KEY_OWNED, "{}"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean IsSubscriptionsSupported(Context ctx) {
        return prefs(ctx).getBoolean(KEY_SUBSCRIPTIONS_SUPPORTED, true);
    }

    /** Test hook. */
    public static void SetSubscriptionsSupported(Context ctx, boolean supported) {
        prefs(ctx).edit().putBoolean(KEY_SUBSCRIPTIONS_SUPPORTED, supported).commit();
    }

    /** Test hook: the user owns this purchase from now on (replacing an earlier one of the sku). */
    public static synchronized void AddOwnedPurchase(Context ctx, String sku, String token, String orderId, long time, boolean autoRenewing) {
        JSONObject all = owned(ctx);
        try {
            JSONObject purchase = new JSONObject();
            purchase.put("orderId", orderId);
            purchase.put("packageName", ctx.getPackageName());
            purchase.put("productId", sku);
            purchase.put("purchaseTime", time);
            purchase.put("purchaseToken", token);
            purchase.put("autoRenewing", autoRenewing);
            all.put(sku, purchase);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        prefs(ctx).edit().putString(KEY_OWNED, all.toString()).commit();
    }

    /** Purchase data (JSON) of every owned purchase. */
    public static List<String> GetPurchases(Context ctx) {
        JSONObject all = owned(ctx);
        List<String> list = new ArrayList<String>();
        Iterator<String> skus = all.keys();
        while (skus.hasNext()) {
            list.add(all.optJSONObject(skus.next()).toString());
        }
        return list;
    }

    /** Sku of the owned purchase with this token, else null. */
    public static String SkuOfOwnedToken(Context ctx, String token) {
        JSONObject all = owned(ctx);
        Iterator<String> skus = all.keys();
        while (skus.hasNext()) {
            String sku = skus.next();
            if (all.optJSONObject(sku).optString("purchaseToken").equals(token)) {
                return sku;
            }
        }
        return null;
    }

    /**
     * Shows the purchase screen for the sku; the user cancels it, so RESULT_CANCELED comes back to
     * the activity's onActivityResult for requestCode on the main thread.
     */
    public static void LaunchPurchaseFlow(final Activity act, String sku, final int requestCode) {
        Log.i(TAG, "launchPurchaseFlow sku=" + sku + " requestCode=" + requestCode);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (act.isDestroyed()) {
                    return;
                }
                Log.i(TAG, "purchase flow canceled by the user requestCode=" + requestCode);
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(act, requestCode, Activity.RESULT_CANCELED, null);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
