/*
 * Animates a text view by appending one, two or three dots in a cycle. setTextWithAnim stores the
 * plain text and starts a TextAnimation, whose applyTransformation rebuilds the label from that
 * stored text on every frame. setTextOnly changes the stored text without starting an animation.
 * cancelTextAnim stops the last animation started.
 */
package com.talleren.fastlemon.android_free.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.TextView;

import weldaNor.IosUiProcessFrameworkEntryPoint.UiProcessApi;

/**
 * 自定义 TextView,文字有动画
 */
public class XBubbleTextView extends TextView{

    private Context mContext;

    public XBubbleTextView(Context context){
        super(context);
        this.mContext = context;
    }

    public XBubbleTextView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.mContext = context;
    }

    public XBubbleTextView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    private TextAnimation ta;
    private String originText;


    public void setTextWithAnim(CharSequence text){
        // originText is what every frame rebuilds from, so it is stored before the animation
        // starts.
        originText = text.toString();
        setText(UiProcessApi.KmgTranslate(text.toString()));
        ta = new TextAnimation();
        ta.setDuration(2000);
        // Four repeats after the first run give five 2000 ms cycles, about 10 s of dots.
        ta.setRepeatCount(4);
        ta.setInterpolator(new LinearInterpolator());
        this.startAnimation(ta);
    }

    public void setTextOnly(CharSequence text){
        originText = text.toString();
        setText(UiProcessApi.KmgTranslate(originText));
    }

    public void cancelTextAnim(){
        if (ta != null) {
            ta.cancel();
        }
    }

    public class TextAnimation extends Animation{
        @Override
        public void setAnimationListener(AnimationListener listener){
            super.setAnimationListener(listener);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t){
            super.applyTransformation(interpolatedTime, t);
            try{
                // The progress in percent picks the suffix: below 20 one dot, below 40 two, below
                // 60 three; from 60 to 80 the text is left as is, and above 80 it is the plain
                // text. At 0.5 the value is 50, giving three dots.
                if (Math.round(interpolatedTime*100) < 20) {
                    setText(UiProcessApi.KmgTranslate(originText));
                    setText(UiProcessApi.KmgTranslate(getText().toString())+".");
                } else if (Math.round(interpolatedTime*100) < 40) {
                    setText(UiProcessApi.KmgTranslate(originText));
                    setText(UiProcessApi.KmgTranslate(getText().toString())+"..");
                } else if (Math.round(interpolatedTime*100) < 60){
                    setText(UiProcessApi.KmgTranslate(originText));
                    setText(UiProcessApi.KmgTranslate(getText().toString())+"...");
                } else if (Math.round(interpolatedTime*100) > 80) {
                    setText(UiProcessApi.KmgTranslate(originText));
                }
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
            // Requests a redraw after each frame's text change, including when the catch ran.
            postInvalidate();
        }
    }


}
