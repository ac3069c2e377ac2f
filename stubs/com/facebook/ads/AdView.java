// Stand-in for the Audience Network SDK (an ad service, not rebuilt here): a banner that fetches
// nothing; once its load has run on the main looper it shows the word "Ad".
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdView extends TextView implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
        post(new Runnable() {
            @Override
            public void run() {
                setText("Ad");
            }
        });
    }
}
