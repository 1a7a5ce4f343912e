/*
 * Feedback screen: a WebView shows a page whose URL comes from Config, and the user can send a
 * text message or a picked picture. Text goes through UiProcessApi.FcGoApiFrontFeedbackAddFromUser
 * on a worker thread. Pictures go through a storage-permission check, the system picker, getPath,
 * an HTTP upload and UiProcessApi.FLFUploadImgToServer. Each worker result returns to the main
 * thread through kmgThread.RunOnMainThread, which shows an SVProgressHUD message and, on success,
 * reloads the web view. The webView field is set in onResume and nulled in onDestroy, so each late
 * callback checks it for null.
 */
package com.talleren.fastlemon.android_free;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.kmgAndroid.kmgActivity;
import com.kmgAndroid.kmgHttpFileUpload;
import com.kmgAndroid.kmgSoftKeyboard;
import com.kmgAndroid.kmgString;
import com.kmgAndroid.kmgThread;
import com.talleren.fastlemon.android_free.Config.Config;

import weldaNor.IosUiProcessFrameworkEntryPoint.UiProcessApi;

import java.io.File;
import java.util.Locale;

import org.json.JSONObject;

public class PageFeedback extends XActivity {
    private final static String TAG = "Feedback";

    /**
     * Request code for the image picker; onActivityResult acts only on results that carry it
     * together with RESULT_OK.
     */
    private static int REQUEST_PICK_IMAGE = 9876;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When kmgActivity reports that it redirected, the page returns before inflating its
        // layout, wiring the controls or logging the page-open event.
        if (kmgActivity.JumpToLancherActivityIfNotInit(this)) {
            return;
        }
        setContentView(R.layout.activity_feedback);
        initView();
        UiProcessApi.flsv5Add2("UiOpenPage", "FeedbackPage");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The view is looked up again and JavaScript and DOM storage are enabled on every resume,
        // so each return to the page reloads the feedback URL.
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        kmgThread.RunOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                // The URL lookup and the user-info update run off the main thread, and only
                // loadUrl is posted back, since a WebView must be driven from the UI thread. The
                // null check skips loading when onDestroy ran in between.
                final String url = Config.GetFeedbackPageUrl();
                UiProcessApi.FcGoApiUpdateUserInfo();
                kmgThread.RunOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (webView != null) {
                            webView.loadUrl(url);
                        }
                    }
                });
            }
        });
        kmgSoftKeyboard.ClickHideKeyBoard(this, webView);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initView() {
        EditText et = (EditText) findViewById(R.id.input_message);
        // Hint and button text are passed through KmgTranslate. initView runs again after each
        // successful send, so these steps, including attaching a fresh click listener, repeat
        // then.
        et.setHint(UiProcessApi.KmgTranslate(et.getHint().toString()));
        Button sendBtn = (Button) findViewById(R.id.sendButton);
        sendBtn.setText(UiProcessApi.KmgTranslate(sendBtn.getText().toString()));
        // Arabic locales get right-aligned input; all others get left-aligned input.
        if (kmgString.IsEqual(Locale.getDefault().getLanguage(), "ar")) {
            et.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            et.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        LinearLayout refresh_wrap = (LinearLayout) findViewById(R.id.refresh_wrap);
        refresh_wrap.setVisibility(View.VISIBLE);
        findViewById(R.id.sendButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String message = ((EditText) findViewById(R.id.input_message)).getText().toString();
                // An empty message only shows an info HUD and sends nothing; text made only of
                // whitespace counts as non-empty.
                if (message.isEmpty()) {
                    SVProgressHUD.showInfoWithStatus(PageFeedback.this, UiProcessApi.KmgTranslate("Please input some content."));
                } else {
                    kmgThread.RunOnAsyncThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String errMsg = UiProcessApi.FcGoApiFrontFeedbackAddFromUser(message);
                                // A non-empty error string is turned into an exception, so server
                                // errors and thrown failures share the catch path below.
                                if (!kmgString.isNullOrEmpty(errMsg)) {
                                    throw new Exception(errMsg);
                                }
                                kmgThread.RunOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        SVProgressHUD.showSuccessWithStatus(PageFeedback.this, UiProcessApi.KmgTranslate("Send success."));
                                        ((EditText) findViewById(R.id.input_message)).setText("");
                                        initView();
                                        if (webView != null) {
                                            webView.reload();
                                        }
                                        kmgSoftKeyboard.hideKeyboard(PageFeedback.this);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                // toString() includes the exception class, e.g.
                                // "java.lang.Exception: <error>", and that whole text is what gets
                                // translated and shown.
                                final String msg = e.toString();
                                kmgThread.RunOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        SVProgressHUD.showErrorWithStatus(PageFeedback.this, UiProcessApi.KmgTranslate(msg));
                                        kmgSoftKeyboard.hideKeyboard(PageFeedback.this);
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The view is detached from its parent before destroy(), and the field is nulled so that
        // callbacks posted from worker threads skip it.
        if (webView != null) {
            webView.clearHistory();
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    public void SendPicture(View v) {

        // Without permission to read storage, the request is made with code 123 and the picker is
        // opened later from onRequestPermissionsResult; with it, the picker opens at once. A
        // failure to start the picker is only printed.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    123);
        }
        else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            try {
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
                switch (requestCode) {
                    case 123: {

                        // An empty grantResults array, as when the request is interrupted, is
                        // treated the same as a denial.
                        if(grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED) {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, REQUEST_PICK_IMAGE);
                        }
                        else {
                            SVProgressHUD.showErrorWithStatus(this, UiProcessApi.KmgTranslate("Can not send without the Permission."));
                        }
                        return;
                    }

                }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent imageData) {
        // Cancelled picks and other request codes are ignored without any message.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PICK_IMAGE) {
                Uri imageUri = imageData.getData();
                // The content URI is turned into a file path through the media DATA column, and
                // that file is uploaded on a worker thread. Without a path the error HUD is shown.
                String realPath = getPath(imageUri);
                if (realPath == null) {
                    SVProgressHUD.showErrorWithStatus(this, UiProcessApi.KmgTranslate("Can not read the picture."));
                    return;
                }
                final File imageFile = new File(realPath);
                kmgThread.RunOnAsyncThread(new Runnable() {
                    @Override
                    public void run() {
                        // The upload runs on the worker thread. A response that is not a JSON
                        // object with a "url" key throws and ends in the error HUD; otherwise the
                        // returned URL is handed to UiProcessApi before success is shown.
                        String jsonObj = kmgHttpFileUpload.uploadFile(imageFile, Config.GetImageUploadUrl());
                        try {
                            String imageUrl = new JSONObject(jsonObj).get("url").toString();
                            UiProcessApi.FLFUploadImgToServer(imageUrl);
                            kmgThread.RunOnMainThread(new Runnable() {
                               @Override
                               public void run() {
                                   SVProgressHUD.showSuccessWithStatus(PageFeedback.this, UiProcessApi.KmgTranslate("Send Success"));
                                   initView();
                                   if (webView != null) {
                                       webView.reload();
                                   }
                               }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                            final String msg = e.toString();
                            kmgThread.RunOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    SVProgressHUD.showErrorWithStatus(PageFeedback.this, UiProcessApi.KmgTranslate(msg));
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns the DATA column of the first row that the query for this URI returns, or null when
     * the provider gives no cursor, no row or no such column.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        // The activity manages the cursor's lifecycle, so the method returns without closing it.
        startManagingCursor(cursor);
        int column_index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
        if (column_index < 0 || !cursor.moveToFirst()) {
            return null;
        }
        return cursor.getString(column_index);
    }

    public void Back(View view) {
        finish();
    }

    /**
     * Reloads whatever the web view last loaded. Before the first onResume, or after onDestroy,
     * webView is null and nothing happens.
     */
    public void Refresh(View view) {
        if (webView != null) {
            webView.reload();
        }
    }
}
