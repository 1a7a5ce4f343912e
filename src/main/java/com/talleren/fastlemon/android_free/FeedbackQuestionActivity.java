/*
 * Shows a feedback screen with two lists: a fixed top list holding one contact entry, and a bottom
 * list of questions fetched off the main thread. Both lists are sections of AccountOperate rows
 * shown by AccountTableAdapter, and each row carries a Runnable that opens the next screen. The
 * contact row starts PageFeedback for a result, and on return the top list is rebuilt so its flag
 * is read again. The bottom list's wrapper stays hidden until the fetched map is non-empty, and
 * each question row passes its map key to FeedbackQuestionDetailActivity as the QuestionHint
 * extra.
 */
package com.talleren.fastlemon.android_free;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.kmgAndroid.kmgActivity;
import com.kmgAndroid.kmgThread;
import com.talleren.fastlemon.android_free.Adapter.AccountTableAdapter;
import com.talleren.fastlemon.android_free.Model.AccountOperate;
import com.talleren.fastlemon.android_free.View.Suit;

import weldaNor.IosUiProcessFrameworkEntryPoint.UiProcessApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class FeedbackQuestionActivity extends XActivity{
    private RecyclerView topList, bottomList;
    /**
     * Each outer list holds one section for AccountTableAdapter: the top one always has a single
     * section, and the bottom one has at most one.
     */
    private List<List<AccountOperate>> topSections, bottomSections;
    private List<AccountOperate> bottomItems;
    /**
     * Request code for the PageFeedback launch; onActivityResult matches it by the literal 100, so
     * the two values must stay equal.
     */
    private final int requestCode = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the call returns true, onCreate returns before any layout is set, so nothing below
        // runs and every view field stays null.
        if(kmgActivity.JumpToLancherActivityIfNotInit(this))
            return;

        setContentView(R.layout.activity_feedback_question);

        topList = (RecyclerView)findViewById(R.id.listView1);
        // Elevation is set only when UpAndroidLollipop reports true, because setElevation only
        // exists from API 21.
        if(UpAndroidLollipop())
            topList.setElevation(Suit.DPToPX(this, 1.0F));

        bottomList = (RecyclerView)findViewById(R.id.listView2);
        if(UpAndroidLollipop())
            bottomList.setElevation(Suit.DPToPX(this, 1.0F));
        // Stays hidden until loadFeedbackQuestions finds at least one question; with an empty map
        // it is never shown.
        findViewById(R.id.rl_listView2_wrapper).setVisibility(View.GONE);

        setupTopList();
        loadFeedbackQuestions();
    }

    /**
     * Builds a new topSections and installs a new adapter each time, so a second call, as made
     * from onActivityResult, re-reads the flag instead of keeping the old row.
     */
    private void setupTopList() {
        buildTopItems();
        topList.setLayoutManager(new LinearLayoutManager(this));
        topList.setAdapter(new AccountTableAdapter(this, this, topSections));
    }

    private void buildTopItems() {
        topSections = new ArrayList<>();
        List<AccountOperate> fixedSection = new ArrayList<>();

        // The fourth argument is true only while FcGoApiGetClientHasReadFeedback returns false. It
        // is read once per build, which is why setupTopList runs again after the feedback screen
        // closes.
        AccountOperate askCustomerService = new AccountOperate(
                UiProcessApi.KmgTranslate("Contact Us"),
                0,
                false,
                !UiProcessApi.FcGoApiGetClientHasReadFeedback(),
                new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(FeedbackQuestionActivity.this, PageFeedback.class);
                        // Started for a result so that onActivityResult runs when the feedback
                        // screen finishes.
                        startActivityForResult(intent, requestCode);
                    }
                }
        );
        fixedSection.add(askCustomerService);
        topSections.add(fixedSection);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Resets the bottom fields, fetches the question map on a worker thread, then builds the rows
     * and the adapter in a main-thread callback, because views may only be touched on the main
     * thread.
     */
    private void loadFeedbackQuestions(){
        bottomSections = new ArrayList<>();
        bottomItems = new ArrayList<>();

        kmgThread.RunOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> questionMap = UiProcessApi.GetFeedbackQuestionMap();
                kmgThread.RunOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if(questionMap.size() > 0){
                            findViewById(R.id.rl_listView2_wrapper).setVisibility(View.VISIBLE);
                            // The TreeSet sorts keys in natural String order, so keys "b" and "a"
                            // give the row for "a" first, whatever order the map iterates in.
                            Set<String> sortedKeys = new TreeSet<>(questionMap.keySet());
                            // The loop variable is final, so each row's Runnable captures its own
                            // key rather than the last one seen.
                            for(final String hint : sortedKeys){
                                AccountOperate item = new AccountOperate(
                                        UiProcessApi.KmgTranslate(questionMap.get(hint)),
                                        0,
                                        false,
                                        false,
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                Intent intent = new Intent(FeedbackQuestionActivity.this, FeedbackQuestionDetailActivity.class);
                                                intent.putExtra("QuestionHint", hint);
                                                startActivity(intent);
                                            }
                                        }
                                );
                                bottomItems.add(item);
                            }
                            // All questions go into one single section.
                            bottomSections.add(bottomItems);
                            bottomList.setLayoutManager(new LinearLayoutManager(FeedbackQuestionActivity.this));
                            bottomList.setAdapter(new AccountTableAdapter(FeedbackQuestionActivity.this, FeedbackQuestionActivity.this, bottomSections));
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void Back(View v){
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only request 100 (the contact screen) is handled. The result code and data are ignored,
        // so the top list refreshes whether or not the feedback screen reported success.
        switch(requestCode){
            case 100:
                setupTopList();
                break;
        }
    }
}
