/*
 * Reacts to a shown StartApp interstitial by opening the channel saved in the wrapped
 * AdLoadListener, either when the ad is closed or when it could not be displayed. Display and
 * click events are ignored, so the channel opens only after the ad is closed or fails to show.
 */
package com.fensabex.live.marathilivenews.adapter;

import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;

public class ChannelAdDisplayListener implements AdDisplayListener {

    public final AdLoadListener loadListener;

    public ChannelAdDisplayListener(AdLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void adHidden(Ad ad) {
        loadListener.adapter.playChannel(loadListener.position);
    }

    @Override
    public void adDisplayed(Ad ad) {
    }

    @Override
    public void adClicked(Ad ad) {
    }

    @Override
    public void adNotDisplayed(Ad ad) {
        loadListener.adapter.playChannel(loadListener.position);
    }
}
