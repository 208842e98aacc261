// Stand-in for Appnext's BannerView: no ad service can be reached here, so every load ends in onError.
package com.appnext.banners;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.appnext.core.AppnextError;

public class BannerView extends FrameLayout {
    private BannerListener listener;

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The id is ignored here, unlike Appnext's BannerView, which requests ads for that placement.
     */
    public void setPlacementId(String placementId) {
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    public void loadAd(BannerAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onError(new AppnextError("No ads"));
            }
        });
    }
}
