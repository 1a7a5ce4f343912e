// Stand-in for the SVProgressHUD library (not served by a registry): shows the status message as
// a Toast.
package com.bigkoo.svprogresshud;

import android.content.Context;
import android.widget.Toast;

public class SVProgressHUD {
    public static void showInfoWithStatus(Context context, String status) {
        Toast.makeText(context, status, Toast.LENGTH_SHORT).show();
    }

    public static void showSuccessWithStatus(Context context, String status) {
        Toast.makeText(context, status, Toast.LENGTH_SHORT).show();
    }

    public static void showErrorWithStatus(Context context, String status) {
        Toast.makeText(context, status, Toast.LENGTH_SHORT).show();
    }
}
