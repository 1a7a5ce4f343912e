// Stand-in for the maker's helper library com.kmgAndroid (kmgScreen): dp to pixel conversion.
package com.kmgAndroid;

import android.content.Context;

public class kmgScreen {

    public static int dpChangepx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
