// Stand-in for the MoPub SDK's native ad (not served by a registry): the texts of one ad.
package com.mopub.nativeads;

public class NativeAd {
    private final String title;
    private final String text;

    NativeAd(String title, String text) {
        this.title = title;
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
