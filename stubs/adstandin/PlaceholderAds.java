// Shared part of the ad network stand-ins (Amazon, AdMob and MoPub interstitials, MoPub native):
// a load that fills after about 1.5 s when a network is up (fails without one), and a plain
// full-screen placeholder dialog with "Ad" and a Close button.
package adstandin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class PlaceholderAds {
    public interface Callback {
        void onResult(boolean filled);
    }

    private PlaceholderAds() {
    }

    // After about 1.5 s, tells onResult on the main thread whether a network is up.
    public static void load(final Context context, final Callback onResult) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException ignored) {
                }
                NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
                final boolean filled = info != null && info.isConnected();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onResult.onResult(filled);
                    }
                });
            }
        }).start();
    }

    // Opens the placeholder dialog; onDismiss (may be null) runs when it closes.
    public static Dialog show(Context context, int background, int textColour, final Runnable onDismiss) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(background);
        TextView text = new TextView(context);
        text.setText("Ad");
        text.setTextColor(textColour);
        text.setTextSize(32);
        root.addView(text);
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        root.addView(close);
        dialog.setContentView(root);
        if (onDismiss != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    onDismiss.run();
                }
            });
        }
        dialog.show();
        return dialog;
    }
}
