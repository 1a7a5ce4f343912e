package com.talleren.fastlemon.android_free.View;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The install-profile button. While started it pulses to draw attention, like XVipImageView's
 * shake; stop() ends the pulse and puts it back to its normal size.
 */
public class InstallButton extends ImageView {
    private ObjectAnimator mAnimator;

    public InstallButton(Context context) {
        super(context);
    }

    public InstallButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        if (mAnimator == null) {
            mAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                    PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 1f),
                    PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f, 1f));
            mAnimator.setDuration(1200);
            mAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        }
        if (!mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    public void stop() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        setScaleX(1f);
        setScaleY(1f);
    }
}
