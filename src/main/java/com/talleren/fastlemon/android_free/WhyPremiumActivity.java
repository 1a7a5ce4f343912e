/*
 * Screen that explains the premium offer and opens PremiumActivity. If the app has not been
 * initialised, kmgActivity redirects to the launcher and this screen finishes without building its
 * layout. Otherwise the translated button label is set, and on phones the font of two texts may be
 * adjusted.
 */
package com.talleren.fastlemon.android_free;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import com.kmgAndroid.kmgActivity;
import com.kmgAndroid.kmgString;
import com.talleren.fastlemon.android_free.View.XTextView;

import weldaNor.IosUiProcessFrameworkEntryPoint.UiProcessApi;

public class WhyPremiumActivity extends XActivity {
    private XTextView titleText;
    private XTextView weBelieveText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (kmgActivity.JumpToLancherActivityIfNotInit(this)){
            finish();
        }
        else{
            setContentView(R.layout.activity_why_premium);
            setupViews();
        }
    }
    private void setupViews(){
        ((Button)findViewById(R.id.btn_go_premium)).setText(UiProcessApi.KmgTranslate("Go Premium"));
        // Tablets keep the layout's own title fonts and sizes; only the button label is changed
        // for them.
        if (getApplicationContext().getResources().getBoolean(R.bool.isTablet)){
            return;
        }
        titleText = (XTextView) findViewById(R.id.why_premium_title);
        weBelieveText = (XTextView) findViewById(R.id.why_premium_we_believe);
        // On phones, translated texts get a smaller plain font
        if (!UiProcessApi.KmgLanguageIsRussian() && !UiProcessApi.kmgLanguageIsArabic()){
            // The comparison against the English strings decides whether a text was translated.
            // For example, an English title stays at its layout size, but its typeface is still
            // reset to the default.
            String string = titleText.getText().toString();
            if (string != null && !kmgString.IsEqual(string, "Why not free?")){
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }
            titleText.setTypeface(Typeface.DEFAULT);
            string = weBelieveText.getText().toString();
            if (string != null && !kmgString.IsEqual(string, "We believe this deserves your $5.99.")){
                weBelieveText.setTypeface(Typeface.DEFAULT);
                weBelieveText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            }
        }
    }
    /**
     * Both handlers take a View so they can be wired as click callbacks.
     */
    public void Back(View v){
        finish();
    }

    public void GoToPremium(View view){
        kmgActivity.JumpToByClass(this, PremiumActivity.class);
    }

}
