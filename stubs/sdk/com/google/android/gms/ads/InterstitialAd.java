/* Stand-in for the Google Mobile Ads SDK's InterstitialAd: a load is answered on the main thread,
 * loaded when an ad unit id is set, failed (error 1) when not; show() of a loaded ad reports it
 * opened, then closed on the main thread. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AdListener listener = new AdListener() {};
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public void setAdListener(AdListener l) {
        listener = l;
    }

    public void loadAd(AdRequest request) {
        main.post(new Runnable() {
            public void run() {
                loaded = adUnitId != null;
                if (loaded) listener.onAdLoaded(); else listener.onAdFailedToLoad(1);
            }
        });
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        listener.onAdOpened();
        main.post(new Runnable() {
            public void run() {
                listener.onAdClosed();
            }
        });
    }
}
