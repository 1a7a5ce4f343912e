/*
 * Shows an explanation dialog whose views are sized and decorated only after layout has measured
 * them. The constructor sets a font, a colored line of text and a close button. show() registers
 * two pre-draw listeners: one stretches a grid to fill its container, and one places an
 * XCircleAndLine marker column beside three text lines. It then shows the dialog unless its
 * activity is finishing.
 */
package com.talleren.fastlemon.android_free.View;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kmgAndroid.kmgScreen;
import com.talleren.fastlemon.android_free.R;

public class WhyDialog extends BaseDialog {

    /**
     * The layout argument is ignored in favour of view_why_dialog, while the other constructor
     * passes it through to BaseDialog.
     */
    public WhyDialog(Activity context, int layout) {
        super(context, R.layout.view_why_dialog);
        mActivity = context;
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "font/Arial Black.ttf");
        ((TextView)getInflate().findViewById(R.id.iv_lost_txt)).setTypeface(typeFace);
        ((TextView)getInflate().findViewById(R.id.xtv_line3)).setText(Html.fromHtml(ViewCommon.parseToHTMLWithColor("Tap \u201cOK\u201d to start!", "#E56A6B")), TextView.BufferType.SPANNABLE);
        getInflate().findViewById(R.id.v_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WhyDialog.this.dismiss();
            }
        });
    }

    public WhyDialog(Activity context, View layoutView, int layout) {
        super(context, layoutView, layout);
        mActivity = context;
    }

    private Activity mActivity;

    @Override
    public void show() {
        ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Each listener removes itself first so its work runs on the first pre-draw only;
                // returning true lets that frame draw.
                findViewById(R.id.rl_error_dialog).getViewTreeObserver().removeOnPreDrawListener(this);
                ViewGroup.LayoutParams lp = getInflate().findViewById(R.id.xgv_grid).getLayoutParams();
                lp.width = getInflate().findViewById(R.id.rl_error_dialog).getWidth();
                // The grid takes the container's width and its height less 4 dp, applied through
                // setLayoutParams so the next layout pass uses it.
                lp.height = getInflate().findViewById(R.id.rl_error_dialog).getHeight() - kmgScreen.dpChangepx(mActivity, 4);
                getInflate().findViewById(R.id.xgv_grid).setLayoutParams(lp);
                return true;
            }
        };
        this.findViewById(R.id.rl_error_dialog).getViewTreeObserver().addOnPreDrawListener(preDrawListener);

        ViewTreeObserver.OnPreDrawListener preDrawCircleListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                findViewById(R.id.rl_text).getViewTreeObserver().removeOnPreDrawListener(this);
                int top1 = getInflate().findViewById(R.id.xtv_line1).getTop();
                int top2 = getInflate().findViewById(R.id.xtv_line2).getTop();
                int top3 = getInflate().findViewById(R.id.xtv_line3).getTop();
                // 创建圆圈布局
                XCircleAndLine xc = new XCircleAndLine(mActivity);
                // The view spans from the first line's top to the third's plus 39 dp. If
                // dpChangepx maps 1 dp to 2 px and the tops are 0, 60 and 120 px, the view is 198
                // px tall and the markers sit at 20, 80 and 140 px.
                xc.setLayoutParams(new ViewGroup.LayoutParams(kmgScreen.dpChangepx(mActivity, 26), top3 - top1 + kmgScreen.dpChangepx(mActivity, 39)));
                float[] yList = new float[]{
                        kmgScreen.dpChangepx(mActivity, 10) + top1,
                        kmgScreen.dpChangepx(mActivity, 10) + top2,
                        kmgScreen.dpChangepx(mActivity, 10) + top3,
                };
                xc.setPositionList(mActivity, yList);
                ((RelativeLayout)findViewById(R.id.rl_text)).addView(xc);
                return true;
            }
        };
        this.findViewById(R.id.rl_text).getViewTreeObserver().addOnPreDrawListener(preDrawCircleListener);

        if (!mActivity.isFinishing()) {
            super.show();
        }
    }

}
