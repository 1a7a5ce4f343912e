/*
 * A network error dialog built on view_network_error. init sets a bundled font on the headline and
 * makes the OK row close the dialog; setClickOkEvent replaces that handler, and the two setters
 * fill the headline and the message. show uses the same one-shot pre-draw resize of xgv_grid to
 * rl_error_dialog as ErrorDialog, and skips showing while the activity is finishing.
 */
package com.talleren.fastlemon.android_free.View;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.kmgAndroid.kmgScreen;
import com.talleren.fastlemon.android_free.R;

public class NetworkErrorDialog extends BaseDialog
{
    private Activity mActivity;

    public NetworkErrorDialog(Activity activity, int layoutId)
    {
        super(activity, R.layout.view_network_error);
        mActivity = activity;
        init(activity);
    }

    public NetworkErrorDialog(Activity activity, View view, int layoutId)
    {
        super(activity, view, R.layout.view_network_error);
        mActivity = activity;
        init(activity);
    }

    public void init(final Activity activity)
    {

        TextView iv_lost_txt = (TextView) getInflate().findViewById(R.id.iv_lost_txt);
        Typeface typeFace = Typeface.createFromAsset(activity.getAssets(), "font/Arial Black.ttf");
        iv_lost_txt.setTypeface(typeFace);

        getInflate().findViewById(R.id.ll_ok).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
    }

    /**
     * This replaces the default dismiss handler rather than adding to it, so a listener passed
     * here must call dismiss itself if the dialog should close.
     */
    public void setClickOkEvent(View.OnClickListener onClickListener)
    {
        getInflate().findViewById(R.id.ll_ok).setOnClickListener(onClickListener);
    }

    /**
     * After the text is set, the font is applied again, with a new Typeface loaded from assets on
     * each call.
     */
    public void setErrorTitle(String msg)
    {
        ((TextView) getInflate().findViewById(R.id.iv_lost_txt)).setText(msg);
        Typeface typeFace = Typeface.createFromAsset(mActivity.getAssets(), "font/Arial Black.ttf");
        ((TextView) getInflate().findViewById(R.id.iv_lost_txt)).setTypeface(typeFace);
    }

    public void setErrorMsg(String msg)
    {
        TextView tv = (TextView) getInflate().findViewById(R.id.xtv_content);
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
                // The listener removes itself before resizing, so later frames do not repeat the
                // work.
                findViewById(R.id.rl_error_dialog).getViewTreeObserver().removeOnPreDrawListener(this);

                ViewGroup.LayoutParams lp = getInflate().findViewById(R.id.xgv_grid).getLayoutParams();
                lp.width = getInflate().findViewById(R.id.rl_error_dialog).getWidth();
                // The grid height is the container height less 4 dp; for example, 300 px at 3 px
                // per dp gives 288 px.
                lp.height = getInflate().findViewById(R.id.rl_error_dialog).getHeight() - kmgScreen.dpChangepx(mActivity, 4);
                getInflate().findViewById(R.id.xgv_grid).setLayoutParams(lp);

                return true;
            }
        };

        findViewById(R.id.rl_error_dialog).getViewTreeObserver()
                .addOnPreDrawListener(preDrawListener);
        // A finishing activity gets no dialog, and show returns without displaying anything.
        if (!mActivity.isFinishing())
        {
            super.show();
        }
    }


}
