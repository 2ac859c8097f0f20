/* Stand-in for the Google Mobile Ads SDK's banner AdView: a load is answered on the main thread,
 * loaded when an ad unit id is set, failed (error 1, invalid request) when not. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    private AdListener listener = new AdListener() {};
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public void setAdListener(AdListener l) {
        listener = l;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (adUnitId == null) listener.onAdFailedToLoad(1); else listener.onAdLoaded();
            }
        });
    }
}
