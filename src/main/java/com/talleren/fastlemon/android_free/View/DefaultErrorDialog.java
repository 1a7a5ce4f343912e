/*
 * A simple message dialog with two modes that share one layout. showDialog fills the title and
 * content and shows them with the OK button; showLoading hides those three views and shows only
 * the progress text. OK either dismisses the dialog or, when command is set, runs command instead
 * and leaves closing to it.
 */
package com.talleren.fastlemon.android_free.View;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talleren.fastlemon.android_free.R;

import weldaNor.IosUiProcessFrameworkEntryPoint.UiProcessApi;

public class DefaultErrorDialog extends BaseDialog
{
    private Activity mActivity;

    private TextView titleView;
    private TextView contentView;
    private Button button;
    private TextView loadingView;

    public DefaultErrorDialog(Activity activity)
    {
        super(activity, R.layout.dialog_error_default);
        mActivity = activity;
        titleView = (TextView) getInflate().findViewById(R.id.title);
        contentView = (TextView) getInflate().findViewById(R.id.content);
        button = (Button) getInflate().findViewById(R.id.button);
        button.setText(UiProcessApi.KmgTranslate("OK"));
        loadingView = (TextView) getInflate().findViewById(R.id.progress);
        getInflate().findViewById(R.id.button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // command is read at click time, so setting it after construction, or between
                // shows, still takes effect.
                if (command == null)
                    dismiss();
                else
                    command.run();
            }
        });
    }

    @Override
    public void show()
    {
        super.show();
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
    }

    /**
     * The button is hidden in this mode, so the user cannot press OK; only the base dialog's
     * cancel behaviour or code can close it.
     */
    public void showLoading()
    {
        this.titleView.setVisibility(View.GONE);
        this.contentView.setVisibility(View.GONE);
        this.button.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.VISIBLE);
        show();
    }

    /**
     * Every visibility is reset here, so a dialog that was earlier put into loading mode returns
     * to message mode when this is called.
     */
    public void showDialog(String title, String content)
    {
        ((TextView) getInflate().findViewById(R.id.title)).setText(title);
        ((TextView) getInflate().findViewById(R.id.content)).setText(content);
        this.titleView.setVisibility(View.VISIBLE);
        this.contentView.setVisibility(View.VISIBLE);
        this.button.setVisibility(View.VISIBLE);
        this.loadingView.setVisibility(View.GONE);
        super.show();
    }

    /**
     * Run by OK instead of dismissing, for this dialog only, until it is reset to null.
     */
    public Runnable command = null;
}
