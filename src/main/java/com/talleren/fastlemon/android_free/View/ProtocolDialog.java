/*
 * A protocol info dialog that, on each show, sizes a background grid to its container and draws an
 * XCircleAndLine beside two text lines. Both steps run in one-shot pre-draw listeners because they
 * need sizes and positions that exist only after layout. Only the two-argument constructor sets up
 * view_protocol_dialog, with its font and close button; the three-argument one passes layoutId
 * through, so that layout must contain rl_error_dialog, xgv_grid, rl_text, xtv_line1 and xtv_line2
 * for show to work.
 */
package com.talleren.fastlemon.android_free.View;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kmgAndroid.kmgScreen;
import com.talleren.fastlemon.android_free.R;

public class ProtocolDialog extends BaseDialog
{
    private Activity mActivity;
    /**
     * Holds the circle view added by the previous show, so that the next show can remove it before
     * adding a fresh one.
     */
    private XCircleAndLine xc;

    public ProtocolDialog(Activity activity, int layoutId)
    {
        super(activity, R.layout.view_protocol_dialog);
        mActivity = activity;

        TextView iv_lost_txt = (TextView) getInflate().findViewById(R.id.iv_lost_txt);
        Typeface typeFace = Typeface.createFromAsset(activity.getAssets(), "font/Arial Black.ttf");
        iv_lost_txt.setTypeface(typeFace);

        // The close button only dismisses; the circle view stays in rl_text until the next show
        // replaces it.
        getInflate().findViewById(R.id.v_close_btn).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
    }

    public ProtocolDialog(Activity activity, View view, int layoutId)
    {
        super(activity, view, layoutId);
        mActivity = activity;
    }

    @Override
    public void show()
    {
        //wait for view to render
        ViewTreeObserver.OnPreDrawListener preDrawListener;
        preDrawListener = new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public boolean onPreDraw()
            {
                // The listener removes itself first, so the grid is resized once for each show
                // rather than on every frame.
                findViewById(R.id.rl_error_dialog).getViewTreeObserver().removeOnPreDrawListener(this);

                ViewGroup.LayoutParams lp = getInflate().findViewById(R.id.xgv_grid).getLayoutParams();
                lp.width = getInflate().findViewById(R.id.rl_error_dialog).getWidth();
                lp.height = getInflate().findViewById(R.id.rl_error_dialog).getHeight() - kmgScreen.dpChangepx(mActivity, 4);
                getInflate().findViewById(R.id.xgv_grid).setLayoutParams(lp);

                return true;
            }
        };

        findViewById(R.id.rl_error_dialog).getViewTreeObserver()
                .addOnPreDrawListener(preDrawListener);

        //wait for view to render
        ViewTreeObserver.OnPreDrawListener preDrawCircleListener;
        // Runs once a show, after rl_text is laid out, so that the line tops are real. It adds a view 26
        // dp wide, spanning from line1 to line2 plus 39 dp, with y marks 10 dp below each line's
        // top. At 2 px per dp with tops 0 and 100, that is 52x178 px with marks at 20 and 120.
        preDrawCircleListener = new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public boolean onPreDraw()
            {
                // Removing the listener first keeps the marks from being rebuilt on every frame,
                // which would add and remove a view during each draw.
                findViewById(R.id.rl_text).getViewTreeObserver().removeOnPreDrawListener(this);

                // getTop is measured from the parent view, and these values are valid only because
                // this listener runs after layout.
                int line1Top = getInflate().findViewById(R.id.xtv_line1).getTop();
                int line2Top = getInflate().findViewById(R.id.xtv_line2).getTop();

                // The marks of an earlier show are replaced, not stacked.
                ((RelativeLayout) findViewById(R.id.rl_text)).removeView(xc);
                xc = new XCircleAndLine(mActivity);
                xc.setLayoutParams(new ViewGroup.LayoutParams(kmgScreen.dpChangepx(mActivity, 26), line2Top - line1Top + kmgScreen.dpChangepx(mActivity, 39)));
                float yList[] =
                        {
                                line1Top + kmgScreen.dpChangepx(mActivity, 10),
                                line2Top + kmgScreen.dpChangepx(mActivity, 10)
                        };
                xc.setPositionList(mActivity, yList);
                ((RelativeLayout) findViewById(R.id.rl_text)).addView(xc);

                return true;
            }
        };

        findViewById(R.id.rl_text).getViewTreeObserver()
                .addOnPreDrawListener(preDrawCircleListener);

        // Both listeners are registered before this check, and the dialog is shown only if the
        // activity is not finishing.
        if (!mActivity.isFinishing())
        {
            super.show();
        }
    }


}
