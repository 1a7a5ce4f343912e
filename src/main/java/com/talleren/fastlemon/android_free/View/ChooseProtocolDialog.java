/*
 * A bottom sheet that lists four network protocol choices plus a cancel row. Each choice row's
 * click goes to the ChooseDialogListener given at construction. A choice does not dismiss the
 * dialog itself, so the listener must close it if that is wanted. On every show, the row of the
 * protocol currently selected in LayerVpnSyscall_android__Gen gets a gray background.
 */
package com.talleren.fastlemon.android_free.View;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.kmgAndroid.kmgString;
import com.talleren.fastlemon.android_free.R;

import github.com.bronze1man.kmg.kmgVpnV2.LayerVpnSyscall_android__Gen;

public class ChooseProtocolDialog extends BaseDialog
{
    private Activity mActivity;
    ChooseDialogListener chooseDialogListener;

    /**
     * The listener is not null-checked here; a null listener throws a NullPointerException on the
     * first choice click.
     */
    public ChooseProtocolDialog(Activity activity, ChooseDialogListener listener)
    {
        super(activity, R.layout.view_choose_dialog);
        mActivity = activity;
        chooseDialogListener = listener;

        //显示在底下的布局
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full width, content height and bottom gravity replace the full-screen size that
        // BaseDialog wrote into the same attributes.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        findViewById(R.id.normal).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                chooseDialogListener.ChooseNormal();
            }
        });
        findViewById(R.id.tcp).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                chooseDialogListener.ChooseTcp();
            }
        });
        findViewById(R.id.tls).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                chooseDialogListener.ChooseTls();
            }
        });
        findViewById(R.id.http).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                chooseDialogListener.ChooseHttp();
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
    }

    private void showHighlight()
    {
        // The rows are cleared first, so only the current protocol's row stays highlighted.
        for (int id : new int[]{R.id.normal, R.id.tcp, R.id.tls, R.id.http})
        {
            findViewById(id).setBackgroundColor(Color.TRANSPARENT);
        }
        // The checks are substring matches in the order Udp, Tcp, Tls, Http, so a name that
        // contains more than one of them highlights only the first. For example, "TlsOverTcp"
        // marks the tcp row. A name that contains none of them falls back to the normal row, the
        // same row as Udp.
        if (kmgString.Contains(LayerVpnSyscall_android__Gen.GetSelectedVpnNetworkProtocol(), "Udp"))
        {
            findViewById(R.id.normal).setBackgroundColor(mActivity.getResources().getColor(R.color.common_gray));
        } else if (kmgString.Contains(LayerVpnSyscall_android__Gen.GetSelectedVpnNetworkProtocol(), "Tcp"))
        {
            findViewById(R.id.tcp).setBackgroundColor(mActivity.getResources().getColor(R.color.common_gray));
        } else if (kmgString.Contains(LayerVpnSyscall_android__Gen.GetSelectedVpnNetworkProtocol(), "Tls"))
        {
            findViewById(R.id.tls).setBackgroundColor(mActivity.getResources().getColor(R.color.common_gray));
        } else if (kmgString.Contains(LayerVpnSyscall_android__Gen.GetSelectedVpnNetworkProtocol(), "Http"))
        {
            findViewById(R.id.http).setBackgroundColor(mActivity.getResources().getColor(R.color.common_gray));
        } else
        {
            findViewById(R.id.normal).setBackgroundColor(mActivity.getResources().getColor(R.color.common_gray));
        }
    }

    /**
     * The highlight is recomputed on every show, so reopening the same dialog after the protocol
     * has changed marks the new one.
     */
    public void show()
    {
        super.show();
        showHighlight();
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
    }

    /**
     * Callbacks for the four choice rows; each one is invoked from its row's click handler on the
     * UI thread.
     */
    public interface ChooseDialogListener
    {
        void ChooseNormal();

        void ChooseTcp();

        void ChooseTls();

        void ChooseHttp();
    }
}
