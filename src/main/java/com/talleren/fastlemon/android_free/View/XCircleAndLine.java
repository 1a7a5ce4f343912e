/*
 * Draws a vertical column of circle markers joined by lines, at y positions supplied from outside.
 * Every constructor runs init to build the paints. A caller then passes the activity and y list
 * through setPositionList, and onDraw uses both on each draw to paint three concentric circles per
 * position and a line to the next.
 */
package com.talleren.fastlemon.android_free.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.kmgAndroid.kmgScreen;

public class XCircleAndLine extends View {

    public XCircleAndLine(Context context) {
        super(context);
        init();
    }

    public XCircleAndLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XCircleAndLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private float[] mYList;
    private Paint bigPaint;
    private Paint smallPaint;
    private Paint linePaint;
    private Paint shadowPaint;

    private Activity mActivity;
    private int screenDp;

    public void init() {
        screenDp = Suit.getDip(this.getContext());
        bigPaint = new Paint();
        bigPaint.setColor(Color.parseColor("#FFFFFF"));
        bigPaint.setAntiAlias(true); //消除锯齿
        bigPaint.setAlpha(43);

        smallPaint = new Paint();
        smallPaint.setColor(Color.parseColor("#78D4FF"));
        smallPaint.setAntiAlias(true);//消除锯齿

        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#979797"));
        linePaint.setAntiAlias(true);//消除锯齿

        // A software layer lets the shadow layer set on bigPaint show around the circles under
        // hardware acceleration.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        shadowPaint = new Paint();
        // The outer circle drawn with shadowPaint is fully transparent.
        shadowPaint.setColor(Color.TRANSPARENT);
        shadowPaint.setAlpha(0);
        bigPaint.setShadowLayer(10, 0, 0, Color.argb(30, 0, 0, 0));
    }


    /**
     * Must run before the first draw, since onDraw reads mYList and passes mActivity to
     * kmgScreen.dpChangepx.
     */
    public void setPositionList(Activity activity, float[] yList) {
        mYList = yList;
        mActivity = activity;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        vWidth = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        vHeight = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
    }

    private int vWidth;
    private int vHeight;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Radii are a half, a quarter and an eighth of the width in integer pixels: a 52 px wide
        // view gives 26, 13 and 6, all centered at x 26.
        for (int i = 0; i < mYList.length; i++) {
            //---------------阴影-----------------------------
            canvas.drawCircle(getWidth() / 2, mYList[i], getWidth() / 2, shadowPaint);
            //---------------大圆-----------------------------
            canvas.drawCircle(getWidth() / 2, mYList[i], getWidth() / 4, bigPaint);
            //---------------小圆-----------------------------
            canvas.drawCircle(getWidth() / 2, mYList[i], getWidth() / 8, smallPaint);

            if (i < mYList.length-1) {
                float x = getWidth() / 2;
                // Each line stops half of 13 dp short of both markers: with 13 dp as 26 px and
                // markers at 20 and 80, it runs from y 33 to 67.
                float y = mYList[i] + kmgScreen.dpChangepx(mActivity, 13) / 2;
                float stopX = getWidth() / 2;
                float stopY = mYList[i + 1] - kmgScreen.dpChangepx(mActivity, 13) / 2;
                //---------------画线-----------------------------
                canvas.drawLine(x, y, stopX, stopY, linePaint);
            }

        }
    }
}
