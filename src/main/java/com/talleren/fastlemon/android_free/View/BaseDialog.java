/*
 * Base for the app's dialogs. The constructor inflates the given layout once, onCreate sets that
 * tree as the content, and findViewById is redirected to it, so subclasses can wire views in their
 * constructors before the first show. The constructor also writes the screen width, and the screen
 * height minus the top of the activity's visible frame, into the window's layout attributes.
 * onCreate clears the decor background.
 */
package com.talleren.fastlemon.android_free.View;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.talleren.fastlemon.android_free.R;

public class BaseDialog extends Dialog
{
    private Context context;
    private int layoutId;
    private View view;
    private View inflate;
    private boolean isShowBg = true;
    private int ApiLevel = Build.VERSION.SDK_INT;

    public BaseDialog(Activity activity, View view, int layoutId)
    {
        super(activity, R.style.dialog_base);
        context = activity;
        this.view = view;
        this.layoutId = layoutId;
        this.setOwnerActivity(activity);

        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        // The layout is inflated with a null parent, so no parent applies layout params to its
        // root. Subclasses read and wire views from this tree through getInflate before onCreate
        // runs.
        inflate = getLayoutInflater().inflate(layoutId, null);

        WindowManager.LayoutParams lay = getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        getWindow().findViewById(android.R.id.content).getTop();
        // rectangle.top is the top of the activity's visible frame. With a 1920 px tall display
        // and a top of 63 px, the dialog height becomes 1857 px.
        Rect rectangle = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        // fill the screen below the status bar
        lay.height = dm.heightPixels - rectangle.top;
        lay.width = dm.widthPixels;
    }

    public BaseDialog(Activity activity, int layoutId)
    {
        this(activity, activity.getWindow().getDecorView(), layoutId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Uses the tree built in the constructor, so listeners and text set before the first show
        // carry over.
        setContentView(inflate);

        // setBackground exists from API 16 (JELLY_BEAN); older devices use the deprecated
        // setBackgroundDrawable to clear the background the same way.
        if (ApiLevel >= Build.VERSION_CODES.JELLY_BEAN)
            getWindow().getDecorView().setBackground(null);
        else
            getWindow().getDecorView().setBackgroundDrawable(null);
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    protected View getInflate()
    {
        return inflate;
    }

    /**
     * Searches the inflated tree rather than the window, so it works before onCreate has set the
     * content view; an id not in this layout gives null.
     */
    @Override
    public View findViewById(int id)
    {
        return inflate.findViewById(id);
    }

    public BaseDialog setShowBackground(boolean show)
    {
        isShowBg = show;
        return this;
    }
}
