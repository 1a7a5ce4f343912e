/*
 * Shows a hint bubble inflated into this layout, whose text is an XBubbleTextView, and cycles its
 * hint text on a one-second repeater. The repeater's callbacks advance the shared counter tick and
 * post visibility and text changes to the main thread. showSuccess and hideAndStopBubble stop the
 * cycle by stopping the repeater and setting mRepeater to null, then show a final message or hide
 * the bubble.
 */
package com.talleren.fastlemon.android_free.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.kmgAndroid.kmgThread;
import com.talleren.fastlemon.android_free.R;

import weldaNor.IosUiProcessFrameworkEntryPoint.UiProcessApi;

public class XProtocolBubbleView extends RelativeLayout {
    private XBubbleTextView text;
    private Context mContext;
    /**
     * tick is advanced by the repeater callbacks and read by showSuccess and hideAndStopBubble.
     */
    private int tick = 0;
    kmgThread.Repeater mRepeater;
    View  inflate;

    public XProtocolBubbleView(Context context) {
        super(context);
        initView(context);
    }

    public XProtocolBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public XProtocolBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        inflate = LayoutInflater.from(context).inflate(R.layout.view_choose_protocol_bubble, this);
        text = (XBubbleTextView)inflate.findViewById(R.id.tv_bubble_text);
    }

    /**
     * Ticks every 1000 ms. Tick 0 hides the bubble, ticks 4-6 show step 1, tick 7 hides it, ticks
     * 8-10 show step 2, and tick 11 hides it and loops back to 7. So step 1 is shown only once.
     * A tick's update still queued when showSuccess or hideAndStopBubble stops the cycle (and
     * clears mRepeater) does nothing.
     */
    public void initAndStartShowBubble(){
        // Resetting tick makes each start begin from the hidden state at tick 0.
        tick = 0;
        mRepeater = kmgThread.RunRepeat(1000, new Runnable() {
            @Override
            public void run() {
                // Ticks with no branch here (1-3, 5, 6, 9, 10) change nothing, so each shown or
                // hidden state lasts until the next listed tick.
                if( tick == 0){
                    kmgThread.RunOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mRepeater == null) return;
                            inflate.setVisibility(View.GONE);
                        }
                    });
                }else if(tick == 4){
                    kmgThread.RunOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mRepeater == null) return;
                            text.setTextWithAnim(mContext.getResources().getString(R.string.protocol_step1));
                            inflate.setVisibility(View.VISIBLE);
                        }
                    });
                }else if(tick == 7){
                    kmgThread.RunOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mRepeater == null) return;
                            inflate.setVisibility(View.GONE);
                            text.cancelTextAnim();
                        }
                    });
                }else if(tick == 8){
                    kmgThread.RunOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mRepeater == null) return;
                            text.setTextWithAnim(mContext.getResources().getString(R.string.protocol_step2));
                            inflate.setVisibility(View.VISIBLE);
                        }
                    });
                }else if(tick == 11){
                    kmgThread.RunOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mRepeater == null) return;
                            inflate.setVisibility(View.GONE);
                            text.cancelTextAnim();
                        }
                    });
                    // This is set to 6 because the tick++ below then makes it 7.
                    tick = 6;
                }
                tick++;
            }
        });
    }

    public void showSuccess(String resolvedProtocol) {
        // tick starts at 0, reaches at most 11 and is then reset to 7, so this condition depends
        // on mRepeater; setting mRepeater to null also makes the main-thread updates already
        // queued do nothing.
        if (tick <= 11 && mRepeater != null) {
            mRepeater.Stop();
            mRepeater = null;
            text.cancelTextAnim();
        }
        // The two translated phrases surround the protocol name, which is inserted as given.
        text.setTextOnly(
                UiProcessApi.KmgTranslate("We have set \"powerful unblock\"") + " "
                + resolvedProtocol + " " + UiProcessApi.KmgTranslate("which is the fastest protocol for you."));
        inflate.setVisibility(View.VISIBLE);
    }


    /**
     * When no cycle is running, this only hides the bubble.
     */
    public void hideAndStopBubble(){
        if( tick <= 11 && mRepeater != null){
            mRepeater.Stop();
            mRepeater = null;
            text.cancelTextAnim();
        }
        inflate.setVisibility(View.GONE);
    }
}
