// Stand-in for the autolayout library's AutoRelativeLayout (not served by a registry): a plain
// RelativeLayout; the layouts here give their sizes in dp, so nothing is rescaled.
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AutoRelativeLayout extends RelativeLayout {
    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
