// Stand-in for the maker's helper library com.kmgAndroid (kmgAlert): alert dialogs (android.app.AlertDialog).
package com.kmgAndroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

public class kmgAlert {

    // Shows the message with one button; blocks the calling thread until the alert is closed.
    // On the main thread it only shows the alert (waiting there would stop the alert itself).
    public static void AlertOkSync(final String msg, final String okText, final Activity activity) {
        final CountDownLatch closed = new CountDownLatch(1);
        Runnable show = new Runnable() {
            @Override
            public void run() {
                AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setMessage(msg)
                        .setPositiveButton(okText, null)
                        .create();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        closed.countDown();
                    }
                });
                try {
                    dialog.show();
                } catch (RuntimeException e) {
                    closed.countDown();
                    throw e;
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
            return;
        }
        kmgThread.RunOnMainThread(show);
        try {
            closed.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void ShowAlertView(String title, String msg, Activity activity, Runnable onOk) {
        ShowAlertViewWithButtonText(title, msg, activity.getString(android.R.string.ok), null, activity, onOk);
    }

    // OK runs onOk; the cancel button (when given) only closes the alert.
    public static void ShowAlertViewWithButtonText(final String title, final String msg, final String okText,
                                                   final String cancelText, final Activity activity, final Runnable onOk) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(msg)
                        .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (onOk != null) {
                                    onOk.run();
                                }
                            }
                        });
                if (cancelText != null) {
                    builder.setNegativeButton(cancelText, null);
                }
                builder.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            kmgThread.RunOnMainThread(show);
        }
    }
}
