/*
 * A TextView that passes its initial text through UiProcessApi.KmgTranslate when it is built, and,
 * when the changeFont attribute is true and the default locale language is "en", loads the bundled
 * font/Emblem.ttf as its typeface.
 */
package com.talleren.fastlemon.android_free.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.kmgAndroid.kmgString;
import com.talleren.fastlemon.android_free.R;

import weldaNor.IosUiProcessFrameworkEntryPoint.UiProcessApi;

import java.util.Locale;

public class XTextView extends TextView {
    /**
     * changeFont stays null in the one- and three-argument constructors; Boolean.TRUE.equals
     * treats null as false.
     */
    private Boolean changeFont;

    public XTextView(Context context) {
        super(context);
        initView(context);
    }

    public XTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The TypedArray is recycled straight after reading because these arrays are pooled by the
        // framework.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.xTextView, 0, 0);
        changeFont = t.getBoolean(R.styleable.xTextView_changeFont,false);
        t.recycle();

        initView(context);
    }

    public XTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // changeFont is only set when the view is built from attributes
        if( Boolean.TRUE.equals(changeFont) && kmgString.IsEqual(Locale.getDefault().getLanguage(), "en")){
            setTypeface(Typeface.createFromAsset(context.getAssets(), "font/Emblem.ttf"));
        }
        // Translation happens once, at construction; text set later through setText is shown as
        // given.
        this.setText(UiProcessApi.KmgTranslate(this.getText().toString()));
    }
}
