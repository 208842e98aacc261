// Stand-in for Appnext's OnAdOpened callback: called when an ad is shown (never, here: no ad loads).
package com.appnext.core.callbacks;

public interface OnAdOpened {
    void adOpened();
}
