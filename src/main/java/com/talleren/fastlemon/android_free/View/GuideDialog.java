/*
 * A full-screen guide dialog built from activity_guide that closes through its btn_to_main button.
 * Constructing it calls UiProcessApi.IsShowNewVersionGuideSet. Each show installs a key listener
 * that consumes every key, so Back does not close the guide.
 */
package com.talleren.fastlemon.android_free.View;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.talleren.fastlemon.android_free.R;

import weldaNor.IosUiProcessFrameworkEntryPoint.UiProcessApi;

public class GuideDialog extends BaseDialog
{
    public GuideDialog(Activity activity, int layoutId)
    {
        super(activity, R.layout.activity_guide);
        init(activity);
    }

    public GuideDialog(Activity activity, View view, int layoutId)
    {
        super(activity, view, R.layout.activity_guide);
        init(activity);
    }

    public void init(final Activity activity)
    {
        UiProcessApi.IsShowNewVersionGuideSet();
        getInflate().findViewById(R.id.btn_to_main).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
    }

    @Override
    public void show()
    {
        super.show();
        // Returning true for each key event swallows Back and every other key for as long as the
        // guide is open.
        setOnKeyListener(new OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                return true;
            }
        });
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
    }
}
