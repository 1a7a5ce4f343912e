/*
 * Draws a round toggle graphic (three concentric discs, a ring arc and a short line) and animates
 * it between an open state and a closed state: in the open state the ring has a 60-degree gap at
 * the top and a vertical line runs down from the ring's top edge, and in the closed state the ring
 * is full and the line is centred and turned horizontal. Each change runs in two chained phases:
 * OpenAnimation then OpenCircleAnimation, or CloseAnimation then CloseCircleAnimation. The phases
 * write the shared fields mAngleLeft, mAngleRight, rotateAngle and mLineStartY and call
 * postInvalidate, and onDraw reads those fields. statusClose flips as soon as a change starts,
 * while lockAnim and any click lock last until the second phase ends.
 */
package com.talleren.fastlemon.android_free.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class XCircleView extends View {
    Paint bigPaint=null;
    Paint smallPaint=null;
    Paint shadowPaint=null;

    private int cWidth,cHeight;
    private OpenAnimation animOpen;
    private CloseAnimation animClose;
    private OpenCircleAnimation animOpenCircle;
    private CloseCircleAnimation animCloseCircle;
    private int screenDp;

    private int vHeight,vWidth;
    private int startY;
    private int mLineLength;
    private int mLineStartY;
    /**
     * mAngleLeft is used as the arc's sweep and mAngleRight as its start angle, in degrees
     * clockwise from three o'clock; open is start -60 with sweep 300, which leaves the gap from
     * 240 to 300 degrees centred on the top, and closed is start -90 with sweep 360.
     */
    private float mAngleLeft;
    private float mAngleRight;
    private int rotateAngle;

    /**
     * statusClose holds the state the view is in or is heading to, while lockAnim stays true from
     * the start of a change until its second phase ends and makes toggleAnim ignore taps in
     * between.
     */
    private boolean statusClose;
    private boolean lockAnim;
    /**
     * Lets onMeasure place the line at startY only on the first measure, so a later measure does
     * not move a line that is centred or mid-animation.
     */
    private boolean hadInitLineStartY;
    Paint mColorWheelPaint = null;
    private RectF mColorWheelRectangle = new RectF();
    private float circleStrokeWidth;
    private float pressExtraStrokeWidth;

    public XCircleView(Context context) {
        super(context);
        init();
    }

    public XCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init(){
        screenDp = Suit.getDip(getContext());
        mColorWheelPaint = new Paint();
        mColorWheelPaint.setColor(Color.rgb(255, 255, 255));
        mColorWheelPaint.setStyle(Paint.Style.STROKE);
        mColorWheelPaint.setStrokeCap(Paint.Cap.SQUARE);
        mColorWheelPaint.setAntiAlias(true);
        mColorWheelPaint.setStrokeJoin(Paint.Join.ROUND);
        // The ROUND cap set here replaces the SQUARE cap set above, so both the arc and the line
        // get round ends.
        mColorWheelPaint.setStrokeCap(Paint.Cap.ROUND);

        mAngleLeft = 300f;
        mAngleRight = -60f;

        mLineLength = Suit.transPx(screenDp, 31);
        hadInitLineStartY = false;
        rotateAngle = 0;
        statusClose = false;
        lockAnim = false;
        mLineStartY = Suit.transPx(screenDp, 50);

        animOpen = new OpenAnimation();
        animOpen.setDuration(200);
        animClose = new CloseAnimation();
        animClose.setDuration(300);
        animCloseCircle = new CloseCircleAnimation();
        animCloseCircle.setDuration(200);
        animOpenCircle = new OpenCircleAnimation();
        animOpenCircle.setDuration(300);

        bigPaint = new Paint();
        bigPaint.setColor(Color.parseColor("#FFFFFF"));
        bigPaint.setAntiAlias(true);
        // setColor also replaces the alpha with the colour's own, so setAlpha must come after it;
        // setBgColorWithAnim and resetBgColorWithAnim keep the same order.
        bigPaint.setAlpha(33);

        smallPaint = new Paint();
        smallPaint.setColor(Color.parseColor("#E8F1FF"));
        smallPaint.setAntiAlias(true);
        smallPaint.setAlpha(79);

        // Before API 28, hardware rendering draws shadow layers only for text, so the view uses a
        // software layer to get the shadow set on bigPaint.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        shadowPaint = new Paint();
        shadowPaint.setColor(Color.TRANSPARENT);
        shadowPaint.setAlpha(0);
        bigPaint.setShadowLayer(10.f, 0.f, 0.0f, Color.argb(30, 0, 0, 0));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        vWidth = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        vHeight = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // The view is forced square on the smaller side; both sizes then equal min, so the later
        // maths works with one side length.
        int min = Math.min(vWidth, vHeight);
        setMeasuredDimension(min, min);
        // The drawing uses the square's side, so the discs and the line fit the measured view.
        vWidth = vHeight = min;

        // With min = 300, startY = 90 + 5 = 95, which is also the top of mColorWheelRectangle, so
        // the open-state line starts on the ring's top edge.
        startY=(int)(vHeight*0.3f)+5;
        if(!hadInitLineStartY){
            mLineStartY=startY;
            hadInitLineStartY=true;
        }
        circleStrokeWidth=0;
        pressExtraStrokeWidth=0;
        // The ring's bounds span 30% to 70% of the side, inset by 5; with min = 300 that is 95 to
        // 205, a radius of 55 around the centre at 150.
        mColorWheelRectangle.set(min*0.3f+5,min*0.3f+5, min*0.7f-5, min*0.7f-5);
        mColorWheelPaint.setStrokeWidth(Suit.transPx(screenDp, 10));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The transparent shadowPaint draws nothing, and the two filled discs are inset by
        // transPx(10) and transPx(40) from the half-width.
        canvas.drawCircle(getWidth()/2,getHeight()/2,vWidth/2,shadowPaint);
        canvas.drawCircle(getWidth()/2,getHeight()/2,vWidth/2-Suit.transPx(screenDp,10),bigPaint);
        canvas.drawCircle(getWidth()/2,getHeight()/2,vWidth/2-Suit.transPx(screenDp,40),smallPaint);
        canvas.drawArc(mColorWheelRectangle, mAngleRight, mAngleLeft, false,mColorWheelPaint);

        canvas.save();
        // The rotation is about the view's centre, and save/restore limits it to the line; a
        // centred line looks the same at +90 and -90, so OpenAnimation can start from -90 after
        // CloseCircleAnimation ended at 90 without a visible jump.
        canvas.rotate(rotateAngle, vWidth/2, vHeight/2);
        canvas.drawLine(vWidth/2, mLineStartY, vWidth/2, mLineLength+mLineStartY,  mColorWheelPaint);
        canvas.restore();
    }

    /**
     * This does not check lockAnim, so a direct call during a running close starts the open at
     * once; only toggleAnim waits for the lock.
     */
    public void openAnim(){
        if( statusClose ){
            lockAnim = true;
            this.startAnimation(animOpen);
            statusClose = false;
        }
    }

    public void closeAnim(){
        if( !statusClose ){
            lockAnim = true;
            this.startAnimation(animClose);
            statusClose = true;
        }
    }

    /**
     * Clicks stay disabled until CloseCircleAnimation reaches its end and calls
     * setClickable(true).
     */
    public void closeAnimWithBtnLock(){
        if( !statusClose ){
            this.setClickable(false);
            lockAnim = true;
            this.startAnimation(animClose);
            statusClose = true;
        }
    }

    /**
     * A true isReconnected makes this a no-op, and a null argument throws a NullPointerException
     * on unboxing; clicks are re-enabled at the end of OpenCircleAnimation.
     */
    public void openAnimWithBtnLock(Boolean isReconnected){
        if( !isReconnected ){
            if( statusClose){
                lockAnim = true;
                this.setClickable(false);
                this.startAnimation(animOpen);
                statusClose = false;
            }
        }
    }

    public void toggleAnim(){
        if( !lockAnim ){
            if( statusClose ){
                openAnim();
            }else{
                closeAnim();
            }
        }
    }

    /**
     * Jumps straight to the closed end values without animating, leaving lockAnim unchanged; the
     * line is centred using the current vHeight.
     */
    public void setStatusClose(Boolean isReconnected){
        if( !isReconnected ){
            statusClose = true;
            rotateAngle = 90;
            mAngleLeft = 360;
            mAngleRight = -90;
            mLineStartY = vHeight/2-mLineLength/2;
            postInvalidate();
        }
    }

    public void setStatusOpen(){
        statusClose = false;
        rotateAngle = 0;
        mAngleLeft = 300;
        mAngleRight = -60;
        mLineStartY = startY;
        postInvalidate();
    }

    public void setBgColorWithAnim(){
        bigPaint.setColor(Color.parseColor("#6093E7"));
        bigPaint.setAlpha(31);
        smallPaint.setColor(Color.parseColor("#6093E7"));
        smallPaint.setAlpha(29);
        postInvalidate();
    }

    public void resetBgColorWithAnim(){
        bigPaint.setColor(Color.parseColor("#FFFFFF"));
        bigPaint.setAlpha(33);
        smallPaint.setColor(Color.parseColor("#E8F1FF"));
        smallPaint.setAlpha(79);
        postInvalidate();
    }

    public class OpenAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime,
                                           Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            try{
                // At t = 0.5 the sweep is (int)330, the start is -(int)75 and the rotation is
                // -(int)45; the int casts truncate, so the values move in whole degrees.
                if(interpolatedTime<1.0f){
                    mAngleLeft = (int)(360-60*interpolatedTime);
                    mAngleRight = -(int)(90-30*interpolatedTime);
                    rotateAngle = -(int)(90-90*interpolatedTime);
                }else{
                    // The final frame sets exact end values and starts the second phase, which
                    // replaces this animation on the view.
                    rotateAngle = 0;
                    mAngleLeft = 300;
                    mAngleRight = -60;
                    startAnimation(animOpenCircle);
                }
            }catch(NumberFormatException e){
                e.printStackTrace();
            }
            postInvalidate();
        }
    }
    public class CloseAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime,
                                           Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            try{
                if(interpolatedTime<1.0f){
                    // With vHeight = 300, startY = 95 and a line length of 30, the target is 135,
                    // and at t = 0.5 the line starts at (int)(40 * 0.5) + 95 = 115.
                    mLineStartY = (int)(((vHeight-mLineLength)/2-startY)*interpolatedTime)+startY;
                }else{
                    // The end value is computed in a separate way and can differ by one pixel from
                    // the interpolated target when both sizes are odd, so the last frame snaps to
                    // this exact centred position.
                    mLineStartY = vHeight/2-mLineLength/2;
                    startAnimation(animCloseCircle);
                }
            }catch(NumberFormatException e){
                e.printStackTrace();
            }
            postInvalidate();
        }
    }

    public class CloseCircleAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime,
                                           Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            try{
                if(interpolatedTime<1.0f){
                    mAngleLeft = (int)(300+60*interpolatedTime);
                    mAngleRight = -(int)(60+30*interpolatedTime);
                    rotateAngle =(int)(90*interpolatedTime);
                }else{
                    rotateAngle = 90;
                    mAngleLeft = 360;
                    mAngleRight = -90;
                    // Only here and at the end of OpenCircleAnimation are lockAnim and
                    // clickability released.
                    lockAnim = false;
                    setClickable(true);
                }
            }catch(NumberFormatException e){
                e.printStackTrace();
            }
            postInvalidate();
        }
    }
    public class OpenCircleAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime,
                                           Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            try{
                if(interpolatedTime<1.0f){
                    // This runs CloseAnimation's path in reverse: t = 0 gives the centred position
                    // and t = 1 gives startY; with the same numbers, t = 0.5 gives 95 + 20 = 115.
                    mLineStartY = (int)(startY+(1.f-interpolatedTime)*((vHeight-mLineLength)/2-startY));
                }else{
                    mLineStartY = startY;
                    lockAnim = false;
                    setClickable(true);
                }
            }catch(NumberFormatException e){
                e.printStackTrace();
            }
            postInvalidate();
        }
    }
}
