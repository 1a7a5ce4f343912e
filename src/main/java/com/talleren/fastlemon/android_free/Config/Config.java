/*
 * Holds two mutable static values and two static getters that return the feedback and image-upload
 * URLs straight from UiProcessApi, adding no logic of their own.
 */
package com.talleren.fastlemon.android_free.Config;

import weldaNor.IosUiProcessFrameworkEntryPoint.UiProcessApi;

public class Config
{
    public static String sku="com.talleren.fastlemon.android_free.adblock";
    public static float scale = 1;

    public static String GetFeedbackPageUrl()
    {
        return UiProcessApi.FcGoApiGetFeedbackUrl();
    }

    public static String GetImageUploadUrl()
    {
        return UiProcessApi.FcGoApiGetImageUploadUrlAndroid();
    }
}
