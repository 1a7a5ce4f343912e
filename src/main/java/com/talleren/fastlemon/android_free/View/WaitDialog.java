/*
 * Implements a dialog that counts down a colored seconds label and then closes itself. show()
 * resets the counter, blocks keys, and starts a one-second repeater that posts label updates and
 * finally a dismiss to the main thread. dismiss() stops the repeater before closing.
 * parseWaitDialog builds the per-locale HTML the label displays.
 */
package com.talleren.fastlemon.android_free.View;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.kmgAndroid.kmgThread;
import com.talleren.fastlemon.android_free.R;
import com.talleren.fastlemon.android_free.XActivity;

import weldaNor.IosUiProcessFrameworkEntryPoint.UiProcessApi;

public class WaitDialog extends BaseDialog {

    /**
     * The layout argument is ignored; the dialog always inflates view_wait_dialog, and the label
     * reads 5 before any tick.
     */
    public WaitDialog(Activity context, int layout) {
        super(context, R.layout.view_wait_dialog);
        dismissLock = false;
        mActivity = context;
        UiProcessApi.KmgTranslateToArray("Please give us 5s to load ads...");
        ((TextView)getInflate().findViewById(R.id.tv_s1)).setText(Html.fromHtml(parseWaitDialog("Please give us 5s to load ads...", "5", "#ED6273")), TextView.BufferType.SPANNABLE);
    }

    public WaitDialog(Activity context, View layoutView, int layout) {
        super(context, layoutView, R.layout.view_wait_dialog);
        mActivity = context;
    }

    private Activity mActivity;

    @Override
    public void show() {
        // Starting at 6, five ticks decrement it to 1, and every tick after that posts dismiss.
        secondsLeft = 6;

        // Both branches return true, so back and every other key are consumed and cannot cancel
        // the dialog while it counts.
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return true;
                }
            }
        });
        // Ticks every 1000 ms. The label update reads secondsLeft on the main thread, possibly after
        // the decrement below has already run.
        mRepeater = kmgThread.RunRepeat(1000, new Runnable() {
            @Override
            public void run() {
                if (secondsLeft > 1) {
                    kmgThread.RunOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            ((TextView)WaitDialog.this.getInflate().findViewById(R.id.tv_s1)).setText(Html.fromHtml(parseWaitDialog("Please give us 5s to load ads...", Integer.toString(secondsLeft), "#ED6273")), TextView.BufferType.SPANNABLE);
                        }
                    });
                    secondsLeft--;
                }else{
                    // Posted on each tick once the count is at 1, until dismiss stops the
                    // repeater.
                    kmgThread.RunOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            WaitDialog.this.dismiss();
                        }
                    });
                }
            }
        });
        // The repeater is already running, so if the activity is finishing the dialog stays hidden
        // and the first posted dismiss only stops the repeater.
        if (!mActivity.isFinishing()) {
            super.show();
        }
    }


    private kmgThread.Repeater mRepeater;
    private int secondsLeft = 0;
    private boolean dismissLock;



    @Override
    public void dismiss() {
        if (!this.isShowing()) {
            mRepeater.Stop();
        } else {
            if (secondsLeft <= 0) {
                super.dismiss();
            }
            // dismissLock is false after either constructor, so a showing dialog gets a key
            // listener that passes keys through again, then stops the repeater and closes.
            if (!dismissLock) {
                this.setOnKeyListener(new OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return false;
                    }
                });
                mRepeater.Stop();
                super.dismiss();
            }
        }
    }

    /**
     * Keeps parts 0 and 2 of the split text and puts the time in place of part 1, colored and
     * followed by a colored unit; the Arabic branch sizes the unit, the others size the time.
     */
    public static String parseWaitDialog(String targetString, String time, String targetColorHex){
        String[] s = UiProcessApi.KmgTranslateToArray(targetString);
        String styledText;
        if (XActivity.IsArabic()) {
            styledText = s[0]+"<font color='"+targetColorHex+"'>"+time+"</font>"+" <font size='48px' color='"+targetColorHex+"'> \u062b\u0627\u0646\u064a\u0629</font> "+s[2];
        } else if (XActivity.IsRussian()) {
            styledText = s[0]+"<font size='48px' color='"+targetColorHex+"'>"+time+"</font>"+"<font color='"+targetColorHex+"'>"+" c</font>"+s[2];
        } else {
            styledText = s[0]+"<font size='48px' color='"+targetColorHex+"'>"+time+"</font>"+"<font color='"+targetColorHex+"'>"+"s</font>"+s[2];
        }

        return styledText;
    }
}
