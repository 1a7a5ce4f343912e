/*
 * Lets the user pick a server location from a list fetched in the background, then reports the
 * pick back to the caller. refreshServerList runs the name-list fetch on a worker thread.
 * initServerListData turns each name into a CountryCluster row with its own click action. Only
 * after that is initView posted to the main thread to bind the RecyclerView, so views are built
 * once the data exists. dataList and defaultUnlockList are written on the worker thread and read
 * by the row click handlers, and a successful return from the subscription page reloads
 * everything.
 */
package com.talleren.fastlemon.android_free;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.kmgAndroid.kmgString;
import com.kmgAndroid.kmgThread;
import com.talleren.fastlemon.android_free.Adapter.ServerListAdapter;
import com.talleren.fastlemon.android_free.Model.CountryCluster;
import com.talleren.fastlemon.android_free.Model.CountryName;
import com.talleren.fastlemon.android_free.View.Suit;

import weldaNor.IosUiProcessFrameworkEntryPoint.UiProcessApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChooseServerActivity extends XActivity {
    private List<CountryCluster> dataList;
    private RecyclerView recyclerView;
    /**
     * Request code for the subscription page; onActivityResult matches it to decide whether to
     * reload the list.
     */
    public static final int SubscriptionPageCode = 3;
    private long mLastClickTime;
    String[] defaultUnlockList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_server);
        refreshServerList();
        UiProcessApi.flsv5Add2("UiOpenPage", "ChooseServerPage");
        mLastClickTime = SystemClock.elapsedRealtime();

        findViewById(R.id.rl_button_access).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiProcessApi.EnterSubscriptionPageByChooseServerButtom();
                Intent intent = new Intent(ChooseServerActivity.this, SubscriptionActivity.class);
                startActivityForResult(intent, SubscriptionPageCode);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume rather than only in onCreate, so coming back from the
        // subscription page hides the subscribe button without a reload.
        if (UiProcessApi.IsSubscribed()) {
            findViewById(R.id.rl_button_access).setVisibility(View.GONE);
        } else {
            findViewById(R.id.rl_button_access).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the subscription page reloads, since subscribing changes
        // which rows count as unlocked; any other code or result is ignored.
        if (requestCode == SubscriptionPageCode && (resultCode == Activity.RESULT_OK)) {
            refreshServerList();
        }
    }

    private void initView() {
        TextView top_title = ((TextView)findViewById(R.id.navigation_title));
        top_title.setText(UiProcessApi.KmgTranslate("Choose Location"));
        // On a non-tablet layout in Russian, the left close text is replaced by two spaces.
        if (XActivity.IsRussian() && !getResources().getBoolean(R.bool.isTablet)) {
            TextView close = ((TextView)findViewById(R.id.xtv_left_text));
            close.setText("  ");
        }
        findViewById(R.id.navigation_title).setVisibility(View.VISIBLE);
        findViewById(R.id.navigation_logo).setVisibility(View.GONE);

        recyclerView = (RecyclerView) findViewById(R.id.listView);

        // setElevation exists only from Lollipop on, hence the version check.
        if (XActivity.UpAndroidLollipop()) {
            recyclerView.setElevation(Suit.DPToPX(this, 1));
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the list that initServerListData has already filled, since initView is
        // only posted after that loop ends.
        recyclerView.setAdapter(new ServerListAdapter(this, dataList));
    }

    /**
     * Loads names off the main thread. Any error, including a non-empty ret.Error, is shown in the
     * error HUD, and initView is then never reached.
     */
    private void refreshServerList() {
        // Reset before the async fetch so the field is not null while the worker runs;
        // initServerListData later replaces it with the filled list.
        dataList = new ArrayList<>();
        kmgThread.RunOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UiProcessApi.GoForOcChooseServerGetNameListNameListResponse ret = UiProcessApi.goForOcChooseServerGetNameList();
                    // A non-empty error string from the API becomes an exception so it takes the
                    // same catch path as thrown failures.
                    if (!kmgString.isNullOrEmpty(ret.Error)) {
                        throw new Exception(ret.Error);
                    }
                    // Fetched before any rows are built because each row and its click handler
                    // read defaultUnlockList to decide whether the server is unlocked.
                    defaultUnlockList = UiProcessApi.GetUnlockAreaList();
                    initServerListData(ret.NameList);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Copied into a final local so the main-thread runnable can use it; the HUD is
                    // a UI call and so is posted to the main thread.
                    final String msg = e.toString();
                    kmgThread.RunOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            SVProgressHUD.showErrorWithStatus(ChooseServerActivity.this, UiProcessApi.KmgTranslate(msg));
                        }
                    });
                }
            }
        });
    }

    private void initServerListData(String[] data) {
        dataList = new ArrayList<>();
        // Runs on the worker thread; a null array makes this loop throw, and the caller's catch
        // then shows the error HUD.
        for (final String serverName: data) {
            final CountryName cn = CountryName.GetByName(serverName);
            // Names that don't map to a known country come back as the Other entry, which is then
            // given the raw server name.
            if (cn.toString() == CountryName.Other.toString()) {
                cn.SetCountryName(serverName);
            }
            final String name = cn.CountryCode();
            // Arguments in order: the country code, its icon, whether this server equals the
            // currently stored name (exact string match), whether its code is in the unlock list,
            // and the tap action.
            CountryCluster item = new CountryCluster(cn.CountryCode(),
                    getResources().getDrawable(cn.countryIcon()),
                    kmgString.IsEqual(serverName, UiProcessApi.goForOcChooseServerGetName()), Arrays.asList(defaultUnlockList).contains(cn.CountryCode()),
                    new Runnable() {
                        @Override
                        public void run() {
                            // Debounce on a timestamp shared through FastLemonApplication. With
                            // the last accepted tap at 10,000 ms, a tap at 10,300 gives 300 < 500
                            // and is dropped; a tap at 10,600 passes and resets the stamp.
                            if (SystemClock.elapsedRealtime() - FastLemonApplication.mLastClickTime >= 500) {
                                FastLemonApplication.mLastClickTime = SystemClock.elapsedRealtime();
                                // A user without a subscription who taps a server whose code is
                                // not in the unlock list gets "the Fastest" stored instead;
                                // subscribers, or taps on unlocked codes, store the tapped server
                                // name.
                                if (!UiProcessApi.IsSubscribed() && !Arrays.asList(defaultUnlockList).contains(name)) {
                                    UiProcessApi.goForOcChooseServerSetName("the Fastest");
                                } else {
                                    UiProcessApi.goForOcChooseServerSetName(serverName);
                                }
                                // RESULT_OK tells the caller a selection was stored before this
                                // page closes.
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        }
                    });
            dataList.add(item);
        }
        // Posted to the main thread because initView touches views; dataList is fully built by
        // this point.
        kmgThread.RunOnMainThread(new Runnable() {
            @Override
            public void run() {
                initView();
            }
        });
    }

    public void Back (View view) {
        // Leaving this way never calls setResult, so the caller gets the default cancelled result
        // unless a row was picked first.
        this.onBackPressed();
    }
}
