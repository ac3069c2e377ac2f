// Stand-in for the Audience Network SDK (an ad service, not rebuilt here): loads as the interstitial
// stand-in does, tells its listener, and a shown video is watched to its end at once.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends InterstitialAd {
    private RewardedVideoAdListener listener;

    public RewardedVideoAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    void onLoaded() {
        listener.onAdLoaded(this);
    }

    @Override
    public void show() {
        super.show();
        // The SDK reports these only after playback.
        listener.onRewardedVideoCompleted();
        listener.onRewardedVideoClosed();
    }
}
