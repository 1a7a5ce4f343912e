// Stand-in for the AdWords conversion tracking SDK (not served by a registry): logs the report.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class AdWordsConversionReporter {
    public static void reportWithConversionId(Context context, String conversionId, String label, String value,
                                              boolean isRepeatable) {
        Log.i("AdWordsConversion", "report " + conversionId + " " + label + " " + value + " repeatable=" + isRepeatable);
    }
}
