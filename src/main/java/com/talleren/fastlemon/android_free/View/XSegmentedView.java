/*
 * Shows a two-segment free/premium switch whose selection lives in UiProcessApi's chosen server
 * type ("ChoosedFree" or "ChoosedPremium"), not in this view. init inflates the layout and paints
 * whichever segment the stored value selects. A tap first calls selectFree or selectPremium, which
 * write the new value and repaint, then reports the tapped layout id to the registered
 * SegmentClickListener.
 */
package com.talleren.fastlemon.android_free.View;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.kmgAndroid.kmgString;
import com.talleren.fastlemon.android_free.R;

import weldaNor.IosUiProcessFrameworkEntryPoint.UiProcessApi;

public class XSegmentedView extends LinearLayout {

    private XTextView freeText;
    private RelativeLayout freeLayout;

    private XTextView premiumText;
    private RelativeLayout premiumLayout;

    private SegmentClickListener segmentListener;

    View rootView;

    private Context context;

    public XSegmentedView(Context context) {
        super(context);
        init(context);
    }

    public XSegmentedView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    public XSegmentedView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Passing this as the parent attaches the inflated layout directly to this LinearLayout,
        // so rootView is this view and the lookups below find its children.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_segmented_controller, this);
        freeText = (XTextView) rootView.findViewById(R.id.xtv_segment_button_text_free);
        freeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_free);

        premiumText = (XTextView) rootView.findViewById(R.id.xtv_segment_button_text_premium);
        premiumLayout = (RelativeLayout) rootView.findViewById(R.id.rl_premium);

        this.context = context;
        // Any stored value other than "ChoosedPremium", including one never set, paints the free
        // segment as selected; nothing is written back to UiProcessApi here.
        if (kmgString.IsEqual(UiProcessApi.GetUserChoosedServerType(), "ChoosedPremium")){
            freeText.setTextColor(Color.parseColor("#" + "9393A9"));
            premiumText.setTextColor(Color.parseColor("#" + "ffffff"));

            freeLayout.setBackgroundResource(R.drawable.segmented_button_normal_left);
            premiumLayout.setBackgroundResource(R.drawable.segmented_button_selected_right);
        }
        else{
            freeText.setTextColor(Color.parseColor("#" + "ffffff"));
            premiumText.setTextColor(Color.parseColor("#" + "9393A9"));

            freeLayout.setBackgroundResource(R.drawable.segmented_button_selected_left);
            premiumLayout.setBackgroundResource(R.drawable.segmented_button_normal_right);
        }

        // The listener is called without a null check, so setOnSegmentedClickListener must be
        // called before the user can tap a segment. It is notified even when the tapped segment
        // was already selected.
        freeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFree();
                segmentListener.onSegmentClicked(R.id.rl_free);
            }
        });

        premiumLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPremium();
                segmentListener.onSegmentClicked(R.id.rl_premium);
            }
        });
    }

    public void setOnSegmentedClickListener(SegmentClickListener segmentListener) {
        this.segmentListener = segmentListener;
    }

    /**
     * Reads the shared stored value each time, so it also reflects changes made elsewhere through
     * UiProcessApi.
     */
    public String getStatus(){
        return UiProcessApi.GetUserChoosedServerType();
    }

    public void selectFree(){
        // An already-free selection returns early, leaving both the stored value and the colours
        // as they are. The selected segment gets white text and the "selected" drawable, and the
        // other gets 9393A9 text.
        if (kmgString.IsEqual(UiProcessApi.GetUserChoosedServerType(), "ChoosedFree")){
            return;
        }
        UiProcessApi.SetUserChoosedServerType("ChoosedFree");
        freeText.setTextColor(Color.parseColor("#" + "ffffff"));
        premiumText.setTextColor(Color.parseColor("#" + "9393A9"));

        freeLayout.setBackgroundResource(R.drawable.segmented_button_selected_left);
        premiumLayout.setBackgroundResource(R.drawable.segmented_button_normal_right);
    }

    public void selectPremium(){
        // Mirrors selectFree: an early return when premium is already stored, otherwise it stores
        // "ChoosedPremium" and swaps the colours and drawables.
        if (kmgString.IsEqual(UiProcessApi.GetUserChoosedServerType(), "ChoosedPremium")){
            return;
        }
        UiProcessApi.SetUserChoosedServerType("ChoosedPremium");

        freeText.setTextColor(Color.parseColor("#" + "9393A9"));
        premiumText.setTextColor(Color.parseColor("#" + "ffffff"));

        freeLayout.setBackgroundResource(R.drawable.segmented_button_normal_left);
        premiumLayout.setBackgroundResource(R.drawable.segmented_button_selected_right);
    }

    public interface SegmentClickListener {
        void onSegmentClicked(int viewId);
    }
}
