// Stand-in for Appnext's OnAdClicked callback: called when the user taps an ad (never, here: no ad loads).
package com.appnext.core.callbacks;

public interface OnAdClicked {
    void adClicked();
}
