/*
 * Builds an HTML string for Html.fromHtml by coloring the middle of the three parts that
 * UiProcessApi.KmgTranslateToArray returns for the text; fewer than three parts throws.
 */
package com.talleren.fastlemon.android_free.View;

import weldaNor.IosUiProcessFrameworkEntryPoint.UiProcessApi;

public class ViewCommon {

    public static String parseToHTMLWithColor(String targetString, String targetColorHex){
      String[] s = UiProcessApi.KmgTranslateToArray(targetString);
        String styledText = s[0]+"<font color='"+targetColorHex+"'>"+s[1]+"</font>"+s[2];
        return styledText;
    }
}
