// Stand-in for Appnext's native-ad listener: callers override the callbacks they need and call super.
package com.appnext.nativeads;

import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;

public abstract class NativeAdListener {
    public void onAdLoaded(NativeAd ad, AppnextAdCreativeType creativeType) {
    }

    public void onAdClicked(NativeAd ad) {
    }

    public void adImpression(NativeAd ad) {
    }

    public void onError(NativeAd ad, AppnextError error) {
    }
}
