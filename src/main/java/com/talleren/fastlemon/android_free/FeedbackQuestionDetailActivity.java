/*
 * Shows a feedback question's detail page in a WebView, using the QuestionHint extra sent by the
 * question list. On every resume a worker thread resolves the URL for that hint and updates user
 * info, then the main thread loads the page. onDestroy tears the WebView down and sets the field
 * to null, and the load and refresh paths check for null before using it.
 */
package com.talleren.fastlemon.android_free;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.kmgAndroid.kmgActivity;
import com.kmgAndroid.kmgThread;

import weldaNor.IosUiProcessFrameworkEntryPoint.UiProcessApi;

public class FeedbackQuestionDetailActivity extends XActivity{

    private String questionHint;
    private static int sentinelCode = 9876;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(kmgActivity.JumpToLancherActivityIfNotInit(this))
            return;

        setContentView(R.layout.activity_feedback_question_detail);

        // Null if the extra was not supplied; it is passed unchanged to FeedbackQuestionDetailUrl.
        questionHint = getIntent().getStringExtra("QuestionHint");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Lookup, settings and loading all run in onResume, so each return to the screen loads the
        // page again from a newly resolved URL.
        webView = (WebView)findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        kmgThread.RunOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                final String url = UiProcessApi.FeedbackQuestionDetailUrl(questionHint);
                UiProcessApi.FcGoApiUpdateUserInfo();
                kmgThread.RunOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may be destroyed before the worker finishes; onDestroy then
                        // sets webView to null, and this check skips the load.
                        if (webView != null)
                            webView.loadUrl(url);
                    }
                });
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onDestroy() {
        if (webView != null) {
            // History is cleared before the view is removed and destroyed.
            webView.clearHistory();
            // Detach the WebView from its parent before destroying it
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }

            webView.removeAllViews();
            // After destroy the field is set to null, so a late load callback or a Refresh tap
            // does nothing.
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    public void Back(View v){
        finish();
    }

    public void Refresh(View view) {
        if(null != webView)
            webView.reload();
    }
}
