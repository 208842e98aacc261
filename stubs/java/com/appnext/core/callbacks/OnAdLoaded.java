// Stand-in for Appnext's OnAdLoaded callback: called when an ad has loaded (never, here: no ad loads).
package com.appnext.core.callbacks;

import com.appnext.core.AppnextAdCreativeType;

public interface OnAdLoaded {
    void adLoaded(String bannerId, AppnextAdCreativeType creativeType);
}
