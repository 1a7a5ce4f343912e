/*
 * Static helpers that turn a Context's DisplayMetrics into sizes: dp and sp to rounded pixels,
 * screen width and height in dp, a whole-number density factor, and a thirds-of-width split.
 */
package com.talleren.fastlemon.android_free.View;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class Suit {

    /**
     * Multiplies before dividing: for width 300, half 1 and half 2 both give 200, and half 3 gives
     * the full 300.
     */
    public static int transPx(int half,int width){
        if(half == 1){
            return  2*width/3;
        }
        return width*half/3;
    }


    /**
     * 获取屏幕的dp密度倍数
     * @return 返回屏幕的dip
     */
    public static int getDip(Context context){
        int baseValue = 10;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Scaling by 10 before rounding keeps one decimal, which the integer division then drops:
        // xdpi 320 gives 20 then 2, and xdpi 240 gives 15 then 1.
        int dp = Math.round(baseValue * (dm.xdpi /160));
        dp = dp/baseValue;
        return dp;
    }

    /**
     * 将dp转为px
     * @param value dp值
     * @return 返回px的值
     */
    public static int DPToPX(Context context, float value) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, dm);
        return Math.round(px);
    }
    /**
     * 将sp转为px
     * @param value sp值
     * @return 返回px的值
     */
    public static int SPToPX(Context context, float value) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, dm);
        return Math.round(px);
    }

    /**
     * 获取屏幕的宽度（DP）
     */
    public static float getScreenDPWidth(Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float dpWidth = dm.widthPixels/dm.density;
        return dpWidth;
    }

    /**
     * 获取屏幕的高度（DP）
     */
    public static float getScreenDPHeight(Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float dpHeight = dm.heightPixels/dm.density;
        return dpHeight;
    }
}
