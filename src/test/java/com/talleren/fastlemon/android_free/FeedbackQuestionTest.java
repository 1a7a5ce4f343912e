/*
 * Checks the feedback questions page: the top list holds a single Contact Us row and the bottom
 * list holds the four questions the core supplies. Tapping Contact Us starts the feedback page for
 * a result, and a cancelled result leaves the list as it was. Tapping a question passes its key in
 * the QuestionHint extra to the detail page, whose web view loads the core's URL for that key; the
 * test then fetches that URL and checks that the page names the question.
 */
package com.talleren.fastlemon.android_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import weldaNor.IosUiProcessFrameworkEntryPoint.UiProcessApi;

@RunWith(RobolectricTestRunner.class)
public class FeedbackQuestionTest {
    @After
    public void closePages() {
        TestSupport.closePages();
    }

    /** "Contact Us" opens the feedback page; the core's questions, by key, open their pages. */
    @Test
    public void questionsOpenTheirPages() throws Exception {
        TestSupport.startMainPage();
        final Activity questions = Robolectric.buildActivity(FeedbackQuestionActivity.class).setup().get();
        // The second list's wrapper turns visible once the questions arrive; the extra 100 ms pump
        // lets the rows lay out before their texts are read.
        TestSupport.pumpUntil("the questions", () -> questions.findViewById(R.id.rl_listView2_wrapper).getVisibility() == View.VISIBLE);
        TestSupport.pump(100);
        RecyclerView top = (RecyclerView) questions.findViewById(R.id.listView1);
        RecyclerView bottom = (RecyclerView) questions.findViewById(R.id.listView2);
        assertEquals(Arrays.asList("Contact Us"), TestSupport.visibleTexts(top));
        assertEquals(Arrays.asList("I cannot connect, what can I do?", "The connection is slow.",
                "How do I restore my purchase?", "How do I cancel my subscription?"), TestSupport.visibleTexts(bottom));

        ShadowActivity shadow = shadowOf(questions);
        top.getChildAt(0).performClick();
        ShadowActivity.IntentForResult contact = shadow.getNextStartedActivityForResult();
        assertEquals(PageFeedback.class.getName(), contact.intent.getComponent().getClassName());
        // Returning a cancel checks that the page survives the round trip and still shows its top
        // row.
        shadow.receiveResult(contact.intent, Activity.RESULT_CANCELED, null);
        TestSupport.pump(100);
        assertEquals(Arrays.asList("Contact Us"), TestSupport.visibleTexts(questions.findViewById(R.id.listView1)));

        // Child 1 is the second question, The connection is slow., whose key is q02-slow.
        bottom.getChildAt(1).performClick();
        Intent detail = shadow.getNextStartedActivity();
        assertEquals("q02-slow", detail.getStringExtra("QuestionHint"));
        Activity page = Robolectric.buildActivity(FeedbackQuestionDetailActivity.class, detail).setup().get();
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webView));
        TestSupport.pumpUntil("the question's page", () -> web.getLastLoadedUrl() != null);
        assertEquals(UiProcessApi.FeedbackQuestionDetailUrl("q02-slow"), web.getLastLoadedUrl());
        // Opening the URL reads the page the core serves; the \A delimiter makes Scanner return
        // the whole body as one token.
        try (InputStream in = new URL(web.getLastLoadedUrl()).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("The connection is slow."));
        }
    }
}
