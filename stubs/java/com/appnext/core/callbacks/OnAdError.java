// Stand-in for Appnext's OnAdError callback: called with the reason an ad could not be loaded or shown.
package com.appnext.core.callbacks;

public interface OnAdError {
    void adError(String error);
}
