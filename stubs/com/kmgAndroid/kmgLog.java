// Stand-in for the maker's helper library com.kmgAndroid (kmgLog): logs its parts joined by spaces.
package com.kmgAndroid;

import android.util.Log;

public class kmgLog {

    public static void Log(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(String.valueOf(parts[i]));
        }
        Log.i("kmgLog", sb.toString());
    }
}
