/*
 * Receives the outcome of loading a StartApp interstitial for one channel row. A received ad is
 * shown with a ChannelAdDisplayListener that carries this listener, and a failed load opens the
 * channel at once through the adapter.
 */
package com.fensabex.live.marathilivenews.adapter;

import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

public class AdLoadListener implements AdEventListener {

    public final ChannelAdapter adapter;
    public final StartAppAd ad;
    public final int position;

    public AdLoadListener(ChannelAdapter adapter, StartAppAd ad, int position) {
        this.adapter = adapter;
        this.ad = ad;
        this.position = position;
    }

    @Override
    public void onReceiveAd(Ad ad) {
        this.ad.showAd(new ChannelAdDisplayListener(this));
    }

    @Override
    public void onFailedToReceiveAd(Ad ad) {
        adapter.playChannel(position);
    }
}
