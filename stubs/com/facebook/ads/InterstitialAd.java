// Stand-in for the Audience Network SDK (an ad service, not rebuilt here): fetches nothing; a load
// finishes on the main looper after loadAd returns, and show uses the loaded ad up.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                onLoaded();
            }
        });
    }

    void onLoaded() {
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Shows nothing, unlike the SDK's full-screen ad.
     */
    public void show() {
        loaded = false;
    }
}
