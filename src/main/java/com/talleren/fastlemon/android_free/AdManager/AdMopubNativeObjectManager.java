/*
 * Drives the main page's Mopub native ad row. The constructor wires the recycler view and a
 * network listener. RefreshAd either hides the row for subscribers or requests an ad. On a load
 * the listener installs a one-row adapter with the ad's title and text and shows the native
 * layout; on a failure it shows the empty layout. The subscription is checked both before the
 * request and when the ad arrives, so a user who subscribes while a request is pending still gets
 * no ad row.
 */
package com.talleren.fastlemon.android_free.AdManager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;

import weldaNor.IosUiProcessFrameworkEntryPoint.UiProcessApi;

/**
 * The main page's Mopub native ad: one row in the recycler view. Subscribers, and free users when
 * no ad fills, see the empty layout instead.
 */
public class AdMopubNativeObjectManager {
    private final Context ctx;
    private final RelativeLayout nativeLayout;
    private final RelativeLayout emptyLayout;
    private final RecyclerView recyclerView;
    private final MoPubNative moPubNative;

    public AdMopubNativeObjectManager(Activity activity, Context context, RelativeLayout nativeLayout,
                                      RelativeLayout emptyLayout, RecyclerView recyclerView) {
        ctx = context;
        this.nativeLayout = nativeLayout;
        this.emptyLayout = emptyLayout;
        this.recyclerView = recyclerView;
        // A layout manager the caller already set is kept. A RecyclerView with no layout manager
        // lays out no rows at all.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
        moPubNative = new MoPubNative(activity, new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                // An ad that arrives after the user subscribed is dropped without touching the
                // layouts.
                if (UiProcessApi.IsSubscribed()) return;
                AdMopubNativeObjectManager.this.recyclerView.setAdapter(new NativeAdAdapter(nativeAd));
                showNativeLayout(true);
            }

            @Override
            public void onNativeFail() {
                // Free users also get the empty layout when no ad fills.
                showNativeLayout(false);
            }
        });
    }

    public void RefreshAd() {
        if (UiProcessApi.IsSubscribed()) {
            showNativeLayout(false);
            return;
        }
        moPubNative.makeRequest();
    }

    /**
     * The two layouts are always switched as a pair, so exactly one of them is visible after each
     * call.
     */
    private void showNativeLayout(boolean show) {
        nativeLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        emptyLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private class NativeAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final NativeAd nativeAd;

        NativeAdAdapter(NativeAd nativeAd) {
            this.nativeAd = nativeAd;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is built in code: a vertical LinearLayout with the bold title at child 0 and
            // the body text at child 1. onBindViewHolder finds them by these indexes, so the order
            // here must stay as it is.
            LinearLayout row = new LinearLayout(ctx);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView title = new TextView(ctx);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            row.addView(title);
            row.addView(new TextView(ctx));
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            LinearLayout row = (LinearLayout) holder.itemView;
            ((TextView) row.getChildAt(0)).setText(nativeAd.getTitle());
            ((TextView) row.getChildAt(1)).setText(nativeAd.getText());
        }

        @Override
        public int getItemCount() {
            // Always one row: each adapter shows only the ad it was built with, and every new load
            // installs a new adapter.
            return 1;
        }
    }
}
