// Stand-in for Appnext's OnAdClosed callback: called when a shown ad is closed (never, here: no ad loads).
package com.appnext.core.callbacks;

public interface OnAdClosed {
    void onAdClosed();
}
