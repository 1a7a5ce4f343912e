// Stand-in for the autolayout library's AutoFrameLayout (not served by a registry): a plain
// FrameLayout; the layouts here give their sizes in dp, so nothing is rescaled.
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AutoFrameLayout extends FrameLayout {
    public AutoFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
