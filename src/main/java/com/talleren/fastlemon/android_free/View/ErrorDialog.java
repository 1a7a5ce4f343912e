/*
 * An error dialog with a feedback link. init sets a bundled font on the headline and wires two
 * rows: one closes the dialog and opens PageFeedback, the other only closes it. setErrorMsg fills
 * the log text. show registers a one-shot pre-draw hook that resizes xgv_grid to the measured size
 * of rl_error_dialog, then shows the dialog unless the activity is finishing.
 */
package com.talleren.fastlemon.android_free.View;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.kmgAndroid.kmgActivity;
import com.kmgAndroid.kmgScreen;
import com.talleren.fastlemon.android_free.PageFeedback;
import com.talleren.fastlemon.android_free.R;

public class ErrorDialog extends BaseDialog
{
    private Activity mActivity;

    public ErrorDialog(Activity activity, int layoutId)
    {
        super(activity, R.layout.view_error_dialog);
        mActivity = activity;
        init(activity);
    }

    public ErrorDialog(Activity activity, View view, int layoutId)
    {
        super(activity, view, R.layout.view_error_dialog);
        mActivity = activity;
        init(activity);
    }

    public void init(final Activity activity)
    {

        TextView iv_lost_txt = (TextView) getInflate().findViewById(R.id.iv_lost_txt);
        // A new Typeface is loaded from assets/font on each construction.
        Typeface typeFace = Typeface.createFromAsset(activity.getAssets(), "font/Arial Black.ttf");
        iv_lost_txt.setTypeface(typeFace);

        getInflate().findViewById(R.id.ll_feedback).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog closes first, and then the feedback page is opened from the activity
                // that was passed to init.
                dismiss();
                kmgActivity.JumpToByClass(activity, PageFeedback.class);
            }
        });

        getInflate().findViewById(R.id.ll_cancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
    }

    public void setErrorMsg(String msg)
    {
        TextView tv = (TextView) getInflate().findViewById(R.id.tv_error_log);
        tv.setText(msg);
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
                // Removing itself first makes this a single resize for each show; returning true
                // lets the frame draw.
                findViewById(R.id.rl_error_dialog).getViewTreeObserver().removeOnPreDrawListener(this);

                ViewGroup.LayoutParams lp = getInflate().findViewById(R.id.xgv_grid).getLayoutParams();
                lp.width = getInflate().findViewById(R.id.rl_error_dialog).getWidth();
                // For a 600x400 px container at 2 px per dp, the grid becomes 600x392 px, which is
                // 4 dp shorter.
                lp.height = getInflate().findViewById(R.id.rl_error_dialog).getHeight() - kmgScreen.dpChangepx(mActivity, 4);
                getInflate().findViewById(R.id.xgv_grid).setLayoutParams(lp);

                return true;
            }
        };

        findViewById(R.id.rl_error_dialog).getViewTreeObserver()
                .addOnPreDrawListener(preDrawListener);
        // If the activity is finishing, the dialog is not shown, and the call has no visible
        // effect.
        if (!mActivity.isFinishing())
        {
            super.show();
        }
    }


}
