/*
 * Makes an ImageView shake by rotating it back and forth on a keyframe ObjectAnimator, then
 * restarts the shake in a loop until cancelled. The first run waits 500 ms, and each end restarts
 * the animator after a 2200 ms delay. cancelAnim sets a flag through the cancel callback, and that
 * flag stops the restart in onAnimationEnd; startAnim clears it.
 */
package com.talleren.fastlemon.android_free.View;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

    public class XVipImageView extends ImageView {
        private ObjectAnimator mAnimator;
        private boolean mCancelled;

        public XVipImageView(Context context) {
            super(context);
            initButton();
        }

        public XVipImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initButton();
        }

        public XVipImageView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initButton();
        }

        private void initButton() {
            // shake by rotating back and forth, then rest for the remaining time
            Keyframe k0 = Keyframe.ofFloat(0.f, 0.f);
            // With the linear interpolator and a 3000 ms duration, each keyframe step is 300 ms:
            // the image swings between -16 and 16 degrees until 1500 ms, returns to 0 at 1800 ms,
            // and rests until 3000 ms.
            Keyframe k1 = Keyframe.ofFloat(.1f, -16f);
            Keyframe k2 = Keyframe.ofFloat(.2f, 16f);
            Keyframe k3 = Keyframe.ofFloat(.3f, -16f);
            Keyframe k4 = Keyframe.ofFloat(.4f, 16f);
            Keyframe k5 = Keyframe.ofFloat(.5f, -16f);
            Keyframe k6 = Keyframe.ofFloat(.6f, 0f);
            Keyframe k7 = Keyframe.ofFloat(.7f, 0f);
            Keyframe k8 = Keyframe.ofFloat(.8f, 0f);
            Keyframe k9 = Keyframe.ofFloat(.9f, 0f);
            Keyframe kX = Keyframe.ofFloat(1.f, 0f);
            PropertyValuesHolder pvhRotation = PropertyValuesHolder.ofKeyframe("rotation", k0, k1,k2,k3,k4,k5,k6,k7,k8,k9,kX);

            mAnimator = ObjectAnimator.ofPropertyValuesHolder(this, pvhRotation);
            mAnimator.setDuration(3000);
            mAnimator.setStartDelay(500);
            mAnimator.setRepeatMode(ObjectAnimator.RESTART);
            mAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // cancel() calls onAnimationCancel before onAnimationEnd, so without this flag
                    // a cancel would immediately restart the animation.
                    if (mCancelled) {
                        return;
                    }
                    // The delay stays at 2200 after the first end, so a startAnim after a cancel
                    // also waits 2200 ms rather than 500; the full cycle repeats every 5200 ms.
                    mAnimator.setStartDelay(2200);
                    mAnimator.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mCancelled = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            mAnimator.setInterpolator(new LinearInterpolator());
        }

        public void startAnim(){
            if( mAnimator == null ){
                initButton();
            }
            // The flag is cleared before start so that the end listener loops again after a
            // previous cancel.
            mCancelled = false;
            mAnimator.start();
        }

        public void cancelAnim(){
            if( mAnimator != null ){
                mAnimator.cancel();
            }
        }
    }
